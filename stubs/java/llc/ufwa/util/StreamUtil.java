// Stand-in for the llc.ufwa library (not served by any registry): stream copying, written from this
// project's callers.
package llc.ufwa.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {

	private StreamUtil() {
	}

	/**
	 * Copies every byte of in to out until the end of in. Neither stream is closed.
	 */
	public static void copyTo(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

}
