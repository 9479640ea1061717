/*
 * Registers fake accelerometer and orientation sensors with Robolectric's sensor manager. It then
 * checks that a hub registers only the sensors its sinks ask for by mask, and relays each event to
 * every sink whose mask covers that event's sensor.
 */
package sensor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class SensorHubTest {

	/**
	 * Records each callback in order: v plus x for untimed values, and t plus x, @ and the
	 * timestamp for timed ones.
	 */
	static class Sink extends SensorSink {
		String got = "";

		Sink(int sensorMask) {
			super(sensorMask);
		}

		@Override
		public void onValues(float x, float y, float z) {
			got += "v" + x;
		}

		@Override
		public void onValuesTimed(float x, float y, float z, long timestamp) {
			got += "t" + x + "@" + timestamp;
		}
	}

	@Test
	public void registersTheAskedSensorsAndRelaysEachEventByMask() {
		Context context = RuntimeEnvironment.getApplication();
		SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), turn = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(manager).addSensor(accel);
		shadowOf(manager).addSensor(turn);
		Sink a = new Sink(SensorHub.F_ACCEL), o = new Sink(SensorHub.F_ORIENTATION), both = new Sink(SensorHub.F_ACCEL | SensorHub.F_ORIENTATION);
		SensorHub accelOnly = new SensorHub(context);
		accelOnly.start(a);
		assertTrue(shadowOf(manager).hasListener(shadowOf(manager).getListeners().get(0), accel));
		assertFalse(shadowOf(manager).hasListener(shadowOf(manager).getListeners().get(0), turn));
		accelOnly.stop();

		SensorHub hub = new SensorHub(context);
		hub.start(a, o, both);
		// The third SensorEvent argument is the timestamp. Per the expected strings, accelerometer
		// events reach sinks timed at 7, while orientation events arrive untimed.
		shadowOf(manager).sendSensorEventToListeners(new SensorEvent(accel, 0, 7, new float[] { 1, 2, 3 }));
		shadowOf(manager).sendSensorEventToListeners(new SensorEvent(turn, 0, 8, new float[] { 4, 5, 6 }));
		assertEquals("t1.0@7", a.got);
		assertEquals("v4.0", o.got);
		assertEquals("t1.0@7v4.0", both.got);
		hub.stop();
		// stop should unregister every listener the hub registered.
		assertTrue(shadowOf(manager).getListeners().isEmpty());
	}
}
