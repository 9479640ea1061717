/*
 * Holds up to 100 scene nodes and keeps each child's index and parent in step with its slot.
 */
package scene2;

public class SceneGroup extends SceneNode {
    public SceneNode[] children;
    public int count;

    public SceneGroup() {
        children = new SceneNode[100];
    }

    public boolean add(SceneNode sceneNode) {
        if (count == 100) return false;
        children[count] = sceneNode;
        sceneNode.index = count++;
        sceneNode.parent = this;

        return true;
    }

    public void remove(SceneNode sceneNode) {
        assert(children[sceneNode.index] == sceneNode);
        // Moves the last child into the freed slot, so order is not kept; removing the last child
        // writes it over itself.
        children[sceneNode.index] = children[--count];
        children[sceneNode.index].index = sceneNode.index;
        sceneNode.parent = null;
    }
}
