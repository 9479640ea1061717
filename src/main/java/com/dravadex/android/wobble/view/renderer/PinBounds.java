/*
 * Per-pin cache of the pin's on-screen center and size in view pixels, with a bounds rectangle
 * derived from them.
 */
package com.dravadex.android.wobble.view.renderer;

import android.graphics.Rect;

import geom.Vec2;
import scene2.Releasable;

class PinBounds implements Releasable {
	public Rect bounds = new Rect();
	
	public int centerX;
	public int centerY;
	
	public int width;
	public int height;
	
	/**
	 * Rebuilds bounds from center and size. Example: center 10 and width 5 give left 10 - 2 = 8
	 * and right 13.
	 */
	public void release() {
		int left = centerX - width / 2;
		int top = centerY - height / 2;
		bounds.set(left, top, left + width, top + height);
	}
	
	public void setCenter(Vec2 pt) {
		centerX = (int)pt.x;
		centerY = (int)pt.y;
	}
	
	public void setSize(Vec2 pt) {
		width = (int)pt.x;
		height = (int)pt.y;
	}
}
