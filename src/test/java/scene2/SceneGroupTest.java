/*
 * Checks the scene group's cap of 100 children and that a removal fills the gap with the last
 * child.
 */
package scene2;

import static org.junit.Assert.*;

import org.junit.Test;

public class SceneGroupTest {

	@Test
	public void holdsAHundredAndRemovesBySwappingInTheLast() {
		SceneGroup g = new SceneGroup();
		SceneNode[] n = new SceneNode[101];
		for (int i = 0; i < 101; i++) {
			n[i] = new SceneNode() {};
			assertEquals(i < 100, g.add(n[i]));
		}
		g.remove(n[0]);
		assertSame(n[99], g.children[0]);
		assertEquals(0, n[99].index);
		assertNull(n[0].parent);
		assertSame(g, n[99].parent);
		// n[98] is now last, so removing it moves nothing and n[97] keeps slot 97.
		g.remove(n[98]);
		assertEquals(98, g.count);
		assertSame(n[97], g.children[97]);
	}
}
