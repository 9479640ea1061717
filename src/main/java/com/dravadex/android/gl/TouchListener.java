package com.dravadex.android.gl;

import android.view.MotionEvent;

/**
 * Base class for simple touch input event listeners.
 */
public class TouchListener {
	/**
	 * Called on general touch event.
	 */
	public void onTouch(MotionEvent event) {}
	
	/**
	 * Called on trackball move event. Since event movement data is not interpreted, this call is followed by an onMove call.
	 */
	public void onTrackball(MotionEvent event) {}
	
	/**
	 * Called on pointer move event (without up event received yet).
	 * @param x - horizontal movement scaled to default value.
	 * @param y - vertical movement scaled to default value.
	 */
	public void onMove(float x, float y) {}
}
