/*
 * Simulates a damped spring for one model handle as a queued task. push adds motion impulses,
 * clampForce sets a steady pull, and execute integrates velocity and displacement, then writes the
 * scaled displacement into the handle's offset. A higher handle value in 0..1 lowers friction,
 * stiffens the spring, shortens the longest time step and enlarges the visible offset.
 */
package app.wobble.editor;

import geom.Vec2;
import model.ModelHandle;
import task.StopWatch;
import task.Task;
import task.TaskQueue;

public class WobbleSpring extends Task {
	private ModelHandle handle;
	
	private Vec2 displacement = new Vec2();
	private Vec2 velocity = new Vec2();
	
	private Vec2 spring = new Vec2();
	private Vec2 force = new Vec2();
	private Vec2 input = new Vec2();
	
	private StopWatch stopWatch;
	
	public WobbleSpring(ModelHandle handle) {
		super(2, 1);
		this.handle = handle;
	}
	
	public void reset() {
		velocity.set(0, 0);
		displacement.set(0, 0);
		force.set(0, 0);
	}
	
	public void push(float forceX, float forceY) {
		// Y is negated before use; an input opposing the current velocity (dot below -1) is
		// reversed, so a push never slows the spring.
		input.set(forceX, -forceY);
		
		if (input.dot(velocity) < -1.0f) {
			input.scale(-1.0f);
		}
		
		velocity.add(input);
	}
	
	@Override
	public void execute(TaskQueue queue) {
		if (stopWatch == null) {
			stopWatch = queue.getClock();
		}
		
		long dt = stopWatch.elapsedMillis();
		
		// Steps of 10 ms or less are skipped and time keeps running until a later call, but the
		// offset below is still written.
		if (dt > 10) {
			stopWatch.reset();
			
			// Long gaps are capped: at value 0 the step is at most 90 ms, at value 1 at most 45
			// ms.
			float maxDt = (1.0f - handle.value) * 45.0f + 45.0f;
			
			if (dt > maxDt) {
				dt = (long) maxDt;
			}
			
			float step = dt / 1000.0f;     // time step in seconds

			float v = velocity.length();

			if (v > 0) {
				// Friction removes speed linearly: at value 0.5 and a 20 ms step it removes (10 -
				// 3.5) * 0.02 = 0.13, and the spring stops when its speed is no larger.
				float factor = (10.0f - handle.value * 7.0f) * step;

				if (v <= factor) {
					velocity.set(0, 0);
				} else {
					velocity.scale((v - factor) / v);
				}
			}
			
			input.setScaled(step, force);
			velocity.add(input);
			
			float deflationSqr = displacement.lengthSquared();
			
			if (deflationSqr > 0) {
				spring.setNormalized(displacement);
				
				float k = 100.0f + 300.0f * handle.value;
				// The restoring force grows with the square of the displacement and points back
				// toward rest.
				float f = deflationSqr * k;                  // spring push strength
				
				spring.scale(-f);
				input.setScaled(step, spring);
				velocity.add(input);				
			}
			
			input.setScaled(step, velocity);
			displacement.add(input);
			// Displacement is kept within ±1.1 on each axis.
			displacement.clamp(-1.1f, 1.1f);
			
			
		}
		
		// The offset scale runs from 0.03 at value 0 to 0.09 at value 1.
		float mag = handle.value * 0.06f + 0.03f;
		
		handle.offsetX = displacement.x * mag;
		handle.offsetY = displacement.y * mag;
	}
	
	public void clampForce(float x, float y) {
		if (x > 2.0f) x = 2.0f;
		if (x < -2.0f) x = -2.0f;
		
		if (y > 2.0f) y = 2.0f;
		if (y < -2.0f) y = -2.0f;
		
		// Each axis is limited to ±2 before scaling, so the force is at most 400 per axis;
		// clampForce(0, 0) clears it.
		force.set(200.0f * x, 200.0f * y);
	}
}
