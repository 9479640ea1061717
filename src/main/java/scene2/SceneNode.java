/*
 * Base for scene nodes: a position and velocity, a parent link and slot index kept by SceneGroup,
 * and a dirty flag raised by translate and setVelocity.
 */
package scene2;

import geom.Vec2;

public abstract class SceneNode {

    public Vec2 position;
    public Vec2 velocity;
    public Anchor anchor;

     // --- scene graph ---

    public SceneGroup parent;
    public int index;
    public boolean dirty;

    public SceneNode() {
        position = new Vec2();
	    velocity = new Vec2();
    }

    public void translate(float x, float y) {
        position.set(position.x + x, position.y + y);
        dirty = true;
    }

    public void setVelocity(float x, float y) {
        velocity.set(x, y);
        dirty = true;
    }
}
