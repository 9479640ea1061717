/*
 * Gets each load's URI and its bitmap, null on failure.
 */
package image;

import android.graphics.Bitmap;
import android.net.Uri;

public interface ImageListener {

	public void onImageLoaded(Uri uri, Bitmap bmp);
	
}
