package app.wobble.editor;

import android.content.res.Configuration;

import sensor.SensorSink;

class MotionSampler extends SensorSink {
	float lastX, lastY;
	final ScrollGestureHandler scroller;

	MotionSampler(ScrollGestureHandler scroller, int mask) {
		super(mask);
		this.scroller = scroller;
	}
	
	@Override
	public void onValuesTimed(float x, float y, float z, long timestamp) {
		// samples are only added while the handle is in mode 1
		if (scroller.handle.getMode() == 1) {
			// swap x and y values when the handle's orientation is landscape
			
			if (scroller.handle.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				float tmp;
				tmp = x;
				x = y;
				y = tmp;
			}
			
			// first sample does not count
			if (lastX == 0 && lastY == 0) {
				lastX = x;
				lastY = y;
			}
			
			// Squared distance. For example, a step of (0.6, 0.6) gives 0.72 and is ignored.
			float distanceSqr = (lastX - x) * (lastX - x) + (lastY - y) * (lastY - y);

			// if we do not get movement more then one unit, 
			// then we can ignore this measurement
			if (distanceSqr > 1.0f) {
				
				scroller.sumX += x - lastX;
				scroller.sumY += y - lastY;
				
				scroller.count++;
			}

			// Updated even when a sample is ignored, so small steps never add up.
			lastX = x;
			lastY = y;
		}
	}
}
