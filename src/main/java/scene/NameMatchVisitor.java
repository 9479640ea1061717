/*
 * Visitor for SceneTraverser.find that stores the first leaf or group named as the static target
 * in match, then halts.
 */
package scene;

class NameMatchVisitor extends NodeVisitor {
	
	@Override
	public void visitLeaf(Renderable node) {
		if (SceneTraverser.targetName.equals(node.name)) {
			SceneTraverser.match = node;
			stop();
		}
	}

	@Override
	public boolean enterGroup(GroupNode group) {
		if (SceneTraverser.targetName.equals(group.name)) {
			SceneTraverser.match = group;
			stop();
			// Returning false also skips the matched group's children.
			return false;
		}
		
		return true;
	}

}
