/*
 * Button handler that converts the on-screen selection back to bitmap pixels and returns it as the
 * "rect" extra with an OK result.
 */
package com.dravadex.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class OkClickListener implements View.OnClickListener {
	
	final CropActivity activity;
	
	OkClickListener(CropActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		data.putExtra("rect", activity.cropView.computeCropRect());
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
