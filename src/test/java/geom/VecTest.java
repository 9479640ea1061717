/*
 * Checks equality and hashing of the two- and three-component vectors at the edge values -0 and
 * NaN, and Vec2's length, normalizing and clamping.
 */
package geom;

import static org.junit.Assert.*;

import org.junit.Test;

public class VecTest {

	@Test
	public void equalComponentsMeanEqualVectorsWithEqualHashes() {
		Vec2 zero = new Vec2(), negative = new Vec2(), nan = new Vec2();
		negative.set(-0f, -0f);
		nan.set(Float.NaN, 0);
		assertEquals(zero, negative);
		assertEquals(zero.hashCode(), negative.hashCode());
		assertFalse(nan.equals(nan));
		assertFalse(zero.equals(null) || zero.equals(Vec3.ZERO));
		assertEquals(Vec3.ZERO, new Vec3(0, -0f, 0));
		// -0 must hash like 0; the hash is pinned at 29791, which is 31 cubed.
		assertEquals(29791, new Vec3(0, -0f, 0).hashCode());
		assertNotEquals(new Vec3(1, 2, 3), new Vec3(1, 2, 4));
	}

	@Test
	public void vec2MeasuresNormalizesAndClamps() {
		Vec2 v = new Vec2(), n = new Vec2();
		v.set(3, -4);
		assertEquals(5f, v.length(), 0f);
		n.setNormalized(v);
		assertEquals("(0.6, -0.8)", n.toString());
		// Dot of (0.6, -0.8) with (3, -4) is 1.8 + 3.2 = 5. clamp(-1, 2) then moves 3 down to 2
		// and -4 up to -1.
		assertEquals(5f, n.dot(v), 1e-6f);
		v.clamp(-1, 2);
		assertEquals("(2.0, -1.0)", v.toString());
	}
}
