/*
 * Runs on the view's thread: stops the spinner, then applies the pending bitmap and clears it.
 */
package com.dravadex.android.widget;

class ImageUpdater implements Runnable {
	final LazyImageView view;
	ImageUpdater(LazyImageView view) {
		this.view = view;
	}
	@Override
	public void run() {
		view.setAnimation(null);
		if (view.pendingBitmap != null) {
			view.setImageBitmap(view.pendingBitmap);
			view.pendingBitmap = null;
		}
	}
}
