/*
 * Background thread for the pin renderer's one-time native setup. It decodes a gradient image into
 * a direct byte buffer and passes that buffer to the cached init. If decoding fails or memory runs
 * out, it falls back to the plain init. It then marks the renderer initialized and posts the
 * dialog dismissal to the renderer's handler.
 */
package com.dravadex.android.wobble.view.renderer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dravadex.android.wobble.free.R;

import java.nio.ByteBuffer;

class InitThread extends Thread {
		final PinRenderer owner;
		
		InitThread(PinRenderer owner) {
			this.owner = owner;
		}
		
		@Override
		public void run() {
			if(!owner.initialized) {
				if(owner.gradientBuffer == null) {
					Bitmap gradient = null;
					
					try {
						gradient = BitmapFactory.decodeResource(owner.context.getResources(), R.drawable.x_gradient_cache_8);
						if(gradient != null) {
							owner.gradientBuffer = ByteBuffer.allocateDirect(gradient.getRowBytes() * gradient.getHeight());
							owner.gradientBuffer.position(0);
							gradient.copyPixelsToBuffer(owner.gradientBuffer);
							// copyPixelsToBuffer advances the position, so the buffer is rewound
							// before it is handed on.
							owner.gradientBuffer.position(0);
							gradient.recycle();
						}
					} catch(OutOfMemoryError e) {
						owner.gradientBuffer = null;
						if(gradient != null) gradient.recycle();
					}
				}
				if(owner.gradientBuffer != null) {
					owner.initCached(owner.gradientBuffer);
				} else {
					owner.init();
				}
			}
			owner.initialized = true;
			owner.handler.post(owner.dismissDialogTask);
		}
	}
