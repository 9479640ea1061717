package model;

import geom.Vec2;
import scene2.Releasable;

/**
 * One wobble handle: a rectangle in image pixels around position, with its wobbliness and the
 * spring offset that the renderer applies.
 */
public class ModelHandle {
	
	/** Slot in the model's handle array. */
	public int index;
	
	/** Centre, in image pixels. */
	public Vec2 position = new Vec2();
	
	/** Width and height, in image pixels. */
	public Vec2 scale = new Vec2();
	
	/** Wobbliness from 0 to 1. */
	public float value;
	
	/** Spring displacement as a fraction of the size. */
	public float offsetX, offsetY;
	
	public Releasable cache;
	
	public boolean dirty = true;
	
	public boolean highlighted;
	
	public void setRect(float x, float y, float width, float height) {
		position.set(x, y);
		scale.set(width, height);
		dirty = true;
	}
	
	public void move(float dx, float dy) {
		position.set(position.x + dx, position.y + dy);
		dirty = true;
	}
	
	public void setScale(float width, float height) {
		scale.set(width, height);
		dirty = true;
	}
}
