/*
 * Gives the 3D coordinate base public constructors and shared zero and unit-axis instances.
 */
package geom;

import java.io.Serializable;

public class Vec3 extends Vec3Base implements Serializable {
    public Vec3() {
        super();
    }

    public Vec3(float x, float y, float z) {
        super(x, y, z);
    }

    public static final Vec3 ZERO = new Vec3(0, 0, 0);
    public static final Vec3 UNIT_X = new Vec3(1, 0, 0);
    public static final Vec3 UNIT_Y = new Vec3(0, 1, 0);
    public static final Vec3 UNIT_Z = new Vec3(0, 0, 1);
}
