/*
 * Renders a model's image and pins into a view canvas. It caches a view-sized RGB_565 bitmap with
 * the image fitted over a gray fill, and rebuilds it when the model is dirty. Mode 4 draws that
 * bitmap and then the pin markers on top. Any other mode copies its pixels into a buffer, lets
 * each pin displace pixels there, and draws the result from a second bitmap. markDirty flags the
 * model and every pin so the next draw recomputes sizes.
 */
package com.dravadex.android.wobble.view.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dravadex.android.wobble.view.ViewMapper;

import model.WobbleModel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WobbleRenderer {
	private static int grayColor = Color.GRAY;
	
	private WobbleModel model;
	private ViewMapper mapper;
	
	private Paint imagePaint;
	private Paint outlinePaint;
	private Paint grayPaint;
	
	private PinRenderer pinRenderer;
	
	public WobbleRenderer(Context context, ViewMapper mapper) {
		this.mapper = mapper;
		this.model = mapper.model;
				
		pinRenderer = new PinRenderer(context, mapper);
				
		imagePaint = new Paint();
		grayPaint = new Paint();
		grayPaint.setColor(grayColor);
		grayPaint.setAntiAlias(true);
		grayPaint.setFlags(grayPaint.getFlags() | Paint.FILTER_BITMAP_FLAG);
		
		outlinePaint = new Paint();
		outlinePaint.setColor(0xFF00FFFF);
		outlinePaint.setStyle(Paint.Style.STROKE);
	}
	
	private void updateCache() {
		if(model.cache == null) {
			model.cache = new RenderBuffers();
		}
		
		RenderBuffers buffers = (RenderBuffers)model.cache;
		
		// Sized to the view rather than the image; the image is drawn into mappedRect, so the
		// margins around it stay gray.
		Bitmap gray = Bitmap.createBitmap(mapper.viewRect.width(), mapper.viewRect.height(), Bitmap.Config.RGB_565);
		Canvas grayCanvas = new Canvas(gray);
		grayCanvas.drawRect(0, 0, gray.getWidth(), gray.getHeight(), grayPaint);
		grayCanvas.drawBitmap(model.image, model.imageRect, mapper.mappedRect, grayPaint);
		
		if(buffers.backBitmap != null) {
			buffers.frontBitmap.recycle();
			buffers.backBitmap.recycle();
		}
				
		buffers.frontBitmap = gray;
		buffers.backBitmap = Bitmap.createBitmap(buffers.frontBitmap.getWidth(), buffers.frontBitmap.getHeight(), Bitmap.Config.RGB_565);
				
		int bufferSize = buffers.frontBitmap.getRowBytes() * buffers.frontBitmap.getHeight();
		// The pixel buffer is reused whenever it is large enough. For example, a 480x800 bitmap
		// with 960 row bytes needs 768000 bytes, and a later smaller size keeps the larger buffer.
		if(buffers.pixelBuffer == null || bufferSize > buffers.pixelBuffer.capacity()) {
			ByteBuffer pixels = ByteBuffer.allocateDirect(bufferSize);
			// Native byte order makes each short read from the buffer match one 16-bit pixel as
			// the bitmap copied it out.
			pixels.order(ByteOrder.nativeOrder());
			buffers.pixelBuffer = pixels.asShortBuffer();
		}
		
		model.dirty = false;
	}
	
	public void markDirty() {
		model.dirty = true;
		final int pinCount = model.handleCount;
		for(int i = 0; i < pinCount; i++) {
			model.handles[i].dirty = true;
		}
	}
	
	public void draw(Canvas canvas) {
		final boolean dirty = model.dirty;
		final boolean drawDirect = mapper.mode == 4;
		
		if(dirty || model.cache == null) {
			updateCache();
		}
		
		RenderBuffers buffers = (RenderBuffers)model.cache;
		
		final int pinCount = model.handleCount;

		if(drawDirect) {
			canvas.drawBitmap(buffers.frontBitmap, 0, 0, imagePaint);
			
			for(int i = 0; i < pinCount; i++) {
				pinRenderer.draw(model.handles[i], canvas);
			}
		} else {
			// Each frame starts from the untouched front bitmap, so displacements do not build up
			// across frames. The copies advance the buffer position, hence the rewinds.
			buffers.frontBitmap.copyPixelsToBuffer(buffers.pixelBuffer);
			buffers.pixelBuffer.position(0);
			
			for(int i = 0; i < pinCount; i++) {
				pinRenderer.transformPixels(model.handles[i], buffers.frontBitmap, buffers.pixelBuffer);
			}
			
			// Writing into the back bitmap keeps the front bitmap as the unmodified source for the
			// next frame.
			buffers.backBitmap.copyPixelsFromBuffer(buffers.pixelBuffer);
			buffers.pixelBuffer.position(0);
			canvas.drawBitmap(buffers.backBitmap, 0, 0, imagePaint);
		}
	}
	
	/**
	 * Recycles the model's cached bitmaps, then hides the pin renderer's dialog and recycles its
	 * marker bitmap.
	 */
	public void release() {
		if(model.cache != null) {
			model.cache.release();
		}
		
		pinRenderer.release();
	}
}
