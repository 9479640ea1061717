/*
 * Tests the gallery dialog from menu item 7. Its first item is the app's own slot in preferences
 * "widget_0", and each bound widget adds a slot, such as widget 7's "widget_7". Tapping the own
 * slot leads straight to the name prompt, which saves only once an image is loaded. Tapping a
 * widget's slot offers items 0 to 2: load, save over and remove. tap and saveAs drive these
 * dialogs and idle the main looper so their work is done before the asserts.
 */
package com.dravadex.android.wobble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Gallery;

import com.dravadex.android.wobble.free.R;
import com.dravadex.android.wobble.widget.WobbleWidgetProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import image.BitmapDecoder;
import model.ModelHandle;
import model.WobbleModel;
import widgets.WidgetItem;

@RunWith(RobolectricTestRunner.class)
public class LoadSaveGalleryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	Context ctx = RuntimeEnvironment.getApplication();
	SharedPreferences own = ctx.getSharedPreferences("widget_0", 0);
	SharedPreferences seven = ctx.getSharedPreferences("widget_7", 0);

	/** Menu 7, then a tap on the gallery's item at pos; returns the gallery. */
	Gallery tap(Wobble w, int pos) {
		shadowOf(w).clickMenuItem(7);
		Gallery g = (Gallery) ShadowDialog.getLatestDialog().findViewById(R.id.gallery);
		// The adapter's own view for pos is passed as the clicked view, with pos as both position
		// and id.
		g.performItemClick(g.getAdapter().getView(pos, null, g), pos, pos);
		shadowOf(Looper.getMainLooper()).idle();
		return g;
	}

	void saveAs(String name) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.nameBox)).setText(name);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void emptyOwnSlotSavesAsTheGivenNameOnlyWithAnImage() throws Exception {
		EditorHarness h = new EditorHarness();
		Wobble w = h.wobble;
		Gallery g = tap(w, 0);
		// With no widget bound, only the own slot is listed.
		assertEquals(1, g.getAdapter().getCount());
		saveAs("none");
		// With no image loaded, the prompt saves nothing.
		assertNull(own.getString("imageUri", null));

		Uri uri = EditorHarness.image(tmp.newFile("a.png"), 60, 40, 30, 40);
		h.pick(42, uri);
		g = tap(w, 0);
		saveAs("mine");
		assertEquals("mine", own.getString("name", null));
		assertEquals(uri.toString(), own.getString("imageUri", null));
		// The second dialog shown in this test, the gallery, is closed once the save is done.
		assertFalse(ShadowDialog.getShownDialogs().get(1).isShowing());
		shadowOf(w).clickMenuItem(7);
		// After menu 7 again, the gallery's adapter names the own slot with the saved name.
		assertEquals("mine", ((WidgetItem) g.getAdapter().getItem(0)).name);
		h.close();
	}

	@Test
	public void savedSlotLoadsSavesOverAndRemoves() throws Exception {
		// Binding widget id 7 to the provider makes the gallery list a second slot, read from
		// "widget_7".
		shadowOf(AppWidgetManager.getInstance(ctx)).bindAppWidgetId(7, new ComponentName(ctx, WobbleWidgetProvider.class));
		Uri b = EditorHarness.image(tmp.newFile("b.png"), 60, 40, 30, 40);
		WobbleModel m = new WobbleModel();
		m.name = "seven";
		m.setImage(b, BitmapDecoder.decodeBitmap(ctx.getContentResolver(), b), null);
		m.addHandle(new ModelHandle());
		// Writes a model with one handle into widget 7's slot before the app starts.
		m.save(seven);

		EditorHarness h = new EditorHarness();
		Wobble w = h.wobble;
		Gallery g = tap(w, 1);
		Dialog gallery = ShadowDialog.getShownDialogs().get(1);
		assertEquals(2, g.getAdapter().getCount());
		// Item 0 loads the slot into the editor, image and handle both, and closes the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(b, w.model.imageUri);
		assertEquals(1, w.model.handleCount);
		assertFalse(gallery.isShowing());

		Uri a = EditorHarness.image(tmp.newFile("a.png"), 60, 40, 30, 40);
		h.pick(42, a);
		tap(w, 1);
		// Item 1 saves the current model over the slot under a new name; the saved handle count is
		// 0.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		saveAs("over");
		assertEquals("over", seven.getString("name", null));
		assertEquals(a.toString(), seven.getString("imageUri", null));
		assertEquals(0, seven.getInt("handleCount", -1));

		g = tap(w, 1);
		// Item 2 removes the slot: its image URI is cleared and the gallery lists only the own
		// slot.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertNull(seven.getString("imageUri", null));
		assertEquals(1, g.getAdapter().getCount());
		h.controller.pause();
		// Pausing afterwards does not write the removed slot back.
		assertNull(seven.getString("imageUri", null));
		h.controller.stop().destroy();
	}
}
