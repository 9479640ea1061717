/*
 * Checks that a plain launch closes the loading dialog and leaves the task queue in mode 4, edit
 * mode.
 */
package com.dravadex.android.wobble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WobbleStartTest {

	@Test
	public void opensAndFinishesLoadingInEditMode() throws Exception {
		EditorHarness h = new EditorHarness();
		assertFalse(h.wobble.loadingDialog.isShowing());
		assertEquals(4, h.tasks.getMode());
		h.close();
	}
}
