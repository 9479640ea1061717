package com.dravadex.android.wobble;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.view.MotionEvent;

import com.dravadex.android.wobble.view.WobbleView;

import java.io.*;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import task.TaskQueue;

/**
 * Starts Wobble and plays its display: a tick draws the window, which lets the task thread run one
 * frame, and waits until that frame has invalidated the wobble view again.
 */
public class EditorHarness {
	public final ActivityController<Wobble> controller;
	public final Wobble wobble;
	public final TaskQueue tasks;
	public final WobbleView view;
	final ShadowLooper main = shadowOf(Looper.getMainLooper());
	final Bitmap window = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);

	public EditorHarness() throws Exception {
		this(null);
	}

	/** Starts Wobble with the launching intent (null: the launcher's), and waits for its load. */
	public EditorHarness(Intent intent) throws Exception {
		controller = Robolectric.buildActivity(Wobble.class, intent).setup();
		wobble = controller.get();
		tasks = wobble.tasks;
		view = wobble.view;
		for (int i = 0; i < 500 && wobble.loadingDialog.isShowing(); i++) tick();
		tick();
	}

	public void tick() throws InterruptedException {
		main.idleFor(Duration.ofMillis(20));
		wobble.getWindow().getDecorView().draw(new Canvas(window));
		for (int i = 0; i < 5000 && !view.isDirty(); i++) {
			Thread.sleep(1);
			main.idleFor(Duration.ofMillis(1));
		}
	}

	public Bitmap viewFrame() {
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return b;
	}

	public void menu(int id) throws InterruptedException {
		shadowOf(wobble).clickMenuItem(id);
		tick();
	}

	public void click(int viewId) throws InterruptedException {
		wobble.findViewById(viewId).performClick();
		tick();
	}

	public IntentForResult next() {
		return shadowOf(wobble).getNextStartedActivityForResult();
	}

	/** Hands the app another app's result, as the host does. */
	public void answer(IntentForResult started, int resultCode, Intent data) throws InterruptedException {
		shadowOf(wobble).receiveResult(started.intent, resultCode, data);
		tick();
	}

	/** Picks uri through menu item 41 (samples) or 42 (gallery), answered as that app does. */
	public void pick(int menuId, Uri uri) throws InterruptedException {
		menu(menuId);
		answer(next(), Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** Loads a picked sample of the wobble view's size: view and image pixels agree. */
	public void loadImage(File file) throws Exception {
		pick(41, image(file, view.getWidth(), view.getHeight(), 8, 8));
	}

	public void drag(float x1, float y1, float x2, float y2) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		touch(t, MotionEvent.ACTION_DOWN, x1, y1);
		touch(t, MotionEvent.ACTION_MOVE, x2, y2);
		touch(t, MotionEvent.ACTION_UP, x2, y2);
		tick();
	}

	public void touch(long downTime, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** A PNG checkerboard of red and blue cells of cw by ch, red at the top left. */
	public static Uri image(File file, int w, int h, int cw, int ch) throws IOException {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				b.setPixel(x, y, (x / cw + y / ch) % 2 == 0 ? Color.RED : Color.BLUE);
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(file);
	}

	public void close() {
		controller.pause().stop().destroy();
	}
}
