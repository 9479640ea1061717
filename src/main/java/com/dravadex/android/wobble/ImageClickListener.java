/*
 * Opens the image dialog through the activity's DialogFactory when the view is clicked.
 */
package com.dravadex.android.wobble;

import android.view.View;

class ImageClickListener implements View.OnClickListener {
	final Wobble activity;
	ImageClickListener(Wobble activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.dialogs.showImageDialog();
	}
}
