/*
 * Checks that SetterCache.forClass gives the same object for repeated calls with one class on one
 * thread, another object for another class, and another on a second thread.
 */
package app.pool;

import static org.junit.Assert.*;

import org.junit.Test;

public class SetterCacheTest {

	@Test
	public void eachThreadKeepsOneCachePerClass() throws Exception {
		SetterCache mine = SetterCache.forClass(math.Matrix.class);
		assertSame(mine, SetterCache.forClass(math.Matrix.class));
		assertNotSame(mine, SetterCache.forClass(geom.Vec2.class));
		final Object[] other = new Object[1];
		Thread t = new Thread() {
			public void run() {
				other[0] = SetterCache.forClass(math.Matrix.class);
			}
		};
		t.start();
		t.join();
		assertNotNull(other[0]);
		assertNotSame(mine, other[0]);
	}
}
