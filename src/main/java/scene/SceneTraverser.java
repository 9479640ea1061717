/*
 * Holds the scene root and walks it depth-first with a visitor. find reuses one static
 * NameMatchVisitor and passes the name in and the result out through static fields.
 */
package scene;

import java.io.Serializable;

public class SceneTraverser implements Serializable {
	
	static String targetName;
	
	static Node match;
	
	static NodeVisitor matcher = new NameMatchVisitor();
	
	public Node root;
	
	// Depth-first walk; a group's children are visited only if enterGroup accepts it.
	private static void traverse(Node e, NodeVisitor visitor) {
		if (visitor.stopped) {
			return;
		}
		if (e instanceof GroupNode) {
			GroupNode group = (GroupNode) e;
			if (visitor.enterGroup(group)) {
				for (int i=0; i<group.childCount; i++) {
					traverse(group.children[i], visitor);
				}
				visitor.exitGroup(group);
			}
		} else {
			// Every node that is not a GroupNode is cast to Renderable, so each leaf must be one.
			visitor.visitLeaf((Renderable) e);
		}
	}
	
	public Node find(String name) {
		targetName = name;
		// Cleared first so that a search with no match returns null and not an earlier result.
		match = null;
		accept(matcher);
		return match;
	}
	
	public void accept(NodeVisitor visitor) {
		visitor.start();
		traverse(root, visitor);
	}
	
}
