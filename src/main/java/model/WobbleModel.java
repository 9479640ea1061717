/*
 * Holds the edited image, its crop rectangle and the handles, packed into slots 0 to handleCount-1
 * of a fixed array. setImage, setCropRect and addHandle mark what they touch dirty, and each
 * change then tells the three listeners given to setup, skipping any that are null, so a listener
 * set later hears nothing of earlier changes. load replays data written by save through setImage
 * and addHandle, so listeners see a loaded wobble built one step at a time. release frees the
 * bitmap and cache without telling anyone.
 */
package model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import geom.Vec2;
import image.BitmapDecoder;
import scene2.Releasable;

import java.io.FileNotFoundException;

/**
 * The wobble being edited: an image, its crop rectangle and up to 100 handles. Every change is
 * sent to the controller, the view and the menus.
 */
public class WobbleModel {
	
	public int widgetId;
	public String name;
	public Uri imageUri;
	public Bitmap image;
	public Rect imageRect = new Rect();
	/** How many images have been given to this model. */
	public int imageCount;
	/** Wobbliness given to new handles. */
	public float value = 0.5f;
	
	/**
	 * Slots below handleCount are filled with no gaps; addHandle writes the next slot without a
	 * bound check, so callers keep to 100 handles or get ArrayIndexOutOfBoundsException.
	 */
	public ModelHandle[] handles = new ModelHandle[100];
	public int handleCount;
	/**
	 * The only handle whose highlighted flag is set; null when nothing is selected.
	 */
	public ModelHandle activeHandle;
	
	public Releasable cache;
	public boolean dirty = true;
	
	/** Data of another saved wobble that the next save writes over too. */
	public SharedPreferences savedData;
	
	private WobbleCallbacks callbacks;
	private ModelListener modelListener;
	private WobbleListener wobbleListener;
	
	/**
	 * Any of the three may be null; each notification checks before calling.
	 */
	public void setup(WobbleCallbacks callbacks, ModelListener modelListener, WobbleListener wobbleListener) {
		this.callbacks = callbacks;
		this.modelListener = modelListener;
		this.wobbleListener = wobbleListener;
	}
	
	/**
	 * A null rectangle crops to the whole bitmap. All handles are removed.
	 */
	public void setImage(Uri uri, Bitmap bitmap, Rect rect) {
		// Removing from the end empties the last slot without moving other handles; each removal
		// is still reported, and a selected handle is deselected along the way.
		while (handleCount > 0) {
			removeHandle(handles[handleCount - 1]);
		}
		Bitmap old = image;
		imageUri = uri;
		image = bitmap;
		// A given rectangle is copied, so later edits by the caller don't reach the model; a 40 by
		// 30 bitmap with a null rect gives (0, 0, 40, 30).
		imageRect = rect == null ? new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()) : new Rect(rect);
		imageCount++;
		dirty = true;
		// Recycled only after the new bitmap is stored, and not when the same bitmap is set again,
		// which would recycle the image just kept.
		if (old != null && old != bitmap) old.recycle();
		
