/*
 * Each run of this queued task moves the handle by the average of the accelerometer deltas that
 * MotionSampler summed since the last run, then clears the sums.
 */
package app.wobble.editor;

import sensor.SensorHub;
import sensor.SensorSink;
import task.Task;
import task.TaskQueue;

public class ScrollGestureHandler extends Task {
	Handle handle;
	int count = 0;
	float sumX, sumY;
	public SensorSink sink = new MotionSampler(this, SensorHub.F_ACCEL);
	
	public ScrollGestureHandler(Handle handle) {
		super(1, -1);
		this.handle = handle;
	}
	
	@Override
	public void execute(TaskQueue queue) {
		// this will throttle scrolling
		if (count > 0 && queue.getMode() == 1) {
			float x = sumX / count;
			float y = sumY / count;
			handle.move(x, y);
		}

		// clear counts for next turn
		count = 0;
		sumX = sumY = 0;
	}
}
