/*
 * Holds a model's two cached view-sized bitmaps and the direct pixel buffer used to transform
 * them; release recycles both bitmaps and drops the buffer.
 */
package com.dravadex.android.wobble.view.renderer;

import android.graphics.Bitmap;

import java.nio.ShortBuffer;

import scene2.Releasable;

/**
 * Bitmap references owner.
 *
 */
class RenderBuffers implements Releasable {
	Bitmap frontBitmap;
	Bitmap backBitmap;
	ShortBuffer pixelBuffer;
	
	public void release() {
		if(frontBitmap != null) {
			frontBitmap.recycle();
			frontBitmap = null;
		}
		if(backBitmap != null) {
			backBitmap.recycle();
			backBitmap = null;
		}
		pixelBuffer = null;
	}
}
