/*
 * Turns touches on the wobble view into handle edits or spring drags. onTouch passes every event
 * to a GestureDetector, and on release or cancel it clears the active spring's force. onDown maps
 * the touch into model space, selects any handle under it and remembers the active handle's scale.
 * In mode 4, onScroll then either moves the selected handle or rescales the active one from that
 * remembered scale; in mode 1 it sets a pull on the dragged handle's spring. release detaches the
 * listener from the view and drops its references.
 */
package app.wobble.editor;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dravadex.android.wobble.view.WobbleView;

import geom.Vec2;
import model.ModelHandle;
import model.WobbleModel;

public class WobbleTouchListener implements GestureDetector.OnGestureListener, View.OnTouchListener {

	private WobbleView view;
	private WobbleModel wobbleModel;
	private GestureDetector detector; 
	private WobbleController controller;
	
	private Vec2 touchPoint = new Vec2();
	private Vec2 prevPoint = new Vec2();
	
	/**
	 * True only when the current gesture began on a handle; in mode 4 it chooses between moving
	 * and scaling, and in mode 1 it decides whether the drag pulls.
	 */
	private boolean dragging;
	/**
	 * Scale of the active handle at touch down; onScroll multiplies this rather than the current
	 * scale, so scaling does not compound during one gesture.
	 */
	private float downScaleX, downScaleY;
	
	public WobbleTouchListener(Context context, WobbleModel wobbleModel, WobbleController controller, WobbleView view) {
		super();
		this.wobbleModel = wobbleModel;
		this.view = view;
		this.controller = controller;
		
		view.setOnTouchListener(this);
		this.detector = new GestureDetector(context, this);
		// Long press is off so that holding the finger still before moving does not stop scroll
		// events.
		this.detector.setIsLongpressEnabled(false);
	}
	
	public void release() {
		this.view.setOnTouchListener(null);
		this.view = null;
		this.controller = null;
		this.detector = null;
		this.wobbleModel = null;
	}
	
	/*
	 * Starts drag operation.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		touchPoint.set(e.getX(), e.getY());
		
		// Converts the screen point in place into model coordinates so handleAt can compare it
		// with handle positions.
		view.mapPoint(touchPoint, touchPoint);
		
		ModelHandle handle = wobbleModel.handleAt(touchPoint); 
		if (handle != null) {
			wobbleModel.select(handle); // select drawing handle
			downScaleX = handle.scale.x;
			downScaleY = handle.scale.y;
			dragging = true;   
			return true;  // user pressed on a handle, consume the event
		}
		
		if (wobbleModel.activeHandle != null) {
			downScaleX = wobbleModel.activeHandle.scale.x;
			downScaleY = wobbleModel.activeHandle.scale.y;
		}
		
		dragging = false;
		// Touching empty space still claims the gesture when a handle is active, so dragging there
		// rescales that handle in mode 4.
		return wobbleModel.activeHandle != null; // consume event if active handle exists
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,	float velocityY) {
		return false;  // do not use this
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/*
	 * Triggered when user drags touch.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		ModelHandle handle = wobbleModel.activeHandle;
		
		if (handle != null) {
			if (controller.getMode() == 4) {  // we are in scale mode
				
				if (dragging) {  // just drag picture
					// distanceX and distanceY run opposite to the finger's last movement, so they
					// are negated and converted to model units before the handle moves.
					touchPoint.set(- distanceX, - distanceY);
					view.scalePoint(touchPoint, touchPoint);
					
					// The handle is changed while its monitor is held, in step with any code that
					// synchronizes on the same handle.
					synchronized (handle) {
						handle.move(touchPoint.x, touchPoint.y);
					}
					
				}
				else { // scale points
					
					synchronized (handle) {
					
						touchPoint.set(e2.getX(), e2.getY());
						view.mapPoint(touchPoint, touchPoint);
						
						prevPoint.set(e1.getX(), e1.getY());
						view.mapPoint(prevPoint, prevPoint);
						
						// need to use values in untransformed space
						float x1 = Math.abs(prevPoint.x - handle.position.x);
						float y1 = Math.abs(prevPoint.y - handle.position.y);
						float x2 = Math.abs(touchPoint.x - handle.position.x);
						float y2 = Math.abs(touchPoint.y - handle.position.y);
						
						// Ratio of current to starting distance from the handle centre on each
						// axis, then halved and raised by 0.5: moving from 40 to 80 units away
						// gives 2, softened to 1.5.
						float scaleX = Math.abs(x2 / x1);
						float scaleY = Math.abs(y2 / y1);
						
						scaleX = scaleX / 2 + 0.5f;
						scaleY = scaleY / 2 + 0.5f;
						
						// Near the centre, growth is scaled down in proportion: at x1 = 10 a
						// softened 1.5 becomes 1 + 10 * 0.5 / 20 = 1.25.
						if (x1 < 20.0f && scaleX > 1) {  // damp scaling within 20 units of the handle
							scaleX = 1.0f + x1 * (scaleX - 1) / 20.0f; 
						}
						if (y1 < 20.0f && scaleY > 1) {
							scaleY = 1.0f + y1 * (scaleY - 1) / 20.0f;
						}
						
						// Applied to the scale at touch down, so the result depends only on the
						// start and current points.
						scaleX *= downScaleX;
						scaleY *= downScaleY;
						
						handle.setScale(scaleX, scaleY);
					}
				}
				
				view.invalidate();
				
				return true;
				
			} else {  // we are in drag mode, use drag
				
				if (dragging) {
					touchPoint.set(e2.getX(), e2.getY());
					view.mapPoint(touchPoint, touchPoint);
					
					// force pulls the handle towards the touch point
					float fx = (touchPoint.x - handle.position.x) / handle.scale.x;
					float fy = (touchPoint.y - handle.position.y) / handle.scale.y;
					
					// springFor returns the spring that addHandle stored at this handle's index.
					controller.springFor(handle).clampForce(fx, fy);
					view.invalidate();
					return true;
				}
				
			}
		}
		
		// Without an active handle, or in mode 1 when the gesture did not start on a handle, the
		// scroll is left unhandled.
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		// do nothing
	}

	// do nothing
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	/*
	 * this handles ACTION_UP and ACTION_CANCEL events 
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
			// clear the force of the currently active handle
			ModelHandle handle = wobbleModel.activeHandle;
			
			if (handle != null) {
				// Zeroing the force lets the spring settle back by itself once the finger lifts.
				controller.springFor(handle).clampForce(0, 0);
			}
		}
		
		// Every event, up and cancel included, still reaches the detector.
		return this.detector.onTouchEvent(event);
	}
}
