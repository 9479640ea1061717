/*
 * Handles the sample dialog's cancel button; onClick does nothing, so the dialog simply closes.
 */
package com.dravadex.android.wobble.samples;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

	final SamplesGallery gallery;

	CancelClickListener(SamplesGallery gallery) {
		this.gallery = gallery;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
