// Stand-in for the llc.ufwa library (not served by any registry): converts a Bitmap to a PNG byte
// stream and decodes a stream back to a Bitmap, written from this project's callers.
package llc.ufwa.data.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import llc.ufwa.data.exception.ResourceException;

public class StreamBitmapConverter implements Converter<Bitmap, InputStream> {

	/**
	 * PNG keeps floor plans lossless.
	 */
	@Override
	public InputStream convert(Bitmap bitmap) throws ResourceException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes)) {
			throw new ResourceException("could not compress bitmap");
		}
		return new ByteArrayInputStream(bytes.toByteArray());
	}

	/**
	 * Returns null when the bytes are not an image. The stream is left open for the caller.
	 */
	@Override
	public Bitmap restore(InputStream stream) {
		return BitmapFactory.decodeStream(stream);
	}

}
