package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

	@Test
	public void expiredEntryIsRemovedAndTagsAreKeptApart() {
		CacheManager.init(RuntimeEnvironment.getApplication());
		String key = "http://127.0.0.1/" + System.nanoTime();
		CacheEntry old = CacheManager.putBytes(key, null, new byte[] {1}, CacheManager.expiryFrom(-1000));
		assertNull(CacheManager.get(key, null));
		assertFalse(new File(old.getPath()).exists());
		CacheManager.putBytes(key, "thumbnail", new byte[] {1, 2}, null);
		assertNull(CacheManager.get(key, null));
		assertEquals(2, CacheManager.get(key, "thumbnail").getSize());
	}
}
