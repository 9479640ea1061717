/*
 * Opens the help dialog through the activity's DialogFactory when the view is clicked.
 */
package com.dravadex.android.wobble;

import android.view.View;

class HelpClickListener implements View.OnClickListener {
	final Wobble activity;
	HelpClickListener(Wobble activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.dialogs.showHelpDialog();
	}
}
