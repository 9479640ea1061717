/*
 * Saves the selected feed item into the samples folder in the background, then hands the saved
 * image back as the gallery's result. onPreExecute shows a cancelable progress dialog on the UI
 * thread. doInBackground saves the image through ImageManager and, if the dialog is still showing,
 * sets RESULT_OK with an IMAGE_DOWNLOADED intent and finishes the gallery. onPostExecute then
 * dismisses the dialog.
 */
package com.dravadex.android.wobble.samples;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import app.rss.Item;
import com.dravadex.android.wobble.free.R;
import image.ImageManager;

class DownloadSampleTask extends AsyncTask<Item, Object, Void> {

	final SelectClickListener owner;
	private ProgressDialog progress;
	
	DownloadSampleTask(SelectClickListener owner) {
		this.owner = owner;
	}
	
	protected Void downloadSample(Item... item) {
		// Only the first item is used; SelectClickListener passes the single selected sample.
		Item sample = item[0];
		Uri image = ImageManager.saveImage(owner.gallery, Samples.folder, "AndWobble Samples",
				sample.getTitle(), 
				sample.getDescription(), 
				Uri.parse(sample.getLink()));
		// Only deliver the image if the user has not cancelled the progress dialog
		if(image != null && progress.isShowing()) {
			owner.gallery.setResult(Activity.RESULT_OK, new Intent("IMAGE_DOWNLOADED", image));
			owner.gallery.finish();
		}
		return null;
	}
	
	protected void dismissProgress(Void result) {
		if(progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}
	
	@Override
	protected Void doInBackground(Item... item) {
		return downloadSample(item);
	}

	@Override
	protected void onPostExecute(Void result) {
		dismissProgress(result);
	}

	@Override
	protected void onPreExecute() {
		// progress is assigned here, before doInBackground runs, because downloadSample reads
		// isShowing on it.
		progress = ProgressDialog.show(owner.gallery, null, owner.gallery.getString(R.string.saving));
		progress.setCancelable(true);
	}
}
