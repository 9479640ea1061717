/*
 * Adds length, dot product and normalization in single-precision float to the shared 2D coordinate
 * operations.
 */
package geom;

import android.util.FloatMath;

import java.io.Serializable;

public class Vec2 extends Vec2Base implements Serializable {

    public final float length() {
        return FloatMath.sqrt(x * x + y * y);
    }

    public final float dot(Vec2 v) {
        return x * v.x + y * v.y;
    }

    public final float lengthSquared() {
        return x * x + y * y;
    }

    public final void setNormalized(Vec2 v) {
        // A zero-length v makes invLength infinite and both components NaN; v may be this, since
        // each component reads only its own source.
        float invLength = 1.0f / FloatMath.sqrt(v.x * v.x + v.y * v.y);
        x = v.x * invLength;
        y = invLength * v.y;
    }
}
