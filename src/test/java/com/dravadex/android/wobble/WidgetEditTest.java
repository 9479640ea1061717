package com.dravadex.android.wobble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.dravadex.android.wobble.free.R;
import com.dravadex.android.wobble.widget.WobbleWidgetProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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

		ActivityController<Wobble> c = LoadSaveRun.start(open);
		final Wobble w = c.get();
		assertEquals(id, w.model.widgetId);
		assertEquals(4, w.tasks.getMode());
		Uri uri = LoadSaveRun.image(tmp.getRoot(), "a.png", 100, 100);
		LoadSaveRun.pick(w, uri);
		c.pause();
		assertEquals(uri.toString(), ctx.getSharedPreferences("widget_" + id, 0).getString("imageUri", null));
		final ImageView v = (ImageView) widgets.getViewFor(id).findViewById(R.id.contentImage);
		// The widget shows the image: red on the left, blue on the right.
		LoadSaveRun.waitFor(w, new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
				return b.getPixel(3, 75) == 0xffff0000 && b.getPixel(146, 75) == 0xff0000ff;
			}
		});
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		assertEquals(0xffff0000, b.getPixel(3, 75));
		assertEquals(0xff0000ff, b.getPixel(146, 75));
		c.stop().destroy();

		c = LoadSaveRun.start(new Intent(ctx, Wobble.class).setData(Uri.parse("widget://" + id)));
		assertEquals(uri, c.get().model.imageUri);
		LoadSaveRun.frames(c.get(), 10);
		assertEquals(1, c.get().tasks.getMode());
		c.pause().stop().destroy();
	}
}
