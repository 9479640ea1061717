/*
 * Interactive crop selector that draws a bitmap scaled to fit and centred in the view, with a
 * green selection the user drags or resizes. The incoming crop rectangle, in bitmap pixels, fixes
 * the selection's size and aspect ratio. The selection itself lives in view pixels and
 * computeCropRect converts it back. Layout is computed on the first draw after a bitmap is set, so
 * setCropRect must come before that draw. Touches go through a GestureDetector: onDown chooses
 * moving or resizing, onScroll applies it, and clampCrop keeps the selection on the image.
 */
package com.dravadex.android.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class CropView extends View implements GestureDetector.OnGestureListener {
	
	private Bitmap source;
	
	/**
	 * Stays null until the first draw with a bitmap, and onDraw takes null to mean layout is still
	 * needed.
	 */
	private Rect sourceRect;
	
	/**
	 * Area of the view, in view pixels, that the whole bitmap is drawn into.
	 */
	private RectF viewRect = new RectF();
	
	/**
	 * Width over height of the incoming crop rectangle, which resizing and clamping preserve.
	 */
	private float aspectRatio;
	
	public Rect cropRect = new Rect(100, 100, 200, 200);
	
	private RectF selection = new RectF();
	
	/**
	 * Copy of the selection taken at touch-down; each resize scales from it, so scaling does not
	 * compound across scroll events.
	 */
	private RectF startSelection = new RectF();
	
	private boolean moving;
	
	private float scaleX, scaleY;
	
	private Paint maskPaint = new Paint();
	
	private Paint shadePaint;
	
	private Paint borderPaint;
	
	GestureDetector gestureDetector;
		
    public CropView(Context context, AttributeSet attrs) {
         super(context, attrs);

     maskPaint.setColor(android.graphics.Color.GRAY);
     maskPaint.setAntiAlias(true);
     maskPaint.setFlags(maskPaint.getFlags() | Paint.FILTER_BITMAP_FLAG);
     
     shadePaint = new Paint();
     shadePaint.setColor(android.graphics.Color.BLACK);
     shadePaint.setAlpha(100);
     
     borderPaint = new Paint();
     borderPaint.setColor(android.graphics.Color.GREEN);
     borderPaint.setStrokeWidth(2);
     borderPaint.setStyle(Paint.Style.STROKE);

     gestureDetector = new GestureDetector(context, this); 
     // Long press is off so that holding still before dragging is still reported as scrolling.
     gestureDetector.setIsLongpressEnabled(false);
 }
    
    
    /**
     * Fits the bitmap in the view at its own ratio and centres it. E.g. a 1000x500 view with a
     * 400x400 bitmap is relatively wider, so h is 500, w is 500, x is 250, y is 0, and both scales
     * are 1.25.
     */
    private void updateLayout() {
    	sourceRect = new Rect(0, 0, source.getWidth(), source.getHeight());
    	
    	float viewAspectRatio = (float) getWidth() / getHeight();
    	float sourceAspectRatio = (float) source.getWidth() / source.getHeight();
    	float w, h;
    	
    	if (viewAspectRatio > sourceAspectRatio) {
    		h = getHeight();
    		w = h * sourceAspectRatio;
    	} else {
    		w = getWidth();
    		h = w / sourceAspectRatio;
    	}
    	
    	float x = (getWidth() - w) / 2;
    	float y = (getHeight() - h) / 2;
    	
    	viewRect.set(x, y, x + w, y + h);
    	
    	scaleX = w / source.getWidth();
    	scaleY = h / source.getHeight();
    	
    	aspectRatio = (float) cropRect.width() / cropRect.height();
    	
    	// Only the size counts here, because centerCrop moves the selection to the view's centre
    	// next.
    	selection.set(cropRect.left * scaleX, cropRect.top * scaleY, cropRect.right * scaleX, cropRect.bottom * scaleY);
    	centerCrop();
    	clampCrop();
    	
    	invalidate();
    }

    
    private void centerCrop() {
    	float ox = (getWidth() - selection.width()) / 2;
    	float oy = (getHeight() - selection.height()) / 2;
    	selection.offsetTo(ox, oy);
    }
    
	/**
	 * Shrinks the selection to fit the image while keeping aspectRatio, then shifts it back inside
	 * any edge it crosses.
	 */
	private void clampCrop() {
		if (selection.width() > viewRect.width()) {
			selection.set(viewRect.left, selection.top, viewRect.right, selection.top + viewRect.width() / aspectRatio);
		}
		if (selection.height() > viewRect.height()) {
			selection.set(selection.left, viewRect.top, selection.left + viewRect.height() * aspectRatio, viewRect.bottom);
		}
		
    	if (selection.left < viewRect.left) {
    		selection.offset(viewRect.left - selection.left, 0);
    	}
    	if (selection.top < viewRect.top) {
    		selection.offset(0, viewRect.top - selection.top);
    	}
    	if (selection.right > viewRect.right) {
    		selection.offset(viewRect.right - selection.right, 0);
    	}
    	if (selection.bottom > viewRect.bottom) {
    		selection.offset(0, viewRect.bottom - selection.bottom);
    	}
	}
	
	/**
	 * Reverses the layout mapping by subtracting the image offset, dividing by the scale and
	 * truncating: with viewRect.left 250 and scaleX 1.25, a left of 300 gives 40.
	 */
	public Rect computeCropRect() {
		cropRect.set(
				(int)((selection.left - viewRect.left) / scaleX),
				(int)((selection.top - viewRect.top) / scaleY),
				(int)((selection.right - viewRect.left) / scaleX),
				(int)((selection.bottom - viewRect.top) / scaleY)
				);
		return cropRect;
	}

	public void setBitmap(Bitmap source) {
		this.source = source;
	}
	
	public void setCropRect(Rect rect) {
		cropRect.set(rect);
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		float x = e.getX();
		float y = e.getY();
		// Touching well inside the selection moves it; near the border resizes it.
		moving = x > selection.left + 30 && x < selection.right - 30 && y > selection.top + 30 && y < selection.bottom - 30;
		startSelection.set(selection);
		// Returning true claims the down event, so the view keeps receiving the rest of the
		// gesture.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        
        if (source != null) {
        	if (sourceRect == null) {
        		updateLayout();
        	}
        	canvas.drawBitmap(source, sourceRect, viewRect, maskPaint);
        }

        canvas.drawRect(selection, borderPaint);
    }
    
    
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		return false;
	}


	@Override
	public void onLongPress(MotionEvent e) {
	}


	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		
		if (moving) {
			// The detector gives distance as previous minus current position, so negating it makes
			// the selection follow the finger.
			selection.offset(-distanceX, -distanceY);
		} else {
	    	selection.set(startSelection);
	    	// The resize is centred: the finger's current distance from the centre over its
	    	// starting distance scales both sides, so moving from 50 px to 100 px away doubles the
	    	// selection.
	    	float cx = (selection.left + selection.right) / 2;
	    	float cy = (selection.top + selection.bottom) / 2;
	    	
			float d1 = FloatMath.sqrt((e1.getX() - cx) * (e1.getX() - cx) + (e1.getY() - cy) * (e1.getY() - cy));
			float d2 = FloatMath.sqrt((e2.getX() - cx) * (e2.getX() - cx) + (e2.getY() - cy) * (e2.getY() - cy));		
	    	
	    	// A drag from the exact centre has no start distance to scale by.
	    	float scale = d1 > 0 ? d2 / d1 : 1;
	    	float w = selection.width() * scale;
	    	float h = selection.height() * scale;
	    	
	    	// Keeps the selection at least 20 px wide, with the height taken from aspectRatio.
	    	if (w < 20) {
	    		w = 20;
	    		h = w / aspectRatio;
	    	}
	    	
	    	selection.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
		}
		
		clampCrop();
		invalidate();
		return true;
	}


	@Override
	public void onShowPress(MotionEvent e) {
		
	}


	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		clampCrop();
		invalidate();
		return gestureDetector.onTouchEvent(event);
	}

    
	
}
