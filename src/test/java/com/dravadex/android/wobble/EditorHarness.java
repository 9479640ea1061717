package com.dravadex.android.wobble;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import task.TaskQueue;

/**
 * Starts Wobble, waits for its load, draws frames and makes test images.
 */
public class EditorHarness {
	public final ActivityController<Wobble> controller = Robolectric.buildActivity(Wobble.class).setup();
	public final Wobble wobble = controller.get();
	public Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);

	public EditorHarness() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !wobble.loadingDialog.isShowing();
			}
		});
	}

	/** Runs the main looper and draws the window, which lets the task thread go on. */
	public Bitmap frame() {
		shadowOf(Looper.getMainLooper()).idle();
		wobble.getWindow().getDecorView().draw(new Canvas(frame));
		return frame;
	}

	public boolean waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) return false;
			frame();
			Thread.sleep(20);
		}
		return true;
	}

	public TaskQueue tasks() {
		return wobble.tasks;
	}

	/** Waits until the task queue runs in the given mode. */
	public boolean waitForMode(final int mode) throws Exception {
		return waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return wobble.tasks.getMode() == mode;
			}
		});
	}

	/** The activity the app started last, with its request code. */
	public IntentForResult next() {
		return shadowOf(wobble).getNextStartedActivityForResult();
	}

	/** Hands the app another app's result, as the host does. */
	public void answer(IntentForResult started, int resultCode, Intent data) {
		shadowOf(wobble).receiveResult(started.intent, resultCode, data);
		frame();
	}

	/** Writes a w x h PNG of two colours, left and right half, and returns its file uri. */
	public static Uri image(File file, int w, int h) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				b.setPixel(x, y, ((x / 8 + y / 8) % 2 == 0) ? 0xFFFF0000 : 0xFF0000FF);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(file);
	}

	public void close() {
		controller.pause().stop().destroy();
	}
}
