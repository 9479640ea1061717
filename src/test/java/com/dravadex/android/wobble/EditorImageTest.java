package com.dravadex.android.wobble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.dravadex.android.wobble.free.R;

import host.MediaScanner;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorImageTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void menuAndImageDialogLoadSampleGalleryAndCameraImages() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		EditorHarness h = new EditorHarness();
		Wobble w = h.wobble;
		Intent a = new Intent().setData(EditorHarness.image(tmp.newFile("a.png"), 40, 30));

		h.menu(41);
		IntentForResult r = h.next();
		assertEquals("com.dravadex.android.wobble.PICK_SAMPLE", r.intent.getAction());
		h.answer(r, Activity.RESULT_OK, a);
		assertEquals(40, w.model.image.getWidth());
		assertEquals(View.VISIBLE, w.findViewById(R.id.btnAdd).getVisibility());
		h.menu(1);
		assertEquals(1, w.model.handleCount);

		h.menu(42);
		r = h.next();
		assertEquals(Intent.ACTION_PICK, ((Intent) r.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		h.answer(r, Activity.RESULT_OK, new Intent().setData(EditorHarness.image(tmp.newFile("b.png"), 50, 30)));
		assertEquals(50, w.model.image.getWidth());
		assertEquals(0, w.model.handleCount);
		assertNull(w.model.activeHandle);

		h.click(R.id.image);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		r = h.next();
		Intent camera = r.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri capture = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		EditorHarness.image(new File(capture.getPath()), 60, 30);
		h.answer(r, Activity.RESULT_OK, null);
		assertEquals(capture, w.model.imageUri);
		assertEquals(60, w.model.image.getWidth());

		Bitmap old = w.model.image;
		h.click(R.id.image);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		r = h.next();
		assertEquals(3110, r.requestCode);
		h.answer(r, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(tmp.getRoot(), "none.png"))));
		assertEquals(w.getString(R.string.error_loading_image), ShadowToast.getTextOfLatestToast());
		assertSame(old, w.model.image);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		h.menu(43);
		assertEquals(w.getString(R.string.error_no_sd_card), ShadowToast.getTextOfLatestToast());
		assertNull(h.next());
		h.close();
	}
}
