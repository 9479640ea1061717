/*
 * Runs one image load on an ImageLoader pool thread. An http URL is decoded from the cache, or
 * downloaded into the cache with a two-week expiry first. Any other URI is decoded through the
 * content resolver or the thumbnail store. Decoding is scaled so the pixels stay near 1,000,000
 * bytes, or 20 KB for thumbnails. Whatever happens, the listener then gets the bitmap, possibly
 * null, and the progress callback gets a matching end.
 */
package image;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.Log;
import android.webkit.URLUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import app.cache.CacheEntry;
import app.cache.CacheManager;
import app.tasks.Analytics;

class ImageCallable implements Callable {

	final ImageLoader loader;
	private Uri uri;
	private ImageListener listener;
	private boolean thumbnailOnly;
	
	public ImageCallable(ImageLoader loader, Uri uri, boolean thumbnail, ImageListener listener) {
		this.loader = loader;
		this.uri = uri;
		this.thumbnailOnly = thumbnail;
		this.listener = listener;
	}

	public Bitmap call() throws IOException {
		Bitmap bmp = null;
		
		if (loader.callback != null) {
			loader.callback.beginLoad();
		}
		
		// sampleSize turns this limit into a decode scale: a 4,000,000-byte entry against
		// 1,000,000 gives sqrt(1 + 4), truncated to 2.
		long maxSize = 1000000L;
		if (thumbnailOnly) {
			maxSize = 20 * 1024L;
		}

		InputStream in = null;
		HttpURLConnection conn = null;
		try {
			String url = uri.toString();
			
			if (URLUtil.isHttpUrl(url)) {
				CacheEntry e = CacheManager.get(url, null);
				if (e != null) {
					in = e.openStream();
					bmp = BitmapDecoder.decodeStream(in, BitmapDecoder.sampleSize(e.getSize(), maxSize));
				} else {
					// download image
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setDoInput(true);
					conn.connect();
					// This is -1 when the length is unknown, which makes sampleSize compute sqrt(1
					// + 0) = 1, a full-size decode.
					int size = conn.getContentLength();
					
					in = CacheManager.putStream(url, null, conn.getInputStream(), CacheManager.expiryFrom(2 * DateUtils.WEEK_IN_MILLIS)).openStream();
					bmp = BitmapDecoder.decodeStream(in, BitmapDecoder.sampleSize(size, maxSize));
				}
			} else {
				// scale bitmap to prevent out of memory errors
				bmp = thumbnailOnly ? ImageManager.getThumbnail(loader.context, uri) : (BitmapDecoder.decodeBitmapLimited(loader.context.getContentResolver(), uri, maxSize));
			}
		} catch (Throwable e) {
			// Errors as well as exceptions stop here instead of propagating, so the finally block
			// still reports to the listener, with null.
			Log.e("ImageCallable", e.getMessage(), e);
			Analytics.report("ImageCallable", e.getMessage(), e.getClass().getName());
		} finally {
			if (in != null) {
				in.close();
			}
			if (conn != null) {
				conn.disconnect();
			}
			if (listener != null) {
				listener.onImageLoaded(uri, bmp);
			}
			// Read once: shutdown may clear it on another thread.
			ProgressCallback callback = loader.callback;
			if (callback != null) {
				callback.endLoad();
			}
		}
		
		return bmp;
	}
	
}
