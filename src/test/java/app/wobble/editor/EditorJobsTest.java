/*
 * Robolectric tests that drive the Wobble editor through EditorHarness, using menu ids, clicks,
 * drags, touches and answers to started activities, then check the WobbleModel, the harness mode,
 * dialogs, toasts and started intents. start registers a shadow accelerometer before the harness
 * is built, and stop closes the harness after each test. The helpers at the end turn menu and
 * button state into short strings and check chooser intents.
 */
package app.wobble.editor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.android.internal.view.menu.MenuBuilder;
import com.dravadex.android.wobble.EditorHarness;
import com.dravadex.android.wobble.Wobble;
import com.dravadex.android.wobble.free.R;

import help.HelpDialog;
import host.MediaStoreProvider;
import model.*;

import java.io.File;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {
	/**
	 * Holds the image files each test writes.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	ShadowSensorManager sensors;
	EditorHarness h;
	Wobble w;
	WobbleModel m;

	@Before
	public void start() throws Exception {
		// The sensor is added before EditorHarness is created, so it exists when the editor
		// starts.
		sensors = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(accel);
		h = new EditorHarness();
		w = h.wobble;
		m = w.model;
	}

	@After
	public void stop() {
		h.close();
	}

	@Test
	public void choosesSampleGalleryAndCameraImages() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		// Menu 41 asks for a sample, 42 for a gallery image; 43 needs external storage.
		h.menu(41);
		IntentForResult r = h.next();
		assertEquals("com.dravadex.android.wobble.PICK_SAMPLE", r.intent.getAction());
		// Writes an image 40 pixels wide to the file and answers with its uri.
		h.answer(r, Activity.RESULT_OK, new Intent().setData(EditorHarness.image(tmp.newFile("a"), 40, 30, 8, 8)));
		assertEquals(40, m.image.getWidth());
		assertEquals(View.VISIBLE, w.findViewById(R.id.btnAdd).getVisibility());
		// Adds a handle, so the next image can show that loading removes it and clears the
		// selection.
		h.menu(1);
		h.menu(42);
		r = h.next();
		Intent pick = r.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		h.answer(r, Activity.RESULT_OK, new Intent().setData(EditorHarness.image(tmp.newFile("b"), 50, 30, 8, 8)));
		assertEquals(50, m.image.getWidth());
		assertEquals(0, m.handleCount);
		assertNull(m.activeHandle);

		// A camera answers with no intent, or with one that has no data.
		for (Intent answer : new Intent[] { null, new Intent() }) {
			h.click(R.id.image);
			// Item 2 of the image dialog starts the camera; item 0, further down, uses request
			// code 3110.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
			r = h.next();
			Intent camera = r.intent.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			Uri capture = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// The test writes the photo at the path the editor asked for, so the image must come
			// from EXTRA_OUTPUT, not from the answer.
			EditorHarness.image(new File(capture.getPath()), 60, 30, 8, 8);
			h.answer(r, Activity.RESULT_OK, answer);
			assertEquals(capture, m.imageUri);
			assertEquals(60, m.image.getWidth());
		}

		Bitmap old = m.image;
		h.click(R.id.image);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		r = h.next();
		assertEquals(3110, r.requestCode);
		// A uri to a file that does not exist fails to decode: a toast is shown and the old bitmap
		// stays.
		h.answer(r, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(tmp.getRoot(), "none"))));
		assertEquals(w.getString(R.string.error_loading_image), ShadowToast.getTextOfLatestToast());
		assertSame(old, m.image);

		// With storage removed, menu 43 only shows a toast and starts nothing, so next() is null.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		h.menu(43);
		assertEquals(w.getString(R.string.error_no_sd_card), ShadowToast.getTextOfLatestToast());
		assertNull(h.next());
	}

	@Test
	public void addsSelectsMovesScalesAndRemovesHandlesInEditModeOnly() throws Exception {
		h.loadImage(tmp.newFile("a"));
		h.menu(1);
		ModelHandle a = m.activeHandle;
		// The first handle sits at 80, 80 with size 80, covering 40 to 120 on both axes.
		assertEquals("(80.0, 80.0) (80.0, 80.0)", a.position + " " + a.scale);
		// The drag starts outside the handle, so the position stays and only the size changes.
		h.drag(160, 160, 240, 240); // from outside: twice as far from the centre, halved: 1.5 times
		assertEquals("(80.0, 80.0) (120.0, 120.0)", a.position + " " + a.scale);
		// A handle added by the button copies the selected one's rectangle.
		h.click(R.id.btnAdd);
		ModelHandle b = m.activeHandle;
		assertEquals("(80.0, 80.0) (120.0, 120.0)", b.position + " " + b.scale);
		// b is in slot 1 and handleAt scans from the top slot, so b moves while a stays.
		h.drag(80, 80, 200, 190); // the top one is taken
		assertEquals("(200.0, 190.0)", b.position.toString());
		assertSame(b, m.activeHandle);
		// A drag that doesn't move selects the handle under it; with b moved away only a is there.
		h.drag(80, 80, 80, 80);
		assertSame(a, m.activeHandle);
		// Menu 22 removes the selected a from slot 0, so b moves into slot 0 and nothing stays
		// selected.
		h.menu(22);
		assertSame(b, m.handles[0]);
		assertNull(m.activeHandle);
		// Selects b at its new place so the delete button can remove it.
		h.drag(200, 190, 200, 190);
		h.click(R.id.btnDelete);
		assertEquals(0, m.handleCount);

		h.menu(1);
		// Menu 3 switches to preview (mode 1); there, menu 1, menu 22 and a drag all leave the one
		// handle as it was.
		h.menu(3);
		assertEquals(1, h.tasks.getMode());
		h.menu(1);
		h.menu(22);
		h.drag(80, 80, 150, 150);
		assertEquals(1, m.handleCount);
		assertEquals("(80.0, 80.0)", m.handles[0].position.toString());
	}

	@Test
	public void wobblinessGoesToAllHandlesOrTheSelectedOne() throws Exception {
		h.loadImage(tmp.newFile("a"));
		h.menu(1);
		ModelHandle a = m.activeHandle;
		// A second handle; a stays in slot 0 and the new one is selected.
		h.menu(1);
		h.click(R.id.btnSettings);
		Dialog d = ShadowDialog.getLatestDialog();
		SeekBar bar = d.findViewById(R.id.seekBar);
		// The model's default 0.5 shows as 50 out of 100.
		assertEquals(50, bar.getProgress());
		bar.setProgress(80);
		d.findViewById(R.id.okBtn).performClick();
		// With the apply-all box as it opens, 80 reaches the model and both handles as 0.8.
		assertEquals("0.8 0.8 0.8", m.value + " " + a.value + " " + m.activeHandle.value);
		// Menu 23 shows the dialog again; the test keeps using the same views.
		h.menu(23);
		((CheckBox) d.findViewById(R.id.cbApplyAll)).setChecked(false);
		bar.setProgress(20);
		d.findViewById(R.id.okBtn).performClick();
		h.menu(23);
		bar.setProgress(90);
		d.findViewById(R.id.cancelBtn).performClick();
		assertFalse(d.isShowing());
		// The model and a stay 0.8, only the selected handle took 0.2, and the cancelled 90
		// changed nothing.
		assertEquals("0.8 0.8 0.2", m.value + " " + a.value + " " + m.activeHandle.value);
	}

	@Test
	public void previewWobblesTheImageUnderTheHandleOnly() throws Exception {
		h.loadImage(tmp.newFile("a"));
		h.menu(1); // over 40..120 on both axes
		ModelHandle handle = m.activeHandle;
		h.click(R.id.btnView);
		assertEquals(1, h.tasks.getMode());
		// The first tick renders the still frame before any sensor event.
		h.tick();
		Bitmap still = h.viewFrame(), shaken = still;
		// Sends x accelerations alternating 0 and 6, up to 100 times, until a frame differs.
		for (int i = 0; i < 100 && shaken.sameAs(still); i++) {
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel)
					.setValues(new float[] {i % 2 * 6, 0, 0}).setTimestamp(i).build());
			h.tick();
			shaken = h.viewFrame();
		}
		int inside = 0;
		// Every changed pixel must lie inside the handle's 40 to 120 square, and at least one must
		// change.
		for (int x = 0; x < still.getWidth(); x++)
			for (int y = 0; y < still.getHeight(); y++)
				if (shaken.getPixel(x, y) != still.getPixel(x, y)) {
					assertTrue(x + "," + y, x >= 40 && x < 120 && y >= 40 && y < 120);
					inside++;
				}
		assertTrue(inside > 0);

		h.click(R.id.btnEdit);
		assertEquals(4, h.tasks.getMode());
		// Back in edit mode (4) the handle keeps its spring offset; switching with menu 3 then
		// zeroes it.
		assertNotEquals(0, Math.abs(handle.offsetX) + Math.abs(handle.offsetY), 0);
		h.menu(3);
		assertEquals(0, Math.abs(handle.offsetX) + Math.abs(handle.offsetY), 0);
		long t = SystemClock.uptimeMillis();
		// Both events share one time: a press at the handle centre dragged 35 pixels right must
		// push offsetX above zero within 100 ticks.
		h.touch(t, MotionEvent.ACTION_DOWN, 80, 80);
		h.touch(t, MotionEvent.ACTION_MOVE, 115, 80);
		for (int i = 0; i < 100 && handle.offsetX == 0; i++) h.tick();
		assertTrue(handle.offsetX > 0);
	}

	@Test
	public void infoDemoAndLogoOpenTheirAddressesAndHelpPages() throws Exception {
		h.click(R.id.info);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.fullBtn).performClick();
		opens(R.string.full_version_url);
		d.findViewById(R.id.slidemeBtn).performClick();
		opens(R.string.slideme_url);
		h.click(R.id.homeAd);
		AlertDialog demo = ShadowAlertDialog.getLatestAlertDialog();
		// Each button of the demo dialog acts only after a tick.
		demo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		h.tick();
		opens(R.string.slideme_url);
		demo.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		h.tick();
		opens(R.string.full_version_url);
		h.click(R.id.dravadex_logo);
		opens(R.string.dravadex_url);

		h.click(R.id.help);
		HelpDialog help = (HelpDialog) ShadowDialog.getLatestDialog();
		View prev = help.findViewById(R.id.btnPrev), next = help.findViewById(R.id.btnNext), exit = help.findViewById(R.id.btnExit);
		TextView text = help.findViewById(R.id.tvHelp);
		// Flags are prev, next, exit: the first page hides prev, middle pages hide exit, the fifth
		// and last hides next.
		assertEquals(w.getString(R.string.help1) + " -++", text.getText() + " " + shown(prev, next, exit));
		next.performClick();
		assertEquals(w.getString(R.string.help2) + " ++-", text.getText() + " " + shown(prev, next, exit));
		// Three more clicks go from page 2 to page 5.
		for (int i = 0; i < 3; i++) next.performClick();
		assertEquals(w.getString(R.string.help5) + " +-+", text.getText() + " " + shown(prev, next, exit));
		prev.performClick();
		assertEquals(w.getString(R.string.help4), text.getText().toString());
		next.performClick();
		exit.performClick();
		assertFalse(help.isShowing());
	}

	/**
	 * Each listed view must fit its text on one line, so the help and wobbliness dialogs must be
	 * wide enough.
	 */
	@Test
	public void helpAndWobblinessDialogsAreAsWideAsTheirText() throws Exception {
		h.click(R.id.help);
		Dialog help = ShadowDialog.getLatestDialog();
		((TextView) help.findViewById(R.id.tvHelp)).setText("Choose an image.");
		h.tick();
		oneLine(help, R.id.tvHelp, R.id.btnNext, R.id.btnExit);
		help.dismiss();
		h.loadImage(tmp.newFile("a"));
		h.menu(1);
		h.click(R.id.btnSettings);
		oneLine(ShadowDialog.getLatestDialog(), R.id.okBtn, R.id.cancelBtn);
	}

	/**
	 * The failure message names the text and width, showing how narrow a wrapped view was.
	 */
	static void oneLine(Dialog d, int... ids) {
		for (int id : ids) {
			TextView v = d.findViewById(id);
			assertEquals(v.getText() + " " + v.getWidth(), 1, v.getLineCount());
		}
	}

	@Test
	public void anImageChosenInPreviewReturnsToEditing() throws Exception {
		// Choosing an image from item 1 while in preview must return to edit mode (4), where menu
		// 1 adds a handle again.
		h.loadImage(tmp.newFile("a"));
		h.click(R.id.btnView);
		h.click(R.id.image);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		h.answer(h.next(), Activity.RESULT_OK, new Intent().setData(EditorHarness.image(tmp.newFile("b"), 50, 30, 8, 8)));
		assertEquals(4, h.tasks.getMode());
		h.menu(1);
		assertEquals(1, m.handleCount);
	}

	@Test
	public void menuAndButtonsFollowTheState() throws Exception {
		Menu menu = new MenuBuilder(w);
		w.onCreateOptionsMenu(menu);
		// Before any image only items 7, 4 and 6 show, none of 3, 22 or 23 is enabled, and no
		// button shows.
		assertEquals("---746 --- -----", state(menu));
		h.loadImage(tmp.newFile("a"));
		// With an image every listed item shows and only the add button appears.
		assertEquals("325746 --- --+--", state(menu));
		h.menu(1);
		// With a selected handle all three items are enabled, and every button but edit shows.
		assertEquals("325746 32223 +-+++", state(menu));
		h.menu(22);
		assertEquals("325746 --- --+--", state(menu));
		h.menu(1);
		h.click(R.id.btnView);
		// In preview only items 3 and 6 show, only 3 is enabled and only the edit button appears.
		assertEquals("3----6 3-- -+---", state(menu));
		assertEquals(w.getString(R.string.edit), menu.findItem(3).getTitle());
	}

	/** Visible menu items, enabled ones, visible buttons. */
	String state(Menu menu) {
		// Ids or dashes for six items' visibility, then for three items' enabled state, then plus
		// or minus for the buttons view, edit, add, delete and settings.
		String s = "";
		for (int id : new int[] {3, 2, 5, 7, 4, 6}) s += menu.findItem(id).isVisible() ? id : "-";
		s += " ";
		for (int id : new int[] {3, 22, 23}) s += menu.findItem(id).isEnabled() ? id : "-";
		View[] buttons = new View[5];
		int[] ids = {R.id.btnView, R.id.btnEdit, R.id.btnAdd, R.id.btnDelete, R.id.btnSettings};
		for (int i = 0; i < 5; i++) buttons[i] = w.findViewById(ids[i]);
		return s + " " + shown(buttons);
	}

	static String shown(View... views) {
		String s = "";
		// A view that is missing counts as hidden.
		for (View v : views) s += v != null && v.getVisibility() == View.VISIBLE ? "+" : "-";
		return s;
	}

	/**
	 * The next started activity must be a chooser wrapping a VIEW intent for the address in the
	 * given string resource.
	 */
	void opens(int url) {
		Intent chooser = shadowOf(w).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW + " " + w.getString(url), view.getAction() + " " + view.getDataString());
	}
}
