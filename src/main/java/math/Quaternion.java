package math;

import java.io.Serializable;

/**
 * Rotation as a unit quaternion; the identity rotation by default.
 */
public class Quaternion implements Serializable {
	public float x, y, z, w = 1f;
}
