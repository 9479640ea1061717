package com.dravadex.android.wobble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.dravadex.android.wobble.free.R;
import com.dravadex.android.wobble.widget.WobbleWidgetProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetEditTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void editsTheWidgetsSlotUpdatesItOnPauseAndReopensInPreview() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(ctx));
		int id = widgets.createWidget(WobbleWidgetProvider.class, R.layout.widget);
		Intent open = new Intent(ctx, Wobble.class).setData(Uri.parse("widget://" + id));

		EditorHarness h = new EditorHarness(open);
		assertEquals(id, h.wobble.model.widgetId);
		assertEquals(4, h.tasks.getMode());
		// Cells 50 wide make the 100 by 100 image red on its left half and blue on its right.
		Uri uri = EditorHarness.image(tmp.newFile("a.png"), 100, 100, 50, 100);
		h.pick(42, uri);
		h.controller.pause();
		assertEquals(uri.toString(), ctx.getSharedPreferences("widget_" + id, 0).getString("imageUri", null));
		ImageView v = (ImageView) widgets.getViewFor(id).findViewById(R.id.contentImage);
		// The widget shows the image: red on the left, blue on the right. Paused, the app draws no
		// frames: only the looper is idled while the widget's update thread runs.
		Bitmap b = null;
		// Polls up to 500 times, 20 ms apart, until the widget's bitmap shows red at x 3 and blue
		// at x 146 on row 75. The bitmap is thus wider than the 100 pixel image.
		for (int i = 0; i < 500 && (b == null || b.getPixel(3, 75) != 0xffff0000 || b.getPixel(146, 75) != 0xff0000ff); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		}
		assertEquals(0xffff0000, b.getPixel(3, 75));
		assertEquals(0xff0000ff, b.getPixel(146, 75));
		h.controller.stop().destroy();

		h = new EditorHarness(new Intent(ctx, Wobble.class).setData(Uri.parse("widget://" + id)));
		assertEquals(uri, h.wobble.model.imageUri);
		for (int i = 0; i < 10; i++) h.tick();
		// Ticks give the reopened editor time to settle before its mode is checked.
		assertEquals(1, h.tasks.getMode());
		h.close();
	}
}
