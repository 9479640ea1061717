/*
 * Calls openDravadexUrl on the activity's DialogFactory when the view is clicked.
 */
package com.dravadex.android.wobble;

import android.view.View;

class LogoClickListener implements View.OnClickListener {
	final Wobble activity;
	LogoClickListener(Wobble activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.dialogs.openDravadexUrl();
	}
}
