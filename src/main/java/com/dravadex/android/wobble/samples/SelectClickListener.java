/*
 * Handles the dialog's select button by starting a DownloadSampleTask on the selected sample,
 * which returns the saved image as the gallery's result.
 */
package com.dravadex.android.wobble.samples;

import android.content.DialogInterface;

class SelectClickListener implements DialogInterface.OnClickListener {

	final SamplesGallery gallery;

	SelectClickListener(SamplesGallery gallery) {
		this.gallery = gallery;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		new DownloadSampleTask(this).execute(SamplesGallery.selectedSample);
	}
}
