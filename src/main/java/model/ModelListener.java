/*
 * WobbleModel calls these after each change; onPinChanged also reports selection and gets null
 * when the selection clears.
 */
package model;

import android.graphics.Rect;
import android.net.Uri;

/**
 * Model events for the view.
 */
public interface ModelListener {
	void onImageLoaded(Uri imageUri, Rect cropRect);
	void onImageRectChanged(Rect cropRect);
	void onPinAdded(ModelHandle handle);
	void onPinRemoved(ModelHandle handle);
	void onPinChanged(ModelHandle handle);
}
