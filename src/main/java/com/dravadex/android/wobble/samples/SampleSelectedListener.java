/*
 * Handles grid clicks in Samples. It returns the clicked image's Uri, taken from the grid
 * adapter's getItem, as a SAMPLE_SELECTED result and closes the activity.
 */
package com.dravadex.android.wobble.samples;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

class SampleSelectedListener implements AdapterView.OnItemClickListener {
	final Samples samples;

	SampleSelectedListener(Samples owner) {
		this.samples = owner;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		samples.setResult(Activity.RESULT_OK, new Intent("SAMPLE_SELECTED", ((Uri)parent.getAdapter().getItem(position))));
		samples.finish();
	}
}
