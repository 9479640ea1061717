/*
 * Implements the GLSurfaceView renderer. Surface creation sets fixed GL state: culling, depth
 * test, smooth shading and three lights. A size change sets the viewport and reruns the scene's
 * projection and setup, and each frame clears the buffers and lets the scene draw. The scene may
 * be assigned at any time: the last size is kept, so a scene set after the size change is set up
 * lazily in the next frame. When frameLock is set, one thread waiting on it is woken after each
 * frame.
 */
package com.dravadex.android.gl;

import android.opengl.GLSurfaceView;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import texture.Renderer;

/**
 * Scene renderer implementation.
 * Nothing but the cleared screen is drawn until a scene object is set.
 */
public class SceneRenderer implements GLSurfaceView.Renderer {
	
	/**
	 * Last surface size, kept so that a scene assigned later can still get its projection in
	 * onDrawFrame.
	 */
	private int width, height;
	/**
	 * True once the current scene has had setProjection and setup for the current size; cleared on
	 * every size change.
	 */
	private boolean initialized = false;
	
	private float[] matrix = new float[16];
	
	/** Notified after each drawn frame; null when no one waits for frames. */
	public Object frameLock;
	
	public Renderer scene;
	
	@Override
	public void onDrawFrame(GL10 gl) {
		
	    // Clears the screen and depth buffer.
	    gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
	    
	    // Covers a scene set after onSurfaceChanged ran; without this it would render with no
	    // projection or setup.
	    if (!initialized && scene != null) {
	    	scene.setProjection(gl, width, height);
	    	scene.setup(gl);
	    	initialized = true;
	    }
	    
	    if (scene != null) scene.render(gl);
	    
	    if (frameLock != null) {
	    	synchronized(frameLock) {
	    		// Wakes one thread waiting on this object, once for each drawn frame.
	    		frameLock.notify();
	    	}
	    }
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	    this.width = width;
	    this.height = height;
		gl.glViewport(0, 0, width, height);
		// Reset first so that, when no scene is set yet, onDrawFrame does the setup once a scene
		// appears.
		initialized = false;
		if (scene != null) {
	    	scene.setProjection(gl, width, height);
	    	scene.setup(gl);
	    	initialized = true;
	    }
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glDisable(GL10.GL_DITHER);
		gl.glDisable(GL10.GL_NORMALIZE);
		
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		
	    // Set the background color.
	    gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

	    // Enable backface culling.
	    gl.glEnable(GL10.GL_CULL_FACE);

	    // Enable smooth shading.
	    gl.glShadeModel(GL10.GL_SMOOTH);

	    // Enable use of depth buffer to get Z-order.
	    gl.glEnable(GL10.GL_DEPTH_TEST);
	    
	    // The w component of 1 in each position below makes all three lights positional rather
	    // than directional; light 1 has no specular part.
	    gl.glEnable(GL10.GL_LIGHTING);
	    
	    gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, FloatBuffer.wrap(new float[]{1f,1f,1f,1f}));
	    gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, FloatBuffer.wrap(new float[]{0.2f,0.2f,0.2f,1f}));
	    gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_SPECULAR, FloatBuffer.wrap(new float[]{1f,1f,1f,1f}));
	    gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, FloatBuffer.wrap(new float[]{1f,1.5f,4f,1f}));
	    
	    gl.glEnable(GL10.GL_LIGHT0);
	    gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_DIFFUSE, FloatBuffer.wrap(new float[]{.5f,.5f,.5f,1f}));
	    gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_AMBIENT, FloatBuffer.wrap(new float[]{0.1f,0.1f,0.1f,1f}));
	    gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_SPECULAR, FloatBuffer.wrap(new float[]{0f,0f,0f,0f}));
	    gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_POSITION, FloatBuffer.wrap(new float[]{-5f, -3f,-.5f,1f}));
	    
	    gl.glEnable(GL10.GL_LIGHT1);
	    
	    gl.glLightfv(GL10.GL_LIGHT2, GL10.GL_DIFFUSE, FloatBuffer.wrap(new float[]{.5f,.5f,.5f,1f}));
	    gl.glLightfv(GL10.GL_LIGHT2, GL10.GL_AMBIENT, FloatBuffer.wrap(new float[]{0.1f,0.1f,0.1f,1f}));
	    gl.glLightfv(GL10.GL_LIGHT2, GL10.GL_SPECULAR, FloatBuffer.wrap(new float[]{1f,1f,1f,1f}));
	    gl.glLightfv(GL10.GL_LIGHT2, GL10.GL_POSITION, FloatBuffer.wrap(new float[]{1f, -3f,-.5f,1f}));
	    
	    gl.glEnable(GL10.GL_LIGHT2);
	    
	    gl.glLightModelfv(GL10.GL_LIGHT_MODEL_AMBIENT, FloatBuffer.wrap(new float[]{0.2f,0.2f,0.2f,1.0f}));
	    
	    gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT_AND_DIFFUSE, FloatBuffer.wrap(new float[]{0.2f, 0.2f, 0.2f, 1f}));
	    
	}

}
