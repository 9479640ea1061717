/*
 * Supplies the PagedGallery's pages, one per feed channel. Each page is a SampleImageAdapter
 * created on first request and cached in an array sized to the channel count.
 */
package com.dravadex.android.wobble.samples;

import android.content.Context;
import android.widget.ListAdapter;

import app.rss.Channel;
import com.dravadex.android.widget.PageAdapter;
import image.ImageLoader;

import java.util.List;

class SamplePagerAdapter implements PageAdapter {

	private Context context;
	private SampleImageAdapter[] adapters;
	private ImageLoader imageCache;
	private List items;
	
	public SamplePagerAdapter(Context context, ImageLoader imageCache, List items) {
		this.context = context;
		this.imageCache = imageCache;
		this.items = items;
		this.adapters = new SampleImageAdapter[items.size()];
	}
	
	@Override
	public int getPageCount() {
		return items.size();
	}
	
	@Override
	public ListAdapter getPage(int index) {
		SampleImageAdapter adapter;
		// An index at or beyond the channel count returns null instead of throwing; with 3
		// channels, index 3 gives null.
		if(index >= adapters.length) {
			adapter = null;
		} else {
			// Pages are created lazily on first access
			if(adapters[index] == null) {
				// The channel's title is passed as the page's feed URL, and the cast requires the
				// context to be a SamplesGallery.
				adapters[index] = new SampleImageAdapter((SamplesGallery) context, imageCache, ((Channel) items.get(index)).getTitle());
			}
			adapter = adapters[index];
		}
		return adapter;
	}
}
