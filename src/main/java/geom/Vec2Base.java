/*
 * Keeps a mutable 2D float vector whose public coordinates are changed in place by the scaling,
 * copying, clamping and adding methods. equals compares coordinates with ==, and hashCode folds
 * signed zeros together so that 0.0f and -0.0f, which == treats as equal, hash alike.
 */
package geom;

import java.io.Serializable;

public abstract class Vec2Base implements Serializable, Cloneable {
    public float x = 0.0f;
    public float y = 0.0f;

    public final void scale(float scale) {
        x *= scale;
        y *= scale;
    }

    public final void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final void setScaled(float scale, Vec2Base v) {
        x = scale * v.x;
        y = scale * v.y;
    }

    public final void copyFrom(Vec2Base v) {
        x = v.x;
        y = v.y;
    }

    /**
     * Clamps each coordinate separately to the same range, e.g. (5, -3) clamped to [0, 2] becomes
     * (2, 0).
     */
    public final void clamp(float min, float max) {
        if (x > max) {
            x = max;
        } else if (x < min) {
            x = min;
        }

        if (y > max) {
            y = max;
        } else if (y < min) {
            y = min;
        }
    }

    public final void add(Vec2Base v) {
        x += v.x;
        y += v.y;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    /**
     * Any Vec2Base subclass with equal coordinates matches; a null obj fails at v.x, and other
     * types fail at the cast.
     */
    public boolean equals(Object obj) {
        try {
            Vec2Base v = (Vec2Base) obj;
            return x == v.x && y == v.y;
        } catch (NullPointerException e) {
            return false;
        } catch (ClassCastException e) {
            return false;
        }
    }

    /**
     * For (0, 0), bits becomes 31 and then 961, which is returned unchanged.
     */
    public int hashCode() {
        long bits = 1L;
        bits = 31L * bits + FloatHashes.canonicalBits(x);
        bits = 31L * bits + FloatHashes.canonicalBits(y);
        return (int) (bits ^ (bits >> 32));
    }
    public String toString() {
        return "(" + x + ", " + y + ")";
    }

}
