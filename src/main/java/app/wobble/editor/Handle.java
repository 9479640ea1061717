package app.wobble.editor;

/**
 * getPriority always returns 1 here; MotionSampler reads the priority field separately.
 */
public class Handle {
	public int priority = 1;
	
	public int getPriority() {
		return 1;
	}
	
	public void move(float dx, float dy) {
	
	}
}
