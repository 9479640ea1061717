/*
 * Fetches an http URL into the app cache and returns the cache entry, downloading only when the
 * cache has no entry for that URL.
 */
package image;

import android.util.Log;
import android.webkit.URLUtil;

import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.net.URL;

import app.cache.CacheEntry;
import app.cache.CacheManager;
import app.tasks.Analytics;

public class HttpLoader {

	public static CacheEntry load(String url) throws FileNotFoundException {
		CacheEntry result = null;
		// Anything other than a plain http URL gives null; URLUtil.isHttpUrl does not match https.
		if (!URLUtil.isHttpUrl(url)) {
			return result;
		}
		result = CacheManager.get(url, null);
		if (result != null) {
			return result;
		}

		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoInput(true);
			conn.connect();
			result = CacheManager.putStream(url, null, conn.getInputStream(), null);
		} catch (FileNotFoundException e) {
			throw e;
		} catch (Exception e) {
			Log.e("HttpLoader", e.getMessage(), e);
			Analytics.report("HttpLoader", e.getMessage(), e.getClass().getName());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

}
