package scene2;

/**
 * Something that holds resources, such as bitmaps, until released.
 */
public interface Releasable {
	void release();
}
