/*
 * Tests the samples gallery against a local SamplesServer and a MediaStoreProvider under "media",
 * with external storage mounted. It covers feed paging, thumbnails through CacheManager, and
 * Select and Save of a sample into the media store. It also covers failures from a blocked folder,
 * a stopped server and missing feeds. Each test opens the activity with a DOWNLOAD_SAMPLE intent
 * whose data is a URL on the server, then waits for the choose_image title. tearDown destroys c,
 * so every test must open the activity.
 */
package com.dravadex.android.wobble.samples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.cache.CacheManager;
import com.dravadex.android.wobble.free.R;
import host.MediaStoreProvider;
import host.SamplesServer;
import image.BitmapDecoder;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SamplesGalleryTest {

	private SamplesServer server;
	private ActivityController<SamplesGallery> c;
	private SamplesGallery g;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		server = new SamplesServer();
	}

	@After
	public void tearDown() {
		c.pause().stop().destroy();
		server.stop();
	}

	/**
	 * The work runs on other threads, so the main looper is idled between polls for up to 10
	 * seconds. The condition is checked once more at the end, so a timeout fails.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}

	private void open(String path) throws Exception {
		// Opening again first destroys the activity opened before.
		if (c != null) c.pause().stop().destroy();
		c = Robolectric.buildActivity(SamplesGallery.class, new Intent("com.dravadex.android.wobble.DOWNLOAD_SAMPLE", Uri.parse(server.base() + path))).setup();
		g = c.get();
		// The choose_image title marks the page as loaded, whether or not it holds any items.
		waitFor(() -> g.getString(R.string.choose_image).equals(g.getTitle()));
	}

	private GridView grid() {
		return (GridView) g.findViewById(R.id.imagesGrid);
	}

	private Bitmap thumbnail(int i) {
		View v = grid().getChildAt(i);
		// Null while the child is not laid out or its drawable is not yet a bitmap.
		Object d = v == null ? null : ((ImageView) v).getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	private void tapAndPress(int button) throws Exception {
		// Taps the first sample. In its dialog the positive button selects the sample and the
		// neutral one saves it.
		grid().performItemClick(grid().getChildAt(0), 0, 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		d.getButton(button).performClick();
	}

	@Test
	public void onePagePerChannelWithThumbnailsFromCache() throws Exception {
		open(SamplesServer.FEED.substring(1));
		TextView label = (TextView) g.findViewById(R.id.tvPage);
		// The feed gives two pages: two samples on the first and one on the second, and Prev is
		// disabled on page 1.
		assertEquals("1/2", label.getText().toString());
		assertFalse(g.findViewById(R.id.btnPrev).isEnabled());
		waitFor(() -> thumbnail(1) != null);
		// The thumbnail is 10 pixels wide and stays cached under its URL.
		assertEquals(10, thumbnail(0).getWidth());
		assertNotNull(CacheManager.get(server.base() + "images/cat-thumb.png", null));

		g.findViewById(R.id.btnNext).performClick();
		assertEquals("2/2", label.getText().toString());
		assertFalse(g.findViewById(R.id.btnNext).isEnabled());
		waitFor(() -> grid().getAdapter().getCount() == 1 && thumbnail(0) != null);
		g.findViewById(R.id.btnPrev).performClick();
		assertEquals("1/2", label.getText().toString());
	}

	@Test
	public void selectSavesRegistersAndReturnsSample() throws Exception {
		open(SamplesServer.FEED.substring(1));
		waitFor(() -> grid().getChildCount() == 2);
		tapAndPress(AlertDialog.BUTTON_POSITIVE);
		// Select finishes the gallery with RESULT_OK and the content URI of a new media row.
		waitFor(() -> g.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(g).getResultCode());
		Uri image = shadowOf(g).getResultIntent().getData();
		Cursor row = g.getContentResolver().query(image, new String[] {MediaStore.Images.Media.DATA, "bucket_id", MediaStore.Images.Media.DATE_ADDED}, null, null, null);
		assertTrue(row.moveToFirst());
		// The row's file lies under Samples.folder and starts with "cat". It is filed under
		// Samples.bucketId, and the full image decodes 40 pixels wide.
		assertTrue(row.getString(0).startsWith(Samples.folder + "/cat"));
		assertEquals(Samples.bucketId, row.getString(1));
		// Seconds since the epoch.
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - row.getLong(2)) < 60);
		row.close();
		assertEquals(40, BitmapDecoder.decodeBitmap(g.getContentResolver(), image).getWidth());
	}

	@Test
	public void saveKeepsGalleryAndNeverOverwrites() throws Exception {
		open(SamplesServer.FEED.substring(1));
		waitFor(() -> grid().getChildCount() == 2);
		tapAndPress(AlertDialog.BUTTON_NEUTRAL);
		waitFor(() -> saved().size() == 1);
		tapAndPress(AlertDialog.BUTTON_NEUTRAL);
		// Save keeps the gallery open. Each press adds a row with its own .png path, so a second
		// save of the same sample does not replace the first.
		waitFor(() -> saved().size() == 2);
		assertFalse(g.isFinishing());
		List<String> files = saved();
		assertFalse(files.get(0).equals(files.get(1)));
		assertTrue(files.get(0).endsWith(".png") && files.get(1).endsWith(".png"));
	}

	/** Presses Save on the first sample: the saving dialog closes and the error shows. */
	private void saveEndsInItsError() throws Exception {
		// The latest dialog after idling is the saving dialog; it must close and an error toast
		// must follow.
		tapAndPress(AlertDialog.BUTTON_NEUTRAL);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog saving = ShadowDialog.getLatestDialog();
		waitFor(() -> !saving.isShowing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error saving image."));
	}

	@Test
	public void failedSaveShowsTheErrorAndClosesSaving() throws Exception {
		File folder = new File(Samples.folder);
		File[] old = folder.listFiles();
		for (int i = 0; old != null && i < old.length; i++) old[i].delete();
		folder.delete();
		folder.getParentFile().mkdirs();
		// A plain file in the samples folder's place makes the save fail; it is deleted at the
		// end.
		assertTrue(folder.createNewFile());
		open(SamplesServer.FEED.substring(1));
		waitFor(() -> grid().getChildCount() == 2);
		saveEndsInItsError();
		folder.delete();
	}

	@Test
	public void aRefusedConnectionEndsSavingAndPageLoading() throws Exception {
		open(SamplesServer.FEED.substring(1));
		waitFor(() -> grid().getChildCount() == 2);
		// With the server stopped, both the save and the next page's download fail. The page load
		// still ends with the title and an empty adapter.
		server.stop();
		saveEndsInItsError();
		g.findViewById(R.id.btnNext).performClick();
		waitFor(() -> g.getString(R.string.choose_image).equals(g.getTitle()));
		assertEquals(0, grid().getAdapter().getCount());
	}

	private List<String> saved() {
		List<String> files = new ArrayList<String>();
		// The DATA paths of the rows in the samples bucket, in _id order, so they come in the
		// order the saves ran.
		Cursor c = g.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media.DATA}, "bucket_id = ?", new String[] {Samples.bucketId}, "_id");
		while (c.moveToNext()) files.add(c.getString(0));
		c.close();
		return files;
	}

	@Test
	public void missingFeedsGiveEmptyGalleryAndEndLoading() throws Exception {
		open("missing/");
		// A path with no feed file leaves the grid with no adapter and hides the pager bar. A
		// missing XML file leaves it with an empty adapter.
		assertNull(grid().getAdapter());
		assertEquals(View.GONE, g.findViewById(R.id.pagerBar).getVisibility());
		open("lost.xml");
		assertEquals(0, grid().getAdapter().getCount());
	}
}
