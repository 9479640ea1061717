/*
 * Draws pin markers and applies each pin's pixel displacement through a native library. Each pin's
 * placement is cached as PinBounds in view pixels and recomputed while the pin is dirty. A pin
 * that would extend past the view is shifted and clipped back inside, and the result is written
 * back to the pin's image-space position and scale. Native setup runs once on a background thread;
 * until it finishes, transform requests show a progress dialog instead of changing pixels.
 */
package com.dravadex.android.wobble.view.renderer;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;

import com.dravadex.android.wobble.free.R;
import com.dravadex.android.wobble.view.ViewMapper;

import geom.Vec2;
import model.ModelHandle;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

public class PinRenderer {
	static {
		System.loadLibrary("wobble");
	}
	
	final native void initCached(ByteBuffer gradient);
	final native void init();
	
	private native void transform(
			int width,
			int height,
			int forceX, 
			int forceY, 
			ShortBuffer pixel, 
			int pixelOffset, 
			int pixelStride);
	
	/**
	 * Shared scratch vector that each conversion overwrites in place, so its value holds only
	 * until the next conversion.
	 */
	private Vec2 scratchPoint = new Vec2();
	
	/**
	 * InitThread sets this after native setup, and transformPixels skips the native transform
	 * until it is true.
	 */
	boolean initialized = false;
	private boolean initStarted = false;
	ByteBuffer gradientBuffer;
	
	ProgressDialog progressDialog;
	Runnable showDialogTask = new ShowDialogTask(this);
	Runnable dismissDialogTask = new DismissDialogTask(this);
	Handler handler;

	private Bitmap pinBitmap;
	private Rect bitmapRect;
	
	Context context;

	private Paint paint;
	
	private ViewMapper mapper;
	
	/**
	 * The guard means repeated calls start only one init thread.
	 */
	public void startInit() {
		if(!initStarted) {
			initStarted = true;
			InitThread init = new InitThread(this);
			init.start();
		}
	}
	
	public PinRenderer(Context context, ViewMapper mapper) {
		this.context = context;
		this.mapper = mapper;
		
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.initializing));
		progressDialog.setCancelable(false);
		
		// A Handler created with no arguments binds to the constructing thread's looper, so the
		// posted dialog tasks run there.
		handler = new Handler();
		
		pinBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.wobble);
		bitmapRect = new Rect(0, 0, pinBitmap.getWidth(), pinBitmap.getHeight());
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFlags(paint.getFlags() | Paint.FILTER_BITMAP_FLAG);
	}
	
	private void updatePin(ModelHandle pin) {		
		if(pin.cache == null) {
			pin.cache = new PinBounds();
		}
		
		PinBounds bounds = (PinBounds)pin.cache; 
		
		// The center comes from the pin's image position mapped into view space; the size comes
		// from the image-space scale converted to view pixels.
		scratchPoint.copyFrom(pin.position);
		mapper.mapFromImage(scratchPoint, scratchPoint);
		bounds.setCenter(scratchPoint);

		scratchPoint.copyFrom(pin.scale);
		mapper.unscalePoint(scratchPoint, scratchPoint);
		bounds.setSize(scratchPoint);
		bounds.release();
		
		Rect viewRect = mapper.viewRect;
		
		// check bounds
		final Rect pinBounds = bounds.bounds;
		// Shift the box back inside the view. Left and top are checked after right and bottom, so
		// a box larger than the view is aligned to the left or top edge and then clipped at the
		// right or bottom. Example: with a view spanning 0..100, a box at 90..130 gets dx -30 and
		// becomes 60..100.
		if(!viewRect.contains(pinBounds)) {
			int dx = 0, dy = 0;
			
			if(pinBounds.right > viewRect.right) {
				dx = viewRect.right - pinBounds.right;
			}
			if(pinBounds.left < viewRect.left) {
				dx = viewRect.left - pinBounds.left;
			}

			if(pinBounds.bottom > viewRect.bottom) {
				dy = viewRect.bottom - pinBounds.bottom;
			}
			if(pinBounds.top < viewRect.top) {
				dy = viewRect.top - pinBounds.top;
			}

			pinBounds.offset(dx, dy);

			if(pinBounds.right > viewRect.right) {
				pinBounds.right = viewRect.right;
			}
			if(pinBounds.bottom > viewRect.bottom) {
				pinBounds.bottom = viewRect.bottom;
			}

			// The adjusted box is converted back into image units and stored in the pin, so the
			// model keeps the clamped position and size.
			bounds.width = pinBounds.width();
			bounds.height = pinBounds.height();
			bounds.centerX = pinBounds.left + bounds.width / 2;
			bounds.centerY = pinBounds.top + bounds.height / 2;

			scratchPoint.set(bounds.width, bounds.height);
			mapper.scalePoint(scratchPoint, pin.scale);
			scratchPoint.set(bounds.centerX, bounds.centerY);
			mapper.mapToImage(scratchPoint, pin.position);
		}
		
		// Cleared only here, so the pin is recomputed on the next draw or transform after anything
		// marks it dirty.
		pin.dirty = false;
	}
	
	public void transformPixels(ModelHandle pin, Bitmap sBmp, ShortBuffer buffer) {		
		if(pin.dirty || pin.cache == null) {
			updatePin(pin);
		}
		
		// Until setup finishes, each call posts the show-dialog task again; ShowDialogTask ignores
		// it when the dialog is already showing.
		if(!initialized) {
			handler.post(showDialogTask);
			startInit();
		} else {
			PinBounds bounds = (PinBounds)pin.cache;

			final int width = bounds.width;
			final int height = bounds.height;

			final int left = bounds.bounds.left;
			final int top = bounds.bounds.top;

			// Offsets are fractions of the pin size, scaled by 256 into integers; for example,
			// offsetX 0.1 at width 50 gives 1280. Displacements within 5 units either way skip the
			// native call.
			int x = (int)(pin.offsetX * width * 256);
			int y = (int)(pin.offsetY * height * 256);

			if(x > 5 || x < -5 || y > 5 || y < -5) {
				// The offset is the pin's top-left pixel index in the bitmap. The stride is row
				// bytes halved because each pixel is one short in the buffer.
				transform(width, height, x, y, buffer, left + top * sBmp.getWidth(), sBmp.getRowBytes() / 2);
			}
		}
	}
	
	public void draw(ModelHandle pin, Canvas canvas) {
		// Only the recompute is guarded by the pin's monitor; the drawing below reads the cache
		// outside it.
		synchronized (pin) {
			if(pin.dirty || pin.cache == null) {
				updatePin(pin);
			}
		}
		// Highlighted pins draw at alpha 180 out of 255, and all others at 90.
		paint.setAlpha(pin.highlighted ? 180 : 90);
		canvas.drawBitmap(pinBitmap, bitmapRect, ((PinBounds)pin.cache).bounds, paint);
	}
	
	public void release() {
		// Run directly rather than posted, so the dialog is hidden before this method returns.
		dismissDialogTask.run();
		
		context = null;
		
		pinBitmap.recycle();
		pinBitmap = null;
	}
}
