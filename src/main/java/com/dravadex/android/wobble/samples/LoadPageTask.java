/*
 * Loads one gallery page by fetching an RSS feed URL off the UI thread and parsing it into
 * channels. Every item of every channel is appended to the owning SampleImageAdapter's list.
 * beginLoad in onPreExecute and endLoad in showPages bracket the load on the gallery's shared
 * progress tracker.
 */
package com.dravadex.android.wobble.samples;

import android.os.AsyncTask;
import android.util.Log;

import app.cache.CacheEntry;
import app.rss.Channel;
import app.rss.RssParser;
import app.tasks.Analytics;
import image.HttpLoader;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

class LoadPageTask extends AsyncTask<String, Object, List> {

	final SampleImageAdapter adapter;
	final SamplesGallery gallery;
	
	LoadPageTask(SampleImageAdapter adapter, SamplesGallery gallery) {
		this.adapter = adapter;
		this.gallery = gallery;
	}
	
	protected List loadPages(String... urls) {
		List list;
		try {
			CacheEntry e = HttpLoader.load(urls[0]);
			// A null cache entry gives an empty list, like a missing feed.
			list = e == null ? new ArrayList() : RssParser.parseChannels(e.openStream());
		} catch (FileNotFoundException e) {
			// A missing feed is logged locally and to analytics, then treated as an empty page, so
			// the adapter still notifies and the tracker still ends.
			Log.e("PageAdapter", e.getMessage(), e);
			Analytics.logError("PageAdapter load", e.getMessage(), e.getClass().getName());
			list = new ArrayList();
		}
		return list;
	}
	
	protected void showPages(List items) {
		// Items are appended rather than replaced; for example, two channels of 5 and 3 items grow
		// the page by 8.
		for(Channel c : (List<Channel>)items) {
			adapter.items.addAll(c.getItems());
		}
		adapter.notifyDataSetChanged();
		// endLoad runs even for an empty result, which keeps it paired with beginLoad.
		gallery.progressTracker.endLoad();
	}
	
	@Override
	protected List doInBackground(String... urls) {
		return loadPages(urls);
	}

	@Override
	protected void onPostExecute(List result) {
		showPages(result);
	}

	@Override
	protected void onPreExecute() {
		gallery.progressTracker.beginLoad();
	}
}
