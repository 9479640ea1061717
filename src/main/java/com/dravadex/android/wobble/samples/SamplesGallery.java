/*
 * Activity that browses downloadable samples as a paged gallery built from a feed. onCreate sets
 * up the shared progress tracker and image loader, then LoadSamplesTask fills the PagedGallery
 * with one page per channel. Clicking an item stores it in the static selectedSample and shows
 * dialog 1. That dialog's Select, Save and Cancel buttons start DownloadSampleTask, start
 * SaveSampleTask, or do nothing, and the tasks read selectedSample. Select ends by returning the
 * saved image as this activity's result.
 */
package com.dravadex.android.wobble.samples;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import app.rss.Item;
import app.tasks.Analytics;
import com.dravadex.android.widget.LazyImageView;
import com.dravadex.android.widget.PagedGallery;
import com.dravadex.android.wobble.free.R;
import image.ImageLoader;
import image.ProgressTracker;

public class SamplesGallery extends Activity implements AdapterView.OnItemClickListener {
	
	static final String TAG = SamplesGallery.class.getName();
	
	/**
	 * Static so that the dialog and its button listeners can read the most recently clicked item.
	 */
	static Item selectedSample;
	
	ProgressTracker progressTracker;
	ImageLoader imageCache;
	PagedGallery gallery;

	private AsyncTask loadTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(getString(R.string.choose_image));
		// requestWindowFeature has to come before setContentView below.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
	    progressTracker = new ProgressTracker(this, getString(R.string.choose_image), getString(R.string.loading));
	    
		gallery = new PagedGallery(this);
		gallery.setItemClickListener(this);
		setContentView(gallery);

		imageCache = new ImageLoader(getApplicationContext());
		// The same tracker is used by the load tasks, so image loads and feed loads share one
		// progress display.
		imageCache.setCallback(progressTracker);
		
		// The intent's data Uri is the samples feed to load; the task is kept so that onDestroy
		// can cancel it.
		loadTask = new LoadSamplesTask(this).execute(getIntent().getData());
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d;
		switch(id) {
		case 1:
			LazyImageView view = new LazyImageView(this, imageCache, false);
			// Id 10 lets onPrepareDialog find this view again when the dialog is shown for later
			// clicks.
			view.setId(10);
			view.setMinimumWidth(150);
			view.setMinimumHeight(150);
			
			// onPrepareDialog sets the image again each time dialog 1 is shown, so a reused dialog
			// shows the newly clicked sample.
			if(selectedSample != null) {
				view.setImageURI(Uri.parse(selectedSample.getLink()));
			}

			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle(getString(R.string.choose_action));
			b.setView(view);
	        b.setPositiveButton(getString(R.string.select), new SelectClickListener(this));
	        b.setNeutralButton(getString(R.string.save), new SaveClickListener(this));
	        b.setNegativeButton(getString(android.R.string.cancel), new CancelClickListener(this));
	        d = b.create();
			break;
		default :
			d = super.onCreateDialog(id);
		}
		return d;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// A load still running when the activity is destroyed is cancelled, with interruption
		// allowed.
		if(loadTask != null && ! loadTask.isCancelled()) {
			loadTask.cancel(true);
		}
		imageCache.shutdown();
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		selectedSample = (Item) parent.getAdapter().getItem(position);
		// A null item opens no dialog.
		if(selectedSample != null) {
			showDialog(1);
		}
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch(id) {
		case 1:
			LazyImageView v = (LazyImageView) dialog.findViewById(10);
			v.setImageURI(Uri.parse(selectedSample.getLink()));
			break;
		}
		super.onPrepareDialog(id, dialog);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Analytics.startSession(this, getString(R.string.flurry_key));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Analytics.endSession(this);
	}
}
