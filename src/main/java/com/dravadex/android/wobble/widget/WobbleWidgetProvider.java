/*
 * Draws each home-screen widget's saved world as a centered, cropped square image. onUpdate starts
 * one WidgetUpdateThread per widget id, and each thread calls renderWidget. renderWidget is
 * synchronized because every widget draws into the same bitmap and canvas before a copy is taken.
 * Each widget's state lives in a preferences file named widget_ plus its id, which onDeleted
 * empties.
 */
package com.dravadex.android.wobble.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.dravadex.android.wobble.free.R;

import app.tasks.Analytics;
import model.WobbleModel;

/**
 * Renders a widget's saved world into one 150x150 bitmap that is shared by all widgets and reused
 * between updates; each widget gets its own copy of it. onDisabled releases it.
 */
public class WobbleWidgetProvider extends AppWidgetProvider {

	private Bitmap tmpBitmap;
	private int tmpWidth;
	private int tmpHeight;
	private Canvas tmpCanvas;
	/**
	 * Width over height of the shared bitmap, 1.0 for 150x150; drawScaled crops every source to
	 * this ratio.
	 */
	private float aspectRatio;
	private Paint paint = new Paint();
	
	public WobbleWidgetProvider() {
		// Antialiasing and bitmap filtering smooth the image when a large source is shrunk to 150
		// pixels.
		paint.setAntiAlias(true);
		paint.setFlags(paint.getFlags() | Paint.FILTER_BITMAP_FLAG);
	}
	
	/**
	 * Returns a copy of the shared bitmap, or null if the bitmap can't be set up or the world can't
	 * be loaded. Each widget id calls this from its own WidgetUpdateThread, one at a time.
	 */
	final synchronized Bitmap renderWidget(Context context, int appWidgetId, AppWidgetManager appWidgetManager) {
		// Built on first use, and built again after onDisabled has recycled and cleared it.
		if (tmpBitmap == null) {
			try {
				tmpWidth = 150;
				tmpHeight = 150;
				aspectRatio = tmpWidth / (float) tmpHeight;
				tmpBitmap = Bitmap.createBitmap(tmpWidth, tmpHeight, Bitmap.Config.ARGB_8888);
				tmpCanvas = new Canvas(tmpBitmap);
			} catch (NullPointerException e) {
				Log.e("prepareTmpBitmap", e.getMessage(), e);
				Analytics.report("prepareTmpBitmap", e.getMessage(), e.getClass().getName());
				return null;
			}
		}
		// A new model for every call, so nothing loaded for one widget remains for the next; it is
		// released once drawn.
		WobbleModel world = new WobbleModel();
		try {
			SharedPreferences prefs = context.getSharedPreferences("widget_" + appWidgetId, Context.MODE_PRIVATE);
			world.load(prefs, context);
		} catch(NullPointerException e) {
			Log.e("loadWorld", e.getMessage(), e);
			Analytics.report("loadWorld", e.getMessage(), e.getClass().getName());
			return null;
		}
		if (world.image == null) {
			// With no saved image, the packaged background is drawn uncropped and recycled
			// straight away, since only its pixels copied into the shared bitmap are needed.
			Bitmap img = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_bg);
			drawScaled(img, null);
			img.recycle();
		} else {
			drawScaled(world.image, world.imageRect);
		}
		world.release();
		// An immutable copy is returned so the next render can overwrite the shared bitmap while
		// this widget's views still hold the copy.
		return tmpBitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	private void drawScaled(Bitmap src, Rect region) {
		// draw centered & scaled image
		try {
			if (region == null) {
				region = new Rect(0, 0, src.getWidth(), src.getHeight());
			}
			int srcW = region.width();
			int srcH = region.height();
			Rect cut;
			// A source wider than the target keeps full height and trims the sides: for a 300x200
			// region and ratio 1, r = 200 and x = (300 - 200) / 2 = 50, cutting columns 50 to 250.
			if ((srcW / (float) srcH) > aspectRatio) {
				int r = (int) (srcH * aspectRatio);
				int x = (srcW - r) / 2 + region.left;
				cut = new Rect(x, region.top, x + r, region.bottom);
			} else {
				int r = (int)(srcW / aspectRatio);
				int y = (srcH - r) / 2 + region.top;
				cut = new Rect(region.left, y, region.right, y + r);
			}
			// Clearing first stops the previous widget's picture from showing through transparent
			// parts of this one.
			tmpBitmap.eraseColor(Color.TRANSPARENT);
			tmpCanvas.drawBitmap(src, cut, new Rect(0, 0, tmpWidth, tmpHeight), paint);
		} catch (Throwable e) {
			Log.e("prepareTmpImage", e.getMessage(), e);
			Analytics.report("prepareTmpImage", e.getMessage(), e.getClass().getName());
		}
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		try {
			// Empties the preference file of each removed widget; an exception ends the loop,
			// leaving any later ids uncleared, and is only reported.
			for (int i = 0; i < appWidgetIds.length; i++ ) {
				SharedPreferences.Editor editor = context.getSharedPreferences("widget_" + appWidgetIds[i], Context.MODE_PRIVATE).edit();
				editor.clear();
				editor.commit();		
			}
		} catch (Exception e) {
			Analytics.report("AppWidgetDelete", e.getMessage(),e.getClass().getName());
		}
	}
	
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		// release bitmap
		if (tmpBitmap != null) {
			// Setting the fields to null makes renderWidget build a new bitmap if a widget is
			// added again.
			tmpBitmap.recycle();
			tmpBitmap = null;
			tmpCanvas = null;
		}
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager manager,int[] appWidgetIds) {
		for (int i = 0; i < appWidgetIds.length; i++) {
			final int id = appWidgetIds[i];
			// Each id gets its own thread, and the lock on renderWidget makes them draw one at a
			// time.
			new WidgetUpdateThread(this, context, id, manager).start();
		}
	}
	
}
