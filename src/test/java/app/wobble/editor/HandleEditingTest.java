package app.wobble.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dravadex.android.wobble.EditorHarness;
import com.dravadex.android.wobble.Wobble;
import com.dravadex.android.wobble.free.R;

import model.ModelHandle;
import model.WobbleModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HandleEditingTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void addSelectMoveScaleAndRemoveHandlesInEditModeOnly() throws Exception {
		EditorHarness h = new EditorHarness();
		Wobble w = h.wobble;
		WobbleModel m = w.model;
		h.loadImage(tmp.newFile("a.png"));

		h.menu(1);
		ModelHandle a = m.activeHandle;
		assertEquals("(80.0, 80.0) (80.0, 80.0)", a.position + " " + a.scale);
		h.drag(160, 160, 240, 240); // from outside: 80 -> 160 from the centre, halved: 1.5 times
		assertEquals("(80.0, 80.0) (120.0, 120.0)", a.position + " " + a.scale);

		h.click(R.id.btnAdd);
		ModelHandle b = m.activeHandle;
		assertEquals("(80.0, 80.0) (120.0, 120.0)", b.position + " " + b.scale);
		h.drag(80, 80, 200, 190); // the top one is taken and moved
		assertEquals("(200.0, 190.0)", b.position.toString());
		assertSame(b, m.activeHandle);

		h.drag(80, 80, 80, 80);
		assertSame(a, m.activeHandle);
		h.menu(22);
		assertEquals(1, m.handleCount);
		assertSame(b, m.handles[0]);
		assertNull(m.activeHandle);
		h.drag(200, 190, 200, 190);
		h.click(R.id.btnDelete);
		assertEquals(0, m.handleCount);

		h.menu(1);
		h.menu(3);
		assertEquals(1, h.tasks.getMode());
		h.menu(1);
		h.menu(22);
		h.drag(80, 80, 150, 150);
		assertEquals(1, m.handleCount);
		assertEquals("(80.0, 80.0)", m.handles[0].position.toString());
		h.close();
	}
}
