/*
 * Receives sensor values for the types its mask selects; subclasses override the no-op callbacks
 * to use them.
 */
package sensor;

public class SensorSink {
    public int sensorMask;

    public SensorSink(int sensorMask) {
        this.sensorMask = sensorMask;
    }

    public void onValues(float x, float y, float z) {
    }

    public void onValuesTimed(float x, float y, float z, long timestamp) {
    }

}
