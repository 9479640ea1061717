/*
 * Keeps a mutable 3D float vector with public coordinates, coordinate-wise equality, a hash that
 * agrees with it, cloning and a tuple string.
 */
package geom;

import java.io.Serializable;

public abstract class Vec3Base implements Serializable, Cloneable {
    public float x;
    public float y;
    public float z;

    public Vec3Base() {
        x = 0.0f;
        y = 0.0f;
        z = 0.0f;
    }

    public Vec3Base(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Shallow field copy through Object.clone; the InternalError branch cannot run because the
     * class is Cloneable.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    /**
     * As in the 2D form, a null obj fails at v.x and other types fail at the cast, and both return
     * false.
     */
    public boolean equals(Object obj) {
        try {
            Vec3Base v = (Vec3Base) obj;
            return (this.x == v.x) && (this.y == v.y) && (this.z == v.z);
        } catch (NullPointerException e) {
            return false;
        } catch (ClassCastException e) {
            return false;
        }
    }

    /**
     * Signed zeros share bits 0, so vectors that are equal under == also get equal hashes.
     */
    public int hashCode() {
        long bits = 1L;
        bits = 31L * bits + FloatHashes.canonicalBits(x);
        bits = 31L * bits + FloatHashes.canonicalBits(y);
        bits = 31L * bits + FloatHashes.canonicalBits(z);

        return (int) (bits ^ (bits >> 32));
    }

    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }

}
