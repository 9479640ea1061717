package image;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.FloatMath;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import app.tasks.Analytics;

public class BitmapDecoder {
	
	/**
	 * floor(sqrt(1 + size/targetSize)), which is at least 1 for a non-negative size. The square
	 * root is used because sampling by n divides the pixel count by n². Example: 5,000,000 against
	 * 1,000,000 gives sqrt(6) = 2. targetSize must be positive.
	 */
	public static int sampleSize(final long size, final long targetSize) {
		return (int) Math.sqrt(1 + size / targetSize); 
	}

	public static Bitmap decodeBitmap(ContentResolver cr, Uri imageUri) throws FileNotFoundException {
		return decodeBitmapLimited(cr, imageUri, 1000000L);
	}
	
	/**
	 * Decodes so that the ARGB pixels come to roughly maxByteCount. The stream is opened twice:
	 * once to read the bounds, once to decode; each is closed after its pass. Returns null on
	 * OutOfMemoryError or when the data can't be decoded.
	 */
	public static Bitmap decodeBitmapLimited(final ContentResolver cr, final Uri imageUri, long maxByteCount) throws FileNotFoundException {
		Bitmap b = null;
		try {

			InputStream is;

			// get image size
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			is = openStream(cr, imageUri);
			try {
				BitmapFactory.decodeStream(is, null, opt);
			} finally {
				close(is);
			}

			// calculate memory to be used
			long size = (long) opt.outHeight * opt.outWidth * 4L;

			// decode image using scale
			BitmapFactory.Options opt2 = new BitmapFactory.Options();
			// Scales only when the image is over budget. Example: 3000x2000 is 24,000,000 bytes
			// against 1,000,000, so sqrt(25) gives 5.
			if (size/maxByteCount > 0) {
				opt2.inSampleSize = (int) FloatMath.sqrt(size/maxByteCount + 1);
			}
			is = openStream(cr, imageUri);
			try {
				b = BitmapFactory.decodeStream(is, null, opt2);
			} finally {
				close(is);
			}

		} catch (OutOfMemoryError e) {
			Log.e("LoadImage", e.getMessage(), e);
			Analytics.report("LoadImage", e.getMessage(), e.getClass().getName());
		}
		return b;
	}

	/**
	 * Returns null on OutOfMemoryError.
	 */
	public static Bitmap decodeStream(InputStream is, int scale) {
		Bitmap b = null;
		try {
			// decode image using scale
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = scale;
			b = BitmapFactory.decodeStream(is, null, opt);
		} catch (OutOfMemoryError e) {
			Log.e("LoadImage", e.getMessage(), e);
			Analytics.report("LoadImage from stream", e.getMessage(), e.getClass().getName());
		}
		return b;
	}

	private static void close(InputStream is) {
		try {
			is.close();
		} catch (IOException e) {
			Log.e("LoadImage", e.getMessage(), e);
		}
	}

	public static InputStream openStream(ContentResolver cr, Uri imageUri) throws FileNotFoundException {
		// A URI without a scheme is treated as a plain file path.
		return imageUri.getScheme() == null ? new FileInputStream(imageUri.toString()) : cr.openInputStream(imageUri);
	}

}
