/*
 * Custom view that keeps a ViewMapper sized to its own dimensions and hands drawing to a
 * WobbleRenderer. When a render lock is set, the lock is notified after every draw pass so a
 * thread waiting for a frame can continue. Nothing is drawn until setMapper has been called and
 * the model has an image. release notifies the lock once more before tearing down the renderer.
 */
package com.dravadex.android.wobble.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.dravadex.android.wobble.view.renderer.WobbleRenderer;

import geom.Vec2;

/**
 * View that draws the model's image and its pins through a {@link WobbleRenderer},
 * using a {@link ViewMapper} to map between view and image coordinates.
 */
public class WobbleView extends View {
	private ViewMapper mapper;
	private WobbleRenderer renderer;
	
	private Context context;
	
	/**
	 * getWidth can still be zero when setMapper runs before layout, so the view rect is refreshed
	 * once on the first draw that has an image.
	 */
	private boolean boundsSet = false;

	public WobbleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * Returns null until a mapper has been set.
	 */
	public Vec2 mapPoint(Vec2 src, Vec2 dst) {
		return mapper == null ? null : mapper.mapToImage(src, dst);
	}
	
	public Vec2 scalePoint(Vec2 src, Vec2 dst) {
		return mapper == null ? null : mapper.scalePoint(src, dst);
	}
	
	public Object renderLock;
	
	public void release() {
		if(renderLock != null) {
			synchronized (renderLock) {
				renderLock.notify();
			}
		}
		context = null;
		renderer.release();
	}
	
	public void setMode(int mode) {
		if(mapper != null) {
			mapper.setMode(mode);
		}
	}
	
	public void setMapper(ViewMapper mapper) {
		this.mapper = mapper;
		this.renderer = new WobbleRenderer(context, mapper);
		
		this.mapper.setViewRect(0, 0, getWidth(), getHeight());
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(mapper != null && mapper.model.image != null) {
			if(!boundsSet) {
				mapper.setViewRect(0, 0, getWidth(), getHeight());
				boundsSet = true;
			}
			
			renderer.draw(canvas);
		}
		
		// The lock is notified even when nothing was drawn, so a thread waiting on it is woken on
		// every draw pass.
		if(renderLock != null) {
			synchronized (renderLock) {
				renderLock.notify();
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if(mapper != null) {
			mapper.setViewRect(0, 0, right - left, bottom - top);	
		}
		// Marking the model dirty makes the next draw rebuild the cached bitmaps and pin bounds at
		// the new size.
		if(renderer != null) {
			renderer.markDirty();
		}
	}
}
