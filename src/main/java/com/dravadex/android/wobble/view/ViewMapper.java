/*
 * Maps coordinates between a view and an image fitted inside it. The image rectangle is scaled to
 * fit the view rectangle with its aspect ratio kept, then centered, and per-axis factors from view
 * pixels to image pixels are stored. Model callbacks for image loads and image rect changes
 * refresh the mapping, and setViewRect must be called with the view's size before the mapping
 * matches the screen.
 */
package com.dravadex.android.wobble.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import geom.Vec2;
import model.ModelListener;
import model.ModelHandle;
import model.WobbleModel;

public class ViewMapper implements ModelListener {
	private float scaleX;
	private float scaleY;
	
	public Rect viewRect = new Rect(0, 0, 1, 1);
	public RectF mappedRect = new RectF();
	
	/**
	 * WobbleRenderer draws the cached image and pin markers directly when this is 4, and runs the
	 * pixel transform for any other value.
	 */
	public int mode = 4;
	
	public WobbleModel model;
	
	private Rect imageRect;
	
	public ViewMapper(Context context, WobbleModel model) {
		this.model = model;
		
		imageRect = new Rect(model.imageRect);
	}
	
	private void updateScale() {
		final float viewRatio = (float)viewRect.width() / (float)viewRect.height();
		final float imageRatio = (float)imageRect.width() / (float)imageRect.height();
		
		float mappedWidth;
        float mappedHeight;
	
		// Example: a 1000x500 view with a 400x400 image has viewRatio 2 >= 1, so the height fills.
		// That gives a mapped size of 500x500, destX 250, destY 0, and a scale of 400/500 = 0.8.
		if(viewRatio >= imageRatio) {
			mappedHeight = viewRect.height();
			mappedWidth = mappedHeight * imageRatio;
		} else {
			mappedWidth = viewRect.width();
			mappedHeight = mappedWidth / imageRatio;
		}
		
		final float destX = (viewRect.width() - mappedWidth) / 2f;
		final float destY = (viewRect.height() - mappedHeight) / 2f;
		
		mappedRect.set(destX, destY, destX + mappedWidth, destY + mappedHeight);
		
		// A zero mapped width or height makes these float divisions produce non-finite values
		// rather than throw.
		scaleX = imageRect.width() / mappedWidth;
		scaleY = imageRect.height() / mappedHeight;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public void setViewRect(int left, int top, int right, int bottom) {
		viewRect.set(left, top, right, bottom);
		updateScale();
	}
	
	public void setImageRect(Rect rect) {
		imageRect.set(rect);
		updateScale();
	}
	
	/**
	 * Inverse of mapFromImage: subtract the mapped offset, convert to image units, then add the
	 * image origin. src and dst may be the same object, since each axis reads only its own
	 * coordinate.
	 */
	public Vec2 mapToImage(Vec2 src, Vec2 dst) {
		dst.x = (src.x - mappedRect.left) * scaleX + imageRect.left;
		dst.y = (src.y - mappedRect.top) * scaleY + imageRect.top;
		
		return dst;
    }
	
	public Vec2 mapFromImage(Vec2 src, Vec2 dst) {
		dst.x = (src.x - imageRect.left) / scaleX + mappedRect.left;
        dst.y = (src.y - imageRect.top) / scaleY + mappedRect.top;
		
		return dst;
    }
	
	/**
	 * Scales sizes or deltas with no offsets; scalePoint goes from view to image units and
	 * unscalePoint goes back.
	 */
	public Vec2 scalePoint(Vec2 src, Vec2 dst) {
		dst.x = src.x * scaleX;
		dst.y = src.y * scaleY;
		
		return dst;
	}
	
	public Vec2 unscalePoint(Vec2 src, Vec2 dst) {
		dst.x = src.x / scaleX;
		dst.y = src.y / scaleY;
		
		return dst;
	}

	@Override
	public void onImageLoaded(Uri path, Rect rect) {
		setImageRect(rect);
	}

	@Override
	public void onImageRectChanged(Rect rect) {
		setImageRect(rect);
	}

	public void clear() {
	}

	@Override
	public void onPinAdded(ModelHandle pin) {
	}

	@Override
	public void onPinRemoved(ModelHandle pin) {
	}

	@Override
	public void onPinChanged(ModelHandle pin) {
	}
}
