/*
 * Opens the demo dialog through the activity's DialogFactory when the view is clicked.
 */
package com.dravadex.android.wobble;

import android.view.View;

class HomeAdClickListener implements View.OnClickListener {
	final Wobble activity;
	HomeAdClickListener(Wobble activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.dialogs.showDemoDialog();
	}
}
