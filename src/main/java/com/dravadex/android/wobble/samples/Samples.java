/*
 * Activity that lets the user pick a sample image. It shows a grid of images already stored in the
 * samples folder, plus a download button that opens a separate download activity. Picking a grid
 * image or getting a successful download result both finish with a SAMPLE_SELECTED intent that
 * carries the image Uri. Any other download result triggers a rescan of the folder instead.
 */
package com.dravadex.android.wobble.samples;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;

import app.tasks.Analytics;
import com.dravadex.android.wobble.Wobble;
import com.dravadex.android.wobble.free.R;
import image.ImageLoader;
import image.ImageManager;
import image.ProgressTracker;

public class Samples extends Activity {
	
	public static final String folder = Wobble.storagePath + "/Samples";
	/**
	 * bucketId is derived from the folder path; CursorSampleAdapter filters MediaStore rows on it.
	 */
	public static final String bucketId = ImageManager.hashKey(folder);
	
	private GridView grid;
	private ImageLoader imageCache;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one DownloadClickListener uses when it starts the download
		// activity.
		if(requestCode == 1) {
			if(resultCode == RESULT_OK) {
				setResult(RESULT_OK, new Intent("SAMPLE_SELECTED", data.getData()));
				finish();
			} else {
				// Rescan the samples folder, new images may have been downloaded
				((CursorSampleAdapter) grid.getAdapter()).refresh();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(getString(R.string.choose_image));
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		imageCache = new ImageLoader(getApplicationContext());
		imageCache.setCallback(new ProgressTracker(this, getString(R.string.choose_image), getString(R.string.loading)));
		
		setContentView(R.layout.samples_main);

		grid = (GridView) findViewById(R.id.samplesGrid);
		grid.setAdapter(new CursorSampleAdapter(getApplicationContext(), imageCache));

		((Button) findViewById(R.id.btnDownload)).setOnClickListener(new DownloadClickListener(this));
		
		grid.setOnItemClickListener(new SampleSelectedListener(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This shuts down the loader created in onCreate, which the grid's adapter also uses.
		imageCache.shutdown();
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
