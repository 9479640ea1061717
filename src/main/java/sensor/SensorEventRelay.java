/*
 * Passes the readings received by the hub's single registered listener on to the hub's sinks,
 * picking the callback by sensor type.
 */
package sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class SensorEventRelay implements SensorEventListener {
    final SensorHub hub;

    SensorEventRelay(SensorHub hub) {
        this.hub = hub;
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Accelerometer readings go with their timestamp to onValuesTimed, and orientation
        // readings go to onValues. Other sensor types and accuracy changes are dropped, and each
        // sink receives only the types whose flag is set in its mask.
        switch(event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER: {
                for (SensorSink sink: hub.sinks) {
                    if ((sink.sensorMask & SensorHub.F_ACCEL) != 0)
                        sink.onValuesTimed(event.values[0], event.values[1], event.values[2], event.timestamp);
                }
                break;
            }
            case Sensor.TYPE_ORIENTATION: {
                for (SensorSink sink: hub.sinks) {
                    if ((sink.sensorMask & SensorHub.F_ORIENTATION) != 0)
                        sink.onValues(event.values[0], event.values[1], event.values[2]);
                }
                break;
            }
        }
    }
}
