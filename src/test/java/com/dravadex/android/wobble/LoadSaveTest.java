/*
 * Tests that pausing the editor saves its model and a new start restores it. The restored model
 * must keep the image URI and decoded image, and the crop rect from a faked result of menu 5. It
 * must also keep two handles, with the first's value and the second's position and scale.
 */
package com.dravadex.android.wobble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import model.WobbleModel;

@RunWith(RobolectricTestRunner.class)
public class LoadSaveTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void pauseSavesAndNextStartRestores() throws Exception {
		Uri uri = EditorHarness.image(tmp.newFile("a.png"), 200, 100, 100, 100);
		EditorHarness h = new EditorHarness();
		Wobble w = h.wobble;
		h.pick(42, uri);
		shadowOf(w).clickMenuItem(1);
		// Menu item 1 is clicked twice here; the restored model must hold two handles.
		shadowOf(w).clickMenuItem(1);
		w.model.handles[0].value = 0.25f;
		shadowOf(w).clickMenuItem(5);
		shadowOf(w).receiveResult(shadowOf(w).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("rect", new Rect(20, 10, 120, 90)));
		WobbleModel before = w.model;
		// The second handle's x position and x scale are kept to compare exactly, with a delta of
		// 0.
		float x1 = before.handles[1].position.x, w1 = before.handles[1].scale.x;
		h.close();

		h = new EditorHarness();
		WobbleModel m = h.wobble.model;
		assertEquals(uri, m.imageUri);
		assertNotNull(m.image);
		assertEquals(new Rect(20, 10, 120, 90), m.imageRect);
		assertEquals(2, m.handleCount);
		assertEquals(0.25f, m.handles[0].value, 0);
		assertEquals(x1, m.handles[1].position.x, 0);
		assertEquals(w1, m.handles[1].scale.x, 0);
		// The app's own slot starts in edit mode, image or not.
		for (int i = 0; i < 10; i++) h.tick();
		assertEquals(4, h.tasks.getMode());
		h.close();
	}
}
