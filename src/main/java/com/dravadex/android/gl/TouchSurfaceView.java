/*
 * Turns touch and trackball events into calls on a set of TouchListeners: every event is passed on
 * raw, and movement is also turned into scaled deltas for onMove.
 */
package com.dravadex.android.gl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchSurfaceView extends GLSurfaceView {

	private TouchListener[] listeners;
	private float lastX;
	private float lastY;
	/**
	 * Touch deltas are scaled down: a 40 px drag between two events gives 22.5.
	 */
	private final float moveScale = 0.5625f;
	/**
	 * Trackball offsets are scaled up: an x of 0.25 gives 3.
	 */
	private final float trackballScale = 12.0f;

	public TouchSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListeners(TouchListener... listeners) {
		this.listeners = listeners;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		
		
		if (listeners != null) {
			for (TouchListener l : listeners) l.onTouch(event);
		}
		
		float newX = event.getX();
		float newY = event.getY();
		
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float dX = (newX - lastX) * moveScale;
			float dY = (newY - lastY) * moveScale;
			
			if (listeners != null) {
				for (TouchListener l : listeners) l.onMove(dX, dY);
			}
		}
		
		// Updated on every event, so the first move after a down is measured from the down point.
		lastX = newX;
		lastY = newY;
		
		try {
			// Each touch event holds the calling thread for 40 ms before it returns.
			Thread.sleep(40);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		
		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		if (listeners != null) {
			
			float dX = event.getX() * trackballScale;
			float dY = event.getY() * trackballScale;
			
			for (TouchListener l : listeners) {
				l.onTrackball(event);
				l.onMove(dX, dY);
			}
			return true;
		} else return true;
	}
}
