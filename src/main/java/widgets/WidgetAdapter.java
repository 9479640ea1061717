/*
 * Feeds a gallery with saved wobble slots, each read from the SharedPreferences that
 * WidgetStorage.data opens for its id. attach comes first: it sets the activity, creates the image
 * loader once and builds the list; refresh rebuilds it, and detach shuts the loader down, forgets
 * the activity and empties the list. getView shows an add icon for an empty slot and the slot's
 * image otherwise.
 */
package widgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dravadex.android.widget.LazyImageView;
import com.dravadex.android.wobble.Wobble;
import com.dravadex.android.wobble.widget.WobbleWidgetProvider;

import image.ImageLoader;

import java.util.ArrayList;

/**
 * Lists the model's own slot first, empty while it holds nothing, then every other slot that
 * holds a wobble: the app's own (id 0) and those of the home-screen widgets.
 */
public class WidgetAdapter extends BaseAdapter {
	
	private Activity activity;
	private Gallery gallery;
	private ImageLoader loader;
	private ArrayList items = new ArrayList();
	
	public WidgetAdapter(Activity activity, Gallery gallery) {
		this.activity = activity;
		this.gallery = gallery;
	}
	
	public void attach(Activity activity) {
		this.activity = activity;
		if (loader == null) {
			loader = new ImageLoader(activity.getApplicationContext());
		}
		refresh();
	}
	
	public void refresh() {
		items.clear();
		// Without an activity, as after detach, the list stays empty.
		if (activity == null) return;
		
		int own = ((Wobble) activity).model.widgetId;
		WidgetItem item = item(own);
		// An empty own slot takes the model's current name; it is listed even with nothing saved.
		if (item.data == null) {
			item.name = ((Wobble) activity).model.name;
		}
		items.add(item);
		
		int[] ids = AppWidgetManager.getInstance(activity).getAppWidgetIds(new ComponentName(activity, WobbleWidgetProvider.class));
		// The app's slot 0 goes first: the new array's first element keeps its default 0, and the
		// widget ids fill the rest.
		int[] slots = new int[ids.length + 1];
		System.arraycopy(ids, 0, slots, 1, ids.length);
		for (int id : slots) {
			// The own slot is already first; other slots are listed only when they hold an image.
			if (id != own) {
				item = item(id);
				if (item.data != null) items.add(item);
			}
		}
		notifyDataSetChanged();
	}
	
	private WidgetItem item(int widgetId) {
		// A slot counts as filled only with an imageUri; otherwise name and data stay null.
		SharedPreferences data = WidgetStorage.data(activity, widgetId);
		WidgetItem item = new WidgetItem();
		item.path = data.getString("imageUri", null);
		if (item.path != null) {
			item.name = data.getString("name", null);
			item.data = data;
		}
		return item;
	}
	
	/**
	 * Only the list entry goes; the stored data is not touched.
	 */
	public void remove(WidgetItem item) {
		items.remove(item);
		notifyDataSetChanged();
	}
	
	public void detach() {
		if (loader != null) {
			loader.shutdown();
			loader = null;
		}
		activity = null;
		items.clear();
		notifyDataSetChanged();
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
		// Positions double as ids, so ids change whenever the list is rebuilt.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused; a new one is 100 by 100 and cropped to fill.
		LazyImageView v = (LazyImageView) convertView;
		if (v == null) {
			v = new LazyImageView(activity, loader, true);
			v.setScaleType(ImageView.ScaleType.CENTER_CROP);
			v.setLayoutParams(new Gallery.LayoutParams(100, 100));
		}
		WidgetItem item = (WidgetItem) items.get(position);
		if (item.path == null) {
			v.clearImage();
			v.setImageResource(android.R.drawable.ic_menu_add);
		} else {
			v.setImageURI(Uri.parse(item.path));
		}
		return v;
	}
}
