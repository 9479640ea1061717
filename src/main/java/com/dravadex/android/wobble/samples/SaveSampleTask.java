/*
 * Saves the selected feed item's image into the samples folder off the UI thread, with a
 * cancelable progress dialog shown before and dismissed after. Unlike DownloadSampleTask, it
 * discards the saved image's Uri and leaves the gallery open.
 */
package com.dravadex.android.wobble.samples;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;

import app.rss.Item;
import com.dravadex.android.wobble.free.R;
import image.ImageManager;

class SaveSampleTask extends AsyncTask<Item, Object, Void> {

	final SaveClickListener owner;
	private ProgressDialog progress;
	
	SaveSampleTask(SaveClickListener owner) {
		this.owner = owner;
	}
	
	protected Void saveSample(Item... item) {
		Item sample = item[0];
		// The title and description come from the feed item, and its link is the image source.
		ImageManager.saveImage(owner.gallery, Samples.folder, "AndWobble Samples",
				sample.getTitle(), 
				sample.getDescription(), 
				Uri.parse(sample.getLink()));
		return null;
	}
	
	protected void dismissProgress(Void result) {
		if(progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}
	
	@Override
	protected Void doInBackground(Item... item) {
		return saveSample(item);
	}

	@Override
	protected void onPostExecute(Void result) {
		dismissProgress(result);
	}

	@Override
	protected void onPreExecute() {
		progress = ProgressDialog.show(owner.gallery, null, owner.gallery.getString(R.string.saving));
		progress.setCancelable(true);
	}
}
