/*
 * Handles the dialog's save button by starting a SaveSampleTask on the currently selected sample,
 * which leaves the gallery open.
 */
package com.dravadex.android.wobble.samples;

import android.content.DialogInterface;

class SaveClickListener implements DialogInterface.OnClickListener {

	final SamplesGallery gallery;

	SaveClickListener(SamplesGallery gallery) {
		this.gallery = gallery;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		new SaveSampleTask(this).execute(SamplesGallery.selectedSample);
	}
}
