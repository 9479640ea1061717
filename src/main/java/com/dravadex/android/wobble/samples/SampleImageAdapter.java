/*
 * Grid adapter for one gallery page. Its items list starts empty and is filled by a LoadPageTask
 * started in the constructor, which appends feed items and then notifies. Each cell is a lazily
 * loading 100 by 100 image with center crop.
 */
package com.dravadex.android.wobble.samples;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.rss.Item;
import com.dravadex.android.widget.LazyImageView;
import image.ImageLoader;

import java.util.ArrayList;

class SampleImageAdapter extends BaseAdapter {

	/**
	 * Package-visible so that LoadPageTask can append Item objects to it; that happens in
	 * onPostExecute, on the UI thread.
	 */
	ArrayList items;
	
	private Context context;
	private ImageLoader imageCache;
	
	public SampleImageAdapter(SamplesGallery context, ImageLoader imageCache, String url) {
		this.context = context;
		this.imageCache = imageCache;
		items = new ArrayList();
		// Because the load starts here, getCount returns 0 until the task finishes and notifies.
		new LoadPageTask(this, context).execute(url);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused when one is passed; only new cells get the scale type and size
		// set.
		LazyImageView v = (LazyImageView) convertView;
		if(v == null) {
			v = new LazyImageView(context, imageCache, true);
			v.setScaleType(ImageView.ScaleType.CENTER_CROP);
			v.setLayoutParams(new AbsListView.LayoutParams(100, 100));
		}
		
		// Prefer the thumbnail, fall back to the full image
		String s = ((Item)items.get(position)).getThumbnail();
		v.setImageURI(Uri.parse(s == null ? ((Item)items.get(position)).getLink() : s));
		return v;
	}

}
