/*
 * Checks CacheManager under a Robolectric application: an entry whose expiry has passed is not
 * returned and its file is gone, one key stored under different tags gives separate entries, and a
 * copy ended by a read error returns null and closes its input stream.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

	@Test
	public void expiredEntryIsRemovedAndTagsAreKeptApart() {
		CacheManager.init(RuntimeEnvironment.getApplication());
		// nanoTime makes each run's key new, so entries left by earlier runs do not interfere.
		String key = "http://127.0.0.1/" + System.nanoTime();
		// A negative offset gives an expiry already past, as the null get right after shows.
		CacheEntry old = CacheManager.putBytes(key, null, new byte[] {1}, CacheManager.expiryFrom(-1000));
		assertNull(CacheManager.get(key, null));
		assertFalse(new File(old.getPath()).exists());
		CacheManager.putBytes(key, "thumbnail", new byte[] {1, 2}, null);
		assertNull(CacheManager.get(key, null));
		assertEquals(2, CacheManager.get(key, "thumbnail").getSize());
	}

	@Test
	public void aCopyEndedByAnErrorClosesItsStream() {
		CacheManager.init(RuntimeEnvironment.getApplication());
		final boolean[] closed = { false };
		InputStream failing = new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("lost");
			}

			@Override
			public void close() {
				closed[0] = true;
			}
		};
		assertNull(CacheManager.putStream("http://127.0.0.1/" + System.nanoTime(), null, failing, null));
		assertTrue(closed[0]);
	}
}
