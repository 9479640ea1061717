/*
 * Storage helpers around the app cache and MediaStore. getThumbnail serves a cached thumbnail when
 * it can. Otherwise it decodes the source down to about 20 KB of pixels and caches that as a
 * 95-quality JPEG for 30 days. saveImage takes an http source through HttpLoader's cache and
 * copies it to a file, never overwriting one that exists. It then registers the file as an image
 * in MediaStore, with the bucket id taken from hashKey of the folder path.
 */
package image;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.cache.CacheEntry;
import app.cache.CacheManager;
import app.tasks.Analytics;

public class ImageManager {
	
	public static Bitmap getThumbnail(Context context, Uri uri) {
		CacheManager.init(context);
		CacheEntry cachedThumb = CacheManager.get(uri.toString(), "thumbnail");
		Bitmap thumb = null;
		if (cachedThumb != null) {
			try {
				InputStream is = cachedThumb.openStream();
				// Scale 1, because a cached thumbnail is already small enough to decode at full
				// size.
				thumb = BitmapDecoder.decodeStream(is, 1);
				is.close();
			} catch (IOException e) {
				Log.e("ImageManager.getThumbnail", e.getMessage(), e);
				Analytics.report("ImageManager.getThumbnail", e.getMessage(), e.getClass().getName());
			}
		}
		// A missing or undecodable cache entry falls back to decoding the source; a null result is
		// not cached, because saveThumbnail returns early on null.
		if (thumb == null) {
			thumb = generateThumbnail(context, uri);
			saveThumbnail(context, uri, thumb);
		}
		return thumb;
	}
	
	public static Uri saveThumbnail(Context context, Uri uri, Bitmap bmp) {
		if (bmp == null) return null;
		CacheManager.init(context);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
		// Expiry is 30 days.
		CacheEntry entry = CacheManager.putBytes(uri.toString(), "thumbnail", out.toByteArray(), CacheManager.expiryFrom(30 * DateUtils.DAY_IN_MILLIS));
		// Null when the cache did not store the bytes, otherwise a URI built from the cached
		// file's path.
		return entry == null ? null : Uri.parse(entry.getPath());
	}
	
	/**
	 * Copies the image at src to imgPath/imgName and registers the file in MediaStore. Returns the
	 * new content URI, or null after an I/O error. On error it shows a Toast on the main thread, so
	 * it may be called from any thread.
	 */
	public static Uri saveImage(Context context, final String imgPath, final String imgBucket, final String imgName, String description, Uri src) {
		Uri result = null;
		try {
			// Only http URLs give an entry, from the cache or a new download, so a source with any
			// other scheme ends in the error path.
			CacheEntry entry = HttpLoader.load(src.toString());
			// A failed download gives no entry and is reported like a missing source.
			if (entry == null) throw new FileNotFoundException(src.toString());
			
			File f = new File(imgPath + "/" + imgName);
			// An existing file is kept, and createTempFile picks a new unique name in the same
			// folder: photo.png becomes photo, random digits and .png, and a name without a dot
			// gets .jpg.
			if (f.exists()) {
				int i = imgName.lastIndexOf('.');
				String name = i > 0 ? imgName.substring(0, i) : imgName;
				String ext = i > 0 ? imgName.substring(i) : ".jpg";
				f = File.createTempFile(name, ext, new File(imgPath));
			}
			if (!f.getParentFile().exists()) {
				// FileOutputStream cannot create folders, so any missing ones are made before the
				// copy.
				f.getParentFile().mkdirs();
			}
			// copy closes both streams and returns the byte count, which is stored below as SIZE.
			long size = StreamUtils.copy(entry.openStream(), new FileOutputStream(f));
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.ImageColumns.TITLE, imgName);
			values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imgName);
			values.put(MediaStore.Images.ImageColumns.DESCRIPTION, description);
			// DATE_ADDED is in seconds, so the milliseconds are divided by 1000.
			values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
			values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
			// The same folder always gives the same bucket id, whatever its letter case.
			values.put(MediaStore.Images.ImageColumns.BUCKET_ID, hashKey(imgPath));
			values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, imgBucket);
			values.put(MediaStore.Images.ImageColumns.SIZE, size);
			values.put(MediaStore.Images.ImageColumns.DATA, f.getAbsolutePath());
			result = context.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (FileNotFoundException e) {
			showError(context, "Error saving image.\n"+e.getLocalizedMessage());
			Log.e("ImageManager.saveImage", e.getMessage(), e);
			Analytics.report("ImageManager.saveImage", e.getMessage(), e.getClass().getName());
		} catch (IOException e) {
			showError(context, "Error saving image.\n"+e.getLocalizedMessage());
			Log.e("ImageManager.saveImage", e.getMessage(), e);
			Analytics.report("ImageManager.saveImage", e.getMessage(), e.getClass().getName());
		}
		return result;
	}
	
	private static void showError(final Context context, final String text) {
		// A Toast needs a Looper thread, so it is posted to the main looper, since saveImage may
		// run on a worker thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	public static String hashKey(final String s) {
		// Lower-casing first gives paths that differ only in case the same key, for example
		// /sdcard/Pics and /sdcard/pics.
		return String.valueOf(s.toLowerCase().hashCode());
	}
	
	public static Bitmap generateThumbnail(Context context, Uri uri) {
		Bitmap thumb = null;
		try {
			// A limit of 20 * 1024 bytes of pixels, the same thumbnail limit ImageCallable uses.
			thumb = BitmapDecoder.decodeBitmapLimited(context.getContentResolver(), uri, 20 * 1024);
		} catch (FileNotFoundException e1) {
			Log.e("ImageManager.generateThumbnail", e1.getMessage(), e1);
			Analytics.report("ImageManager.generateThumbnail", e1.getMessage(), e1.getClass().getName());
		}
		return thumb;
	}
	
}
