/*
 * Registers one shared listener for the sensor types that a set of sinks asks for and relays the
 * resulting events to those sinks. start records the sinks, ORs their masks into the needed types,
 * gathers the matching sensors and registers them at the fastest rate. stop unregisters the
 * listener from all of them, and registerSensors can register the gathered list again.
 */
package sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;

public class SensorHub {
    private SensorManager manager;
    private ArrayList sensorList = new ArrayList();
    private SensorEventListener listener = new SensorEventRelay(this);

    SensorSink[] sinks;

    public SensorHub(Context context) {
        manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void stop() {
        manager.unregisterListener(listener);
    }

    public void start(SensorSink... sinks) {
        this.sinks = sinks;

        // collect the sensor types the sinks ask for
        boolean accel = false;
        boolean orientation = false;
        for (SensorSink sink : sinks) {
            if ((sink.sensorMask & F_ACCEL) != 0)
                accel = true;
            if ((sink.sensorMask & F_ORIENTATION) != 0)
                orientation = true;
        }

        if (accel) {
            sensorList.addAll(manager.getSensorList(Sensor.TYPE_ACCELEROMETER));
        }

        if (orientation) {
            sensorList.addAll(manager.getSensorList(Sensor.TYPE_ORIENTATION));
        }

        registerSensors();
    }

    public void registerSensors() {
        for (Sensor sensor : (ArrayList<Sensor>) sensorList) {
            manager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    /**
     * Bit flags combined in SensorSink.sensorMask; a mask of 3 asks for both types.
     */
    public static final int F_ACCEL = 1 << 0;
    public static final int F_ORIENTATION = 1 << 1;
}
