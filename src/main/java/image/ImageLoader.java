package image;

import android.content.Context;
import android.net.Uri;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.cache.CacheManager;

/**
 * Loads images and uses internal cache. Also supports image resizing to decrease memory use.
 */
public class ImageLoader {

	ExecutorService executor;
	Context context;
	ProgressCallback callback;

	public ImageLoader(Context context) {
		this.context = context;
		// Two worker threads; further loads wait in the queue.
		this.executor = Executors.newFixedThreadPool(2);
		// The cache must be initialised before any ImageCallable runs.
		CacheManager.init(context);
	}
	
	/**
	 * Loads image and resolves it after finish.
	 */
	public Future load(Uri uri, ImageListener listener) {
		return executor.submit(new ImageCallable(this, uri, false, listener));
	}

	/**
	 * Stops all running tasks and cancels all future ones.
	 */
	public void shutdown() {
		// Clearing callback makes tasks that are still running skip any further beginLoad and
		// endLoad calls.
		executor.shutdownNow();
		callback = null;
	}
	
	/**
	 * Sets callback for progress updates.
	 */
	public void setCallback(ProgressCallback callback) {
		this.callback = callback;
	}

	/**
	 * Thumbnail loads use a 20 KB budget, and local URIs go through the thumbnail cache.
	 */
	public Future loadThumbnail(Uri uri, ImageListener listener) {
		return executor.submit(new ImageCallable(this, uri, true, listener));
	}
	
}
