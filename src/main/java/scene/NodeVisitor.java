/*
 * Base visitor with empty callbacks: stop sets a flag that makes SceneTraverser skip every
 * remaining node, and start clears it.
 */
package scene;

public class NodeVisitor {

	boolean stopped = false;
	
	public void start() {
		stopped = false;
	}
	
	public void visitLeaf(Renderable node) {
		
	}
	
	public boolean enterGroup(GroupNode group) {
		return true;
	}
	
	public void stop() {
		stopped = true;
	}
	
	public void exitGroup(GroupNode group) {
		
	}
	
}
