/*
 * Button handler that ends the crop screen with a cancelled result, so no crop rectangle is
 * returned to the caller.
 */
package com.dravadex.android.crop;

import android.app.Activity;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
	

	final CropActivity activity;
	
	CancelClickListener(CropActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
