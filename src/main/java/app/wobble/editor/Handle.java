package app.wobble.editor;

import android.content.res.Configuration;

/**
 * getMode always returns 1 here; MotionSampler reads the orientation field separately.
 */
public class Handle {
	public int orientation = Configuration.ORIENTATION_PORTRAIT;
	
	public int getMode() {
		return 1;
	}
	
	public void move(float dx, float dy) {
	
	}
}
