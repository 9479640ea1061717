package com.dravadex.android.wobble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WobbleStartTest {

	@Test
	public void opensAndFinishesLoadingInEditMode() throws Exception {
		ActivityController<Wobble> c = Robolectric.buildActivity(Wobble.class).setup();
		Wobble w = c.get();
		long end = System.currentTimeMillis() + 10000;
		Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		while (w.loadingDialog.isShowing() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			w.getWindow().getDecorView().draw(new Canvas(frame));
			Thread.sleep(20);
		}
		assertFalse(w.loadingDialog.isShowing());
		assertEquals(4, w.tasks.getMode());
		c.pause().stop().destroy();
	}
}
