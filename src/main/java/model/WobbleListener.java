/*
 * Called by WobbleModel after the controller; on removal and selection it comes before the view
 * listener, and onHandleSelected may get null.
 */
package model;

import android.graphics.Rect;
import android.net.Uri;

/**
 * Model events for the menus.
 */
public interface WobbleListener {
	void onImageLoaded(Uri imageUri, Rect cropRect);
	void onRectChanged(Rect cropRect);
	void onHandleSelected(ModelHandle handle);
	void addHandle(ModelHandle handle);
	void onHandleRemoved(ModelHandle handle);
}
