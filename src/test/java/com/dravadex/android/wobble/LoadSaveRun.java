package com.dravadex.android.wobble;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Test help: starts Wobble and waits for its load, makes image files, picks an image.
 */
public class LoadSaveRun {

	public static ActivityController<Wobble> start(Intent intent) throws Exception {
		ActivityController<Wobble> c = Robolectric.buildActivity(Wobble.class, intent).setup();
		final Wobble w = c.get();
		waitFor(w, new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() { return !w.loadingDialog.isShowing(); }
		});
		return c;
	}

	/** Idles the looper and draws the window until the condition holds (10 s at most). */
	public static void waitFor(Activity a, java.util.concurrent.Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		while (!done.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			a.getWindow().getDecorView().draw(new Canvas(frame));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the looper and draws the window n times, so the task thread runs n frames. */
	public static void frames(final Activity a, final int n) throws Exception {
		waitFor(a, new java.util.concurrent.Callable<Boolean>() {
			int i;
			public Boolean call() { return i++ >= n; }
		});
	}

	/** A PNG of w by h: left half red, right half blue. */
	public static Uri image(File folder, String name, int w, int h) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xffff0000);
		for (int x = w / 2; x < w; x++) for (int y = 0; y < h; y++) b.setPixel(x, y, 0xff0000ff);
		File f = new File(folder, name);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(f);
	}

	/** Picks the image as the gallery app would answer Wobble's request. */
	public static void pick(Wobble w, Uri uri) {
		w.activityController.pickImage();
		Intent request = shadowOf(w).getNextStartedActivity();
		shadowOf(w).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
	}
}
