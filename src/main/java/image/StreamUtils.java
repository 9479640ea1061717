package image;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

	/**
	 * Reads until end of stream, closes both streams (also when an I/O error ends the copy) and
	 * returns the number of bytes copied.
	 */
	public static long copy(InputStream is, OutputStream os) throws IOException {
		long result = 0;
		byte[] buffer = new byte[1024];
		try {
			for (int n; (n = is.read(buffer)) > -1;) {
				result += n;
				os.write(buffer, 0, n);
			}
		} finally {
			is.close();
			os.close();
		}
		return result;
	}

}
