/*
 * Opens the info dialog through the activity's DialogFactory when the view is clicked.
 */
package com.dravadex.android.wobble;

import android.view.View;

class InfoClickListener implements View.OnClickListener {
	final Wobble activity;
	InfoClickListener(Wobble activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.dialogs.showInfoDialog();
	}
}
