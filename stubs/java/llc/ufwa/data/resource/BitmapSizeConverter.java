// Stand-in for the llc.ufwa library (not served by any registry): gives the size in bytes of a
// Bitmap, for MemoryCache's cap, written from this project's callers.
package llc.ufwa.data.resource;

import android.graphics.Bitmap;

public class BitmapSizeConverter implements Converter<Bitmap, Integer> {

	@Override
	public Integer convert(Bitmap bitmap) {
		return bitmap.getByteCount();
	}

	/**
	 * A size cannot be turned back into a bitmap.
	 */
	@Override
	public Bitmap restore(Integer size) {
		throw new UnsupportedOperationException("a size cannot be restored to a bitmap");
	}

}
