/*
 * Loads the top-level samples feed named by the gallery's intent data and parses it into channels
 * off the UI thread. It then installs a SamplePagerAdapter with one page per channel on the
 * gallery's PagedGallery. beginLoad and endLoad bracket the work on the shared progress tracker.
 */
package com.dravadex.android.wobble.samples;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import app.cache.CacheEntry;
import app.rss.RssParser;
import app.tasks.Analytics;
import image.HttpLoader;

import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.List;

class LoadSamplesTask extends AsyncTask<Uri, Object, List> {
	
	final SamplesGallery gallery;
	
	LoadSamplesTask(SamplesGallery gallery) {
		this.gallery = gallery;
	}
	
	protected List loadSamples(Uri... uri) {
		List list;
		try {
			CacheEntry e = HttpLoader.load(uri[0].toString());
			// A null cache entry, like a missing feed below, gives an empty list, so the pager
			// gets zero pages.
			list = e == null ? Collections.emptyList() : RssParser.parseChannels(e.openStream());
		} catch (FileNotFoundException exception) {
			Log.e(SamplesGallery.TAG, exception.getMessage(), exception);
			Analytics.logError(SamplesGallery.TAG + " load", exception.getMessage(), exception.getClass().getName());
			list = Collections.emptyList();
		}
		return list;
	}

	protected void showSamples(List items) {
		// gallery.gallery is the PagedGallery field of the activity that was passed in.
		gallery.gallery.setAdapter(new SamplePagerAdapter(gallery, gallery.imageCache, items));
		gallery.progressTracker.endLoad();
	}
	
	@Override
	protected List doInBackground(Uri... uri) {
		return loadSamples(uri);
	}

	@Override
	protected void onPostExecute(List result) {
		showSamples(result);
	}

	@Override
	protected void onPreExecute() {
		gallery.progressTracker.beginLoad();
	}
}
