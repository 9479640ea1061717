package app.wobble.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dravadex.android.wobble.EditorHarness;
import com.dravadex.android.wobble.free.R;

import model.ModelHandle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void shakingAndDraggingWobbleTheImageUnderTheHandleOnly() throws Exception {
		Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		ShadowSensorManager sensors = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(accel);
		EditorHarness h = new EditorHarness();
		h.loadImage(tmp.newFile("a.png"));
		h.menu(1); // a handle over 40..120 on both axes
		ModelHandle handle = h.wobble.model.activeHandle;
		h.click(R.id.btnView);
		assertEquals(1, h.tasks.getMode());
		h.tick();
		Bitmap still = h.viewFrame();

		Bitmap shaken = still;
		for (int i = 0; i < 100 && shaken.sameAs(still); i++) {
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel)
					.setValues(new float[] {i % 2 * 6, 0, 0}).setTimestamp(i).build());
			h.tick();
			shaken = h.viewFrame();
		}
		int inside = 0;
		for (int x = 0; x < still.getWidth(); x++)
			for (int y = 0; y < still.getHeight(); y++)
				if (shaken.getPixel(x, y) != still.getPixel(x, y)) {
					assertTrue(x + "," + y, x >= 40 && x < 120 && y >= 40 && y < 120);
					inside++;
				}
		assertTrue(inside > 0);

		h.click(R.id.btnEdit);
		assertEquals(4, h.tasks.getMode());
		assertNotEquals(0f, Math.abs(handle.offsetX) + Math.abs(handle.offsetY), 0f);
		h.menu(3);
		assertEquals(1, h.tasks.getMode());
		assertEquals(0f, Math.abs(handle.offsetX) + Math.abs(handle.offsetY), 0f);

		long t = SystemClock.uptimeMillis();
		h.touch(t, MotionEvent.ACTION_DOWN, 80, 80);
		h.touch(t, MotionEvent.ACTION_MOVE, 115, 80);
		for (int i = 0; i < 100 && handle.offsetX == 0; i++) h.tick();
		assertTrue(handle.offsetX > 0);
		h.close();
	}
}