		if (callbacks != null) callbacks.onImageLoaded(uri, imageRect);
		if (modelListener != null) modelListener.onImageLoaded(uri, imageRect);
		if (wobbleListener != null) wobbleListener.onImageLoaded(uri, imageRect);
	}
	
	public void setCropRect(Rect rect) {
		imageRect = new Rect(rect);
		dirty = true;
		// A crop change marks every handle dirty as well as the model.
		for (int i = 0; i < handleCount; i++) {
			handles[i].dirty = true;
		}
		
		if (callbacks != null) callbacks.onRectChanged(imageRect);
		if (modelListener != null) modelListener.onImageRectChanged(imageRect);
		if (wobbleListener != null) wobbleListener.onRectChanged(imageRect);
	}
	
	public void addHandle(ModelHandle h) {
		// The index is the handle's slot, which removeHandle uses to fill the gap without
		// searching.
		h.index = handleCount;
		handles[handleCount++] = h;
		h.dirty = true;
		
		if (callbacks != null) callbacks.addHandle(h);
		if (modelListener != null) modelListener.onPinAdded(h);
		if (wobbleListener != null) wobbleListener.addHandle(h);
		
		// The new handle becomes the selection, after the listeners have heard it was added.
		select(h);
	}
	
	/**
	 * The last handle takes the removed one's slot; the removed handle keeps its index.
	 */
	public void removeHandle(ModelHandle h) {
		// With A, B, C in slots 0 to 2, removing B moves C to slot 1, sets its index to 1, drops
		// the count to 2 and clears slot 2; removing the last handle copies it onto itself before
		// its slot is cleared.
		ModelHandle last = handles[--handleCount];
		handles[h.index] = last;
		last.index = h.index;
		handles[handleCount] = null;
		
		if (callbacks != null) callbacks.removeHandle(h);
		if (wobbleListener != null) wobbleListener.onHandleRemoved(h);
		if (modelListener != null) modelListener.onPinRemoved(h);
		
		// The selection is cleared only after the listeners have heard of the removal.
		if (activeHandle == h) select(null);
	}
	
	public void select(ModelHandle h) {
		// Clearing the old highlight first keeps at most one handle highlighted; passing null just
		// clears it.
		if (activeHandle != null) activeHandle.highlighted = false;
		activeHandle = h;
		if (h != null) h.highlighted = true;
		
		if (callbacks != null) callbacks.onHandleSelected(h);
		if (wobbleListener != null) wobbleListener.onHandleSelected(h);
		if (modelListener != null) modelListener.onPinChanged(h);
	}
	
	/**
	 * The topmost handle whose rectangle holds the image point, or null.
	 */
	public ModelHandle handleAt(Vec2 point) {
		// Scans from the highest slot, so where handles overlap the later slot wins; edges count,
		// so a handle at 80 with size 80 holds points from 40 to 120.
		for (int i = handleCount - 1; i >= 0; i--) {
			ModelHandle h = handles[i];
			if (Math.abs(point.x - h.position.x) <= h.scale.x / 2 && Math.abs(point.y - h.position.y) <= h.scale.y / 2) {
				return h;
			}
		}
		return null;
	}
	
	/**
	 * Rebuilds the wobble that save wrote; data without a readable image loads nothing.
	 */
	public void load(SharedPreferences prefs, Context context) {
		String uri = prefs.getString("imageUri", null);
		// Without a saved image the model is left as it was.
		if (uri == null) return;
		Bitmap bitmap = null;
		try {
			bitmap = BitmapDecoder.decodeBitmap(context.getContentResolver(), Uri.parse(uri));
		} catch (FileNotFoundException e) {
		}
		// A missing file or an undecodable image also leaves the model untouched, name and value
		// included.
		if (bitmap == null) return;
		
		name = prefs.getString("name", null);
		value = prefs.getFloat("value", value);
		// Missing crop keys fall back to the whole bitmap; setImage also removes the current
		// handles before the saved ones are added.
		setImage(Uri.parse(uri), bitmap, new Rect(prefs.getInt("left", 0), prefs.getInt("top", 0),
				prefs.getInt("right", bitmap.getWidth()), prefs.getInt("bottom", bitmap.getHeight())));
		
		// Each handle goes through addHandle, so listeners hear every one and the last loaded ends
		// up selected; a handle without its own value takes the model's.
		int count = prefs.getInt("handleCount", 0);
		for (int i = 0; i < count; i++) {
			ModelHandle h = new ModelHandle();
			h.setRect(prefs.getFloat("x" + i, 0), prefs.getFloat("y" + i, 0), prefs.getFloat("w" + i, 0), prefs.getFloat("h" + i, 0));
			h.value = prefs.getFloat("value" + i, value);
			addHandle(h);
		}
	}
	
	public void save(SharedPreferences prefs) {
		SharedPreferences.Editor e = prefs.edit();
		// Clearing first drops the keys of handles beyond the current count left by an earlier,
		// larger save.
		e.clear();
		e.putString("name", name);
		// With no image the key holds no uri, and load on this data then restores nothing.
		e.putString("imageUri", imageUri == null ? null : imageUri.toString());
		e.putInt("left", imageRect.left);
		e.putInt("top", imageRect.top);
		e.putInt("right", imageRect.right);
		e.putInt("bottom", imageRect.bottom);
		e.putFloat("value", value);
		e.putInt("handleCount", handleCount);
		for (int i = 0; i < handleCount; i++) {
			ModelHandle h = handles[i];
			e.putFloat("x" + i, h.position.x);
			e.putFloat("y" + i, h.position.y);
			e.putFloat("w" + i, h.scale.x);
			e.putFloat("h" + i, h.scale.y);
			e.putFloat("value" + i, h.value);
		}
		// commit writes before returning, so data read right after sees this save.
		e.commit();
	}
	
	/**
	 * Listeners are not told; image and cache are nulled so a second call does nothing.
	 */
	public void release() {
		if (image != null) {
			image.recycle();
			image = null;
		}
		if (cache != null) {
			cache.release();
			cache = null;
		}
	}
}
