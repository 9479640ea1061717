/*
 * Shows an image fetched by ImageLoader, with a rotating progress ring in the meantime unless the
 * view is a thumbnail. setImageURI clears the old bitmap, records the wanted URI and starts a load
 * task. onImageLoaded keeps only results for that URI in pendingBitmap and posts ImageUpdater to
 * apply them. onAttachedToWindow also applies a pending bitmap.
 */
package com.dravadex.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.dravadex.android.wobble.free.R;

import image.ImageListener;
import image.ImageLoader;

import java.util.concurrent.Future;

/**
 * Simple view for loading images.
 */
public class LazyImageView extends ImageView implements ImageListener {

	private Uri imageUri;
	private boolean thumbnail;
	
	private ImageLoader loader;
	
	private RotateAnimation spinner;

	/**
	 * Package-visible so that ImageUpdater can apply and clear it.
	 */
	Bitmap pendingBitmap;
	
	private Future loadTask;
	
	private Runnable updater = new ImageUpdater(this);
	
	public LazyImageView(Context context, ImageLoader loader, boolean thumbnail) {
		super(context);
		this.loader = loader;
		this.thumbnail = thumbnail;
		
		// Only views that are not thumbnails get a spinner.
		if (!thumbnail) {
			spinner = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.rotate);
			spinner.setInterpolator(new LinearInterpolator());
		}
	}
	
	public void clearImage() {
		if (loadTask != null && !loadTask.isCancelled()) loadTask.cancel(true); 
		pendingBitmap = null;
		Drawable old = getDrawable();
		if (old instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable)old).getBitmap();
			if (bitmap != null) {
				// Detached before recycle, so the view is not left holding a recycled bitmap.
				setImageBitmap(null);
				bitmap.recycle();
			}
		}
		setImageBitmap(null);
	}
	
	@Override
	public void onImageLoaded(Uri uri, Bitmap image) {
		// Results for a URI that a later setImageURI call has replaced are dropped.
		if (imageUri.equals(uri)) {
			pendingBitmap = image;
			post(updater);
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		if (pendingBitmap != null) {
			setAnimation(null);
			setImageBitmap(pendingBitmap);
		}
	}
	
	@Override
	public void setImageURI(Uri uri) {
		clearImage();
		if (spinner != null) {
			setImageResource(R.drawable.progress_ring);
			startAnimation(spinner);
		}
		// Set before the load starts, so a result that arrives at once still matches.
		imageUri = uri;
		if (loadTask != null && !loadTask.isCancelled()) loadTask.cancel(true);
		if (thumbnail) loadTask = loader.loadThumbnail(uri, this); else loadTask = loader.load(uri, this);
	}
	
}
