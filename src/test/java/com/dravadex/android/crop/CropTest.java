/*
 * Tests the crop round trip from the editor. After a picked image as wide as the view and 200
 * pixels high, menu item 5 starts CropActivity with the image's URI and a rect extra. A cancel
 * leaves the model's image rect as it was. A move and then a border drag return a rect in image
 * pixels, which the editor stores and centres its view on. The start helper runs the activity and
 * checks the drawn image, and drag sends one down, move and up gesture.
 */
package com.dravadex.android.crop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.os.*;
import android.view.MotionEvent;

import com.dravadex.android.wobble.*;
import com.dravadex.android.wobble.free.R;

import geom.Vec2;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class CropTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void cropActivityReturnsTheMovedAndResizedSelectionInImagePixels() throws Exception {
		EditorHarness h = new EditorHarness();
		Wobble w = h.wobble;
		int vw = h.view.getWidth(), vh = h.view.getHeight();
		h.pick(41, EditorHarness.image(tmp.newFile("a.png"), vw, 200, 8, 8));
		h.menu(5);
		IntentForResult started = h.next();
		assertEquals(CropActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(w.model.imageUri, started.intent.getData());
		assertEquals(new Rect(0, 0, vw, vh), started.intent.getParcelableExtra("rect"));

		ActivityController<CropActivity> c = start(started.intent);
		CropActivity crop = c.get();
		crop.findViewById(R.id.cancelButton).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
		assertNull(shadowOf(crop).getResultIntent());
		c.pause().stop().destroy();
		// The shadow does not deliver the result by itself, so the harness hands it back; after
		// the cancel the model keeps the whole image, 0,0 to vw,200.
		h.answer(started, Activity.RESULT_CANCELED, null);
		assertEquals(new Rect(0, 0, vw, 200), w.model.imageRect);

		h.menu(5);
		c = start(h.next().intent);
		crop = c.get();
		// the image fills the width at scale 1; the selection keeps the view's shape, as high as the image
		float top = (crop.cropView.getHeight() - 200) / 2f, width = 200f * vw / vh;
		// A drag that starts at the selection's centre moves it, so its centre goes from width / 2
		// to cx.
		drag(crop, width / 2, top + 100, width / 2 + 100, top + 100); // inside: moves
		float cx = width / 2 + 100;
		// The drag starts 5 pixels inside the left border and moves by width / 4 - 2.5, so the
		// selection shrinks around cx to width / 2 wide and 100 high, rows 50 to 150 of the image.
		drag(crop, cx - width / 2 + 5, top + 100, cx - width / 4 + 2.5f, top + 100); // at the border: half as far, half as big
		crop.findViewById(R.id.okButton).performClick();
		Rect rect = new Rect((int) (cx - width / 4), 50, (int) (cx + width / 4), 150);
		assertEquals(rect, shadowOf(crop).getResultIntent().getParcelableExtra("rect"));
		c.pause().stop().destroy();
		h.answer(started, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		assertEquals(rect, w.model.imageRect);
		// mapPoint takes the view's centre into image pixels; after the crop it must land within
		// half a pixel of the selection's centre.
		Vec2 centre = new Vec2();
		centre.set(vw / 2f, vh / 2f);
		h.view.mapPoint(centre, centre);
		assertEquals(rect.exactCenterX(), centre.x, 0.5f);
		assertEquals(rect.exactCenterY(), centre.y, 0.5f);
		h.close();
	}

	/**
	 * Sets the activity up and idles the main looper, up to 500 times at 10 ms each, while the
	 * progress dialog shows. It then checks the checkerboard at scale 1: centred vertically, x 5
	 * lies in the first red cell and x 13 in the blue cell next to it.
	 */
	private static ActivityController<CropActivity> start(Intent intent) throws Exception {
		ActivityController<CropActivity> c = Robolectric.buildActivity(CropActivity.class, intent).setup();
		CropActivity crop = c.get();
		for (int i = 0; i < 500 && crop.progressDialog.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Bitmap b = Bitmap.createBitmap(crop.cropView.getWidth(), crop.cropView.getHeight(), Bitmap.Config.ARGB_8888);
		crop.cropView.draw(new Canvas(b));
		float top = (b.getHeight() - 200) / 2f;
		assertEquals(Color.RED, b.getPixel(5, (int) top + 5));
		assertEquals(Color.BLUE, b.getPixel(13, (int) top + 5));
		return c;
	}

	/**
	 * All three events share the down time t; the move comes 10 ms and the up 20 ms after it, with
	 * no looper idling between them.
	 */
	private static void drag(CropActivity crop, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		crop.cropView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		crop.cropView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
		crop.cropView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
	}
}
