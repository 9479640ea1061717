/*
 * Grid adapter over the images that MediaStore lists for the samples folder's bucket, with one
 * thumbnail cell per cursor row. refresh runs the query, caches the row count and the DATA column
 * index, then notifies the grid. getItem and getView both move the one shared cursor to the
 * requested row and parse its file path into a Uri. Every position read therefore depends on the
 * cursor that the last refresh left open.
 */
package com.dravadex.android.wobble.samples;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.dravadex.android.widget.LazyImageView;
import com.dravadex.android.wobble.free.R;
import image.ImageLoader;

public class CursorSampleAdapter extends BaseAdapter {

	private Context context;
	private Cursor cursor;
	private int count;
	private ImageLoader imageCache;
	private int dataColumn;
	
	public CursorSampleAdapter(Context context, ImageLoader cache) {
		this.context = context;
		this.imageCache = cache;
		refresh();
	}
	
	public void refresh() {
		String bucket_id = "bucket_id";
		String[] projection = new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.SIZE};
		// The previous cursor is closed before it is replaced, so repeated refreshes do not leave
		// old cursors open.
		if (cursor != null) cursor.close();
		cursor = MediaStore.Images.Media.query(context.getContentResolver(), 
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
				projection, 
				bucket_id + " = '" + Samples.bucketId + "'", 
				null);
		dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

		// count is cached rather than read live, so it changes only on the next refresh.
		count = cursor.getCount();
		// An empty folder shows a toast, but the code still notifies so that the grid redraws as
		// empty.
		if(count == 0) {
			Toast.makeText(context, context.getString(R.string.no_samples_found), Toast.LENGTH_LONG).show();
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		cursor.moveToPosition(position);
		return Uri.parse(cursor.getString(dataColumn));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		cursor.moveToPosition(position);
		Uri uri = Uri.parse(cursor.getString(dataColumn));
		// A recycled cell is reused when the grid passes one; the cast relies on recycled views
		// being ones this adapter created.
		LazyImageView v = (LazyImageView) convertView;
		if(v == null) {
			v = new LazyImageView(context, imageCache, true);
			v.setScaleType(ImageView.ScaleType.CENTER_CROP);
			v.setLayoutParams(new AbsListView.LayoutParams(100, 100));
		}
		
		v.setImageURI(uri);
		return v;
	}
}
