/*
 * Drives the home-screen widget provider under Robolectric by sending it the platform's update and
 * delete broadcasts. Each widget reads its image and crop from a SharedPreferences slot named
 * widget_ plus its id, which the tests fill by saving a WobbleModel. Rendering runs on
 * WidgetUpdateThread instances, so the update helper waits for those threads before it reads the
 * ImageView's bitmap.
 */
package com.dravadex.android.wobble.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.dravadex.android.wobble.EditorHarness;
import com.dravadex.android.wobble.Wobble;
import com.dravadex.android.wobble.free.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import image.BitmapDecoder;
import model.WobbleModel;

@RunWith(RobolectricTestRunner.class)
public class WobbleWidgetProviderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Robolectric's widget manager creates the widgets and holds the views the provider pushes to
	 * them.
	 */
	ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(ctx));

	/** Asks for an update of the widget ids as Wobble does; the bitmap the first shows once its update threads have ended. */
	Bitmap update(int... ids) throws Exception {
		ctx.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, ctx, WobbleWidgetProvider.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
		// Idling delivers the broadcast so the provider starts its threads. Each thread is then
		// joined for up to 10 s, so a hung render fails the test instead of blocking it.
		shadowOf(Looper.getMainLooper()).idle();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof WidgetUpdateThread) t.join(10000);
		}
		return shown(ids[0]);
	}

	Bitmap shown(int id) {
		return ((BitmapDrawable) view(id).getDrawable()).getBitmap();
	}

	ImageView view(int id) {
		return (ImageView) widgets.getViewFor(id).findViewById(R.id.contentImage);
	}

	@Test
	public void rendersTheSlotCropCentredWithATapThatEditsItAndTheBackgroundOnceEmpty() throws Exception {
		int id = widgets.createWidget(WobbleWidgetProvider.class, R.layout.widget);
		// 300 by 100: red left of x 150, blue right of it; the crop's centred square is all blue.
		Uri uri = EditorHarness.image(tmp.newFile("a.png"), 300, 100, 150, 100);
		WobbleModel m = new WobbleModel();
		// The crop spans x 100 to 300, 200 by 100. Its centred 100 by 100 square spans x 150 to
		// 250, right of the colour edge. The 150 by 150 rendering should therefore be blue near
		// both sides, at x 3 and at x 146.
		m.setImage(uri, BitmapDecoder.decodeBitmap(ctx.getContentResolver(), uri), new Rect(100, 0, 300, 100));
		SharedPreferences slot = ctx.getSharedPreferences("widget_" + id, 0);
		m.save(slot);

		Bitmap b = update(id);
		assertEquals(150, b.getWidth());
		assertEquals(150, b.getHeight());
		assertEquals(0xff0000ff, b.getPixel(3, 75));
		assertEquals(0xff0000ff, b.getPixel(146, 75));

		view(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Wobble.class.getName(), open.getComponent().getClassName());
		assertEquals(Uri.parse("widget://" + id), open.getData());

		// Once the slot is emptied, the provider should fall back to the widget_bg drawable; the
		// test compares the centre pixel.
		slot.edit().clear().commit();
		Bitmap bg = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.widget_bg);
		assertEquals(bg.getPixel(75, 75), update(id).getPixel(75, 75));
	}

	@Test
	public void eachWidgetOfOneUpdateShowsItsOwnSlot() throws Exception {
		int red = widgets.createWidget(WobbleWidgetProvider.class, R.layout.widget);
		int empty = widgets.createWidget(WobbleWidgetProvider.class, R.layout.widget);
		Uri uri = EditorHarness.image(tmp.newFile("red.png"), 100, 100, 100, 100);
		WobbleModel m = new WobbleModel();
		m.setImage(uri, BitmapDecoder.decodeBitmap(ctx.getContentResolver(), uri), new Rect(0, 0, 100, 100));
		m.save(ctx.getSharedPreferences("widget_" + red, 0));
		// One broadcast carries both ids. The second widget has no saved model, so it should show
		// the background while the first shows its red image.
		update(red, empty);
		Bitmap bg = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.widget_bg);
		assertEquals(0xffff0000, shown(red).getPixel(75, 75));
		assertEquals(bg.getPixel(75, 75), shown(empty).getPixel(75, 75));
	}

	@Test
	public void deletingAWidgetClearsItsSlot() throws Exception {
		int id = widgets.createWidget(WobbleWidgetProvider.class, R.layout.widget);
		SharedPreferences slot = ctx.getSharedPreferences("widget_" + id, 0);
		// A stored imageUri stands in for a filled slot; the delete broadcast should leave the
		// slot without it.
		slot.edit().putString("imageUri", "file:///x.png").commit();
		ctx.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(ctx, WobbleWidgetProvider.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(slot.getString("imageUri", null));
	}
}
