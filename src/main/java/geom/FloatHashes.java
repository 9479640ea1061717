/*
 * Maps a float to hash bits, folding -0.0f into 0.0f.
 */
package geom;

class FloatHashes {
    private FloatHashes() {}

    static int canonicalBits(float f) {
        return (f == 0.0f) ? 0 : Float.floatToIntBits(f);
    }
}
