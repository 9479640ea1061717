/*
 * Drives the sample picker activity under Robolectric against a MediaStore provider kept in
 * SQLite. The tests seed image rows, open the activity with the pick intent, then check its grid,
 * its toasts and the result it finishes with. Each test calls open, which stores the controller
 * that tearDown winds down, so a test that never opened the activity would fail in tearDown.
 */
package com.dravadex.android.wobble.samples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.dravadex.android.wobble.free.R;
import host.MediaStoreProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SamplesTest {

	private ActivityController<Samples> c;

	@Before
	public void setUp() {
		// The provider has to be registered under the "media" authority before any row is inserted
		// or queried, because addImage and the activity both reach images through it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	@After
	public void tearDown() {
		c.pause().stop().destroy();
	}

	/**
	 * Inserts one image row whose data path is folder/name and whose bucket id is the hash key of
	 * the folder string, so different folder strings give different buckets.
	 */
	private void addImage(String folder, String name) {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, folder + "/" + name);
		v.put(MediaStore.Images.Media.BUCKET_ID, image.ImageManager.hashKey(folder));
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
	}

	private Samples open() {
		// setup takes the activity through create, start and resume. Idling the main looper then
		// runs the work it posted, so the grid is filled before the caller looks at it.
		c = Robolectric.buildActivity(Samples.class, new Intent("com.dravadex.android.wobble.PICK_SAMPLE")).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return c.get();
	}

	private GridView grid(Samples s) {
		return (GridView) s.findViewById(R.id.samplesGrid);
	}

	@Test
	public void gridListsSamplesFolderAndTapReturnsImage() {
		addImage(Samples.folder, "a.png");
		// This folder string differs from Samples.folder and so hashes to another bucket id, which
		// is why only a.png is expected in the grid.
		addImage(Samples.folder + "/../Other", "b.png");
		Samples s = open();
		GridView g = grid(s);
		assertEquals(1, g.getAdapter().getCount());
		g.performItemClick(null, 0, 0);
		ShadowActivity a = shadowOf(s);
		assertEquals(Activity.RESULT_OK, a.getResultCode());
		assertEquals("SAMPLE_SELECTED", a.getResultIntent().getAction());
		assertEquals(Uri.parse(Samples.folder + "/a.png"), a.getResultIntent().getData());
		assertTrue(s.isFinishing());
	}

	@Test
	public void emptyFolderSaysNoSamplesFound() {
		Samples s = open();
		assertEquals(0, grid(s).getAdapter().getCount());
		assertEquals(s.getString(R.string.no_samples_found), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadWithoutNetworkSaysNoInternet() {
		Samples s = open();
		// Robolectric otherwise reports an active network; clearing it sends the download button
		// down its offline path.
		shadowOf((ConnectivityManager) s.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		s.findViewById(R.id.btnDownload).performClick();
		assertEquals(s.getString(R.string.error_no_internet), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(s).getNextStartedActivityForResult());
	}

	@Test
	public void downloadRescansWithoutImageAndHandsOnImage() {
		Samples s = open();
		s.findViewById(R.id.btnDownload).performClick();
		ShadowActivity.IntentForResult started = shadowOf(s).getNextStartedActivityForResult();
		assertEquals("com.dravadex.android.wobble.DOWNLOAD_SAMPLE", started.intent.getAction());
		assertEquals(1, started.requestCode);

		// With new.png now in the folder, a cancelled download makes the activity rescan and stay
		// open. A result carrying an image uri is passed straight back as the selection and closes
		// the activity.
		addImage(Samples.folder, "new.png");
		shadowOf(s).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertEquals(1, grid(s).getAdapter().getCount());
		assertFalse(s.isFinishing());

		Uri image = Uri.parse("content://media/external/images/media/1");
		shadowOf(s).receiveResult(started.intent, Activity.RESULT_OK, new Intent("IMAGE_DOWNLOADED", image));
		assertEquals("SAMPLE_SELECTED", shadowOf(s).getResultIntent().getAction());
		assertEquals(image, shadowOf(s).getResultIntent().getData());
		assertTrue(s.isFinishing());
	}
}
