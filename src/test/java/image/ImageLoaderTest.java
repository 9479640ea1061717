/*
 * Exercises the image loader, which returns futures of bitmaps for http and local uris and keeps
 * results in CacheManager. Also checks BitmapDecoder's stream handling and ProgressTracker's title
 * switching. Each test gets a fresh loader that is shut down afterwards.
 */
package image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import app.cache.CacheManager;
import host.SamplesServer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private ImageLoader loader;

	@Before
	public void setUp() {
		loader = new ImageLoader(context);
	}

	@After
	public void tearDown() {
		loader.shutdown();
	}

	private static Bitmap get(java.util.concurrent.Future f) throws Exception {
		// Waits at most 10 s, so a load that never completes fails the test rather than hanging
		// it.
		return (Bitmap) f.get(10, TimeUnit.SECONDS);
	}

	@Test
	public void httpImageIsDownloadedOnceThenReadFromCache() throws Exception {
		SamplesServer server = new SamplesServer();
		try {
			// The nanoTime suffix gives a path no earlier run can have cached. The server draws a
			// 40 by 30 image for any /images/ png, and substring drops the leading slash because
			// base already ends in one.
			String path = "/images/ball" + System.nanoTime() + ".png";
			Uri uri = Uri.parse(server.base() + path.substring(1));
			assertEquals(40, get(loader.load(uri, null)).getWidth());
			assertEquals(40, get(loader.load(uri, null)).getWidth());
			assertEquals(1, server.hits(path));
		} finally {
			server.stop();
		}
	}

	@Test
	public void localThumbnailIsScaledAndCached() throws Exception {
		File file = File.createTempFile("photo", ".png", context.getCacheDir());
		Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
		Uri uri = Uri.parse(file.getPath());
		// 200x150x4 bytes against the 20 KB thumbnail budget: sample size sqrt(1 + 5) = 2.
		assertEquals(100, get(loader.loadThumbnail(uri, null)).getWidth());
		assertNotNull(CacheManager.get(file.getPath(), "thumbnail"));
		// With the source file gone, the second 100-wide result can only come from the thumbnail
		// cache.
		assertTrue(file.delete());
		assertEquals(100, get(loader.loadThumbnail(uri, null)).getWidth());
	}

	@Test
	public void decodingByUriClosesBothStreamsItOpens() throws Exception {
		Uri uri = Uri.parse("content://photos/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		final int[] closed = { 0 };
		// Each open of the uri gets a fresh stream whose close is counted, so the expected 2 means
		// the decoder opened the uri twice and closed both streams.
		shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()) {
			@Override
			public void close() {
				closed[0]++;
			}
		});
		assertEquals(20, BitmapDecoder.decodeBitmap(context.getContentResolver(), uri).getWidth());
		assertEquals(2, closed[0]);
	}

	@Test
	public void progressTrackerShowsBusyUntilLastLoadEnds() {
		Activity a = Robolectric.setupActivity(Activity.class);
		ProgressTracker t = new ProgressTracker(a, "idle", "busy");
		t.beginLoad();
		t.beginLoad();
		// The tracker counts nested loads: two begins need two ends before the title returns to
		// idle.
		assertEquals("busy", a.getTitle());
		t.endLoad();
		assertEquals("busy", a.getTitle());
		t.endLoad();
		assertEquals("idle", a.getTitle());
	}
}
