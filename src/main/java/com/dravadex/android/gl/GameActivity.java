/*
 * Base for activities that draw through a GL surface. onCreate inflates the subclass layout, gets
 * the subclass's TouchSurfaceView and attaches the shared SceneRenderer to it. Pause stops the
 * sensors, the task queue and then the surface, and resume restarts them in the reverse order.
 */
package com.dravadex.android.gl;

import android.app.Activity;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import sensor.SensorHub;
import task.TaskQueue;

/**
 * Base activity that ties a GL surface to the shared renderer and pauses sensors, tasks and drawing
 * along with the activity.
 */
public abstract class GameActivity extends Activity {

	public TaskQueue tasks = new TaskQueue(); 
	public SceneRenderer renderer = new SceneRenderer();
	public TouchSurfaceView surface;
	public SensorHub sensors;
	
	public abstract int getLayoutId();
	
	/**
	 * Called after setContentView, so an implementation can look its surface up in the inflated
	 * layout; the result must not be null, since onCreate calls setRenderer on it directly.
	 */
	public abstract TouchSurfaceView createSurface();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sensors = new SensorHub(this);
		
        setContentView(getLayoutId());
         
        surface = createSurface();
        surface.setRenderer(renderer);
        // Frames are drawn only when a render is requested, not in a continuous loop.
        surface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		sensors.stop();
		tasks.pause();
		if (surface != null) surface.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (surface != null) surface.onResume();
		tasks.resume();
		sensors.registerSensors();
	}
	
}
