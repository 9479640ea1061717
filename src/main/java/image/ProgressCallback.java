package image;

/**
 * Told when an image load starts and ends; see {@link ProgressTracker}.
 */
public interface ProgressCallback {
	void beginLoad();
	void endLoad();
}
