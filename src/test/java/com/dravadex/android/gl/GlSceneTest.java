/*
 * Tests the GL scene classes against a RecordingGL, which keeps each call as a string of name and
 * arguments. Quads is a GameActivity wired like the README's example, and Quad draws four vertices
 * of a shared array from a given first index. The tests cover draw order with blending and
 * textures, the camera's projection, lookup by name, setup once per surface and the frame lock.
 * The scene and renderer helpers put the given nodes under one root group and give the Renderer a
 * fresh Camera and TextureManager.
 */
package com.dravadex.android.gl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.MotionEvent;

import com.dravadex.android.wobble.free.R;

import gldriver.RecordingGL;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

import scene.GroupNode;
import scene.Node;
import scene.Renderable;
import scene.SceneTraverser;
import sensor.SensorHub;
import sensor.SensorSink;
import task.Task;
import task.TaskQueue;
import texture.Camera;
import texture.Renderer;
import texture.TextureManager;

@RunWith(RobolectricTestRunner.class)
public class GlSceneTest {

	/** The README's example: two quads, one of them see-through, moved by touch, redrawn by a task. */
	public static class Quads extends GameActivity {
		/**
		 * Raised on the task thread and read by the test thread, hence volatile.
		 */
		public volatile int frames;

		public int getLayoutId() { return R.layout.game; }

		public TouchSurfaceView createSurface() { return (TouchSurfaceView) findViewById(R.id.surface); }

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			GroupNode root = new GroupNode();
			// children is a fixed array filled by hand, so childCount must be bumped with each
			// slot. The floor is textured with blend factors 0,0; the glass is blended and has no
			// texture.
			root.children[root.childCount++] = new Quad("floor", 0, R.drawable.logo, -0.5f, 0, 0);
			root.children[root.childCount++] = new Quad("glass", 4, null, 0.5f, GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			SceneTraverser scene = new SceneTraverser();
			scene.root = root;
			final Renderer quads = new Renderer(scene);
			quads.camera = new Camera();
			quads.textures = new TextureManager(this);
			renderer.scene = quads;
			surface.setListeners(new TouchListener() {
				@Override
				public void onMove(float x, float y) {
					// Moves are scaled by 1/100 with y flipped; the test's 100 pixel drag arrives
					// as 56.25 and gives 0.5625.
					quads.camera.modelView.translate(x / 100, -y / 100, 0);
				}
			});
			// Each run counts a frame and asks for a redraw, so frames shows whether the task
			// queue is running.
			tasks.start(new Task(0) {
				@Override
				public void execute(TaskQueue queue) {
					frames++;
					surface.requestRender();
				}
			});
			// Registers one accelerometer listener; the test expects none after pause and one
			// again after resume.
			sensors.start(new SensorSink(SensorHub.F_ACCEL));
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			tasks.stop();
		}
	}

	/** Draws its four vertices of a shared vertex array. */
	public static class Quad extends Renderable {
		int first;

		/**
		 * A null texture leaves the quad untextured. Blend factors 0,0 make it opaque, drawn at
		 * once; any other pair is blended and sorted by the z given here.
		 */
		public Quad(String name, int first, Integer texture, float z, int blendSrc, int blendDst) {
			this.name = name;
			this.first = first;
			textureResId = texture;
			worldMatrix.translate(0, 0, z);
			this.blendSrc = blendSrc;
			this.blendDst = blendDst;
		}

		@Override
		public void draw(GL10 gl) {
			// GL_TRIANGLE_STRIP is 5, the first argument in every recorded glDrawArrays.
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, first, 4);
		}
	}

	@Test
	public void exampleDrawsMovesOnTouchAndPausesWithTheActivity() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Gives the sensor manager an accelerometer for the activity's SensorSink to listen to.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ActivityController<Quads> c = Robolectric.buildActivity(Quads.class).setup();
		Quads a = c.get();
		RecordingGL rec = new RecordingGL();
		// The renderer is driven by hand on the test thread, so the recorded frame draws the
		// opaque floor (first 0) before the blended glass (first 4).
		a.renderer.onSurfaceCreated(rec.gl, null);
		a.renderer.onSurfaceChanged(rec.gl, 480, 800);
		a.renderer.onDrawFrame(rec.gl);
		assertEquals(Arrays.asList("glDrawArrays 5 0 4", "glDrawArrays 5 4 4"), rec.calls("glDrawArrays"));

		// A 100 pixel drag moves by 56.25, a trackball step by 12.
		a.surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		a.surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 100, 0));
		a.surface.dispatchTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 1, 0));
		// Entries 12 and 13 hold the translation: 56.25 / 100 = 0.5625 in x, and -12 / 100 = -0.12
		// in y from the trackball step.
		float[] view = a.renderer.scene.camera.modelView.values;
		assertEquals(0.5625f, view[12], 1e-5f);
		assertEquals(-0.12f, view[13], 1e-5f);

		// Waits for a first frame so that the count is seen to stop only because of the pause.
		waitForFrames(a, 1);
		c.pause();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		Thread.sleep(100);
		int frames = a.frames;
		Thread.sleep(200);
		assertEquals(frames, a.frames);
		c.resume();
		assertEquals(1, shadowOf(sensors).getListeners().size());
		waitForFrames(a, frames + 1);
		c.pause().stop().destroy();
	}

	/**
	 * Polls every 10 ms for up to 5 seconds; the final assert turns a timeout into a failure.
	 */
	private static void waitForFrames(Quads a, int frames) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (a.frames < frames && System.currentTimeMillis() < end) Thread.sleep(10);
		assertTrue(a.frames >= frames);
	}

	private static SceneTraverser scene(Node... nodes) {
		GroupNode root = new GroupNode();
		for (Node n : nodes) root.children[root.childCount++] = n;
		SceneTraverser scene = new SceneTraverser();
		scene.root = root;
		return scene;
	}

	private static Renderer renderer(Node... nodes) {
		Renderer r = new Renderer(scene(nodes));
		r.camera = new Camera();
		r.textures = new TextureManager(RuntimeEnvironment.getApplication());
		return r;
	}

	@Test
	public void drawsOpaqueNodesAtOnceAndBlendedOnesFarthestFirstEachWithItsTexture() {
		GroupNode fx = new GroupNode();
		fx.children[fx.childCount++] = new Quad("far", 2, R.drawable.wobble, -1f, GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		Renderer r = renderer(new Quad("near", 1, null, 1f, GL10.GL_ONE, GL10.GL_ONE), fx,
				new Quad("floor", 3, R.drawable.logo, -0.5f, 0, 0),
				new Quad("mid", 4, null, 0f, GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA));
		RecordingGL rec = new RecordingGL();
		r.setup(rec.gl);
		// Clears the calls made by setup so that only the render's calls are compared.
		rec.calls.clear();
		r.render(rec.gl);
		String drawn = "";
		for (String call : rec.calls) {
			if (call.matches("gl(Enable|Disable|BindTexture|BlendFunc|DrawArrays) .*")) drawn += call + ";";
		}
		// The two textures were named 1 and 2; each textured node binds its own and turns texturing
		// off again after itself, as it found it.
		int floor = drawn.startsWith("glEnable 3553;glBindTexture 3553 1;") ? 1 : 2;
		assertEquals("glEnable 3553;glBindTexture 3553 " + floor + ";glDrawArrays 5 3 4;glDisable 3553;"
				+ "glEnable 3042;glBlendFunc 770 1;glEnable 3553;glBindTexture 3553 " + (3 - floor) + ";glDrawArrays 5 2 4;glDisable 3553;"
				+ "glBlendFunc 770 771;glDrawArrays 5 4 4;glBlendFunc 1 1;glDrawArrays 5 1 4;glDisable 3042;", drawn);
	}

	@Test
	public void cameraProjectsWithTheSurfaceAspect() {
		Renderer r = renderer();
		RecordingGL rec = new RecordingGL();
		// Width 800 and height 480 give p[0] = p[5] * 480 / 800, about 1.039.
		r.setProjection(rec.gl, 800, 480);
		float[] p = r.camera.projection.values;
		// 60 degrees of view, depth 1 to 4.
		assertEquals(1.7320508f, p[5], 1e-5f);
		assertEquals(1.7320508f * 480 / 800, p[0], 1e-5f);
		// With near 1 and far 4: -(4 + 1) / (4 - 1) = -5/3 and -2 * 4 * 1 / (4 - 1) = -8/3.
		assertEquals(-5f / 3, p[10], 1e-5f);
		assertEquals(-8f / 3, p[14], 1e-5f);
		assertEquals(-1f, p[11], 0f);
		// 5889 is GL_PROJECTION; the matrix is loaded whole rather than built with GL calls.
		assertEquals(Arrays.asList("glMatrixMode 5889", "glLoadMatrixf " + Arrays.toString(p) + " 0"), rec.calls);
	}

	@Test
	public void findsNodesByName() {
		GroupNode fx = new GroupNode();
		fx.name = "fx";
		Quad far = new Quad("far", 2, null, -1f, 0, 0);
		fx.children[fx.childCount++] = far;
		Quad mid = new Quad("mid", 4, null, 0f, 0, 0);
		SceneTraverser scene = scene(fx, mid);
		// The lookup finds groups and nested children by name, and gives null for an unknown name.
		assertSame(fx, scene.find("fx"));
		assertSame(far, scene.find("far"));
		assertSame(mid, scene.find("mid"));
		assertNull(scene.find("none"));
	}

	@Test
	public void setsTheSceneUpOncePerSurfaceAndRendersEachFrame() {
		SceneRenderer sr = new SceneRenderer();
		RecordingGL rec = new RecordingGL();
		sr.onSurfaceCreated(rec.gl, null);
		sr.onSurfaceChanged(rec.gl, 480, 800);
		// A scene set after the surface change is set up on its first frame.
		sr.scene = renderer(new Quad("floor", 0, R.drawable.logo, -0.5f, 0, 0));
		// The first frame sets up the late scene (one glGenTextures), and the second does not
		// repeat it. The projection uses the 480 by 800 surface, so p[0] = 1.732 * 800 / 480.
		sr.onDrawFrame(rec.gl);
		sr.onDrawFrame(rec.gl);
		assertEquals(1, rec.calls("glGenTextures").size());
		assertEquals(1.7320508f * 800 / 480, sr.scene.camera.projection.values[0], 1e-5f);
		// A new surface size makes the next frame set up again, so textures are generated a second
		// time.
		sr.onSurfaceChanged(rec.gl, 800, 480);
		sr.onDrawFrame(rec.gl);
		assertEquals(2, rec.calls("glGenTextures").size());
		assertEquals(3, rec.calls("glDrawArrays").size());
		// The trailing space keeps glClear apart from calls such as glClearColor.
		assertEquals(3, rec.calls("glClear ").size());
	}

	@Test
	public void wakesAFrameLockWaiter() throws Exception {
		final SceneRenderer sr = new SceneRenderer();
		final RecordingGL rec = new RecordingGL();
		// No scene is set here, yet the frame still clears once and notifies frameLock.
		sr.frameLock = new Object();
		Thread glThread = new Thread() {
			public void run() {
				sr.onDrawFrame(rec.gl);
			}
		};
		long start = System.currentTimeMillis();
		synchronized (sr.frameLock) {
			// The frame's notify waits for this lock, which wait() gives up.
			glThread.start();
			sr.frameLock.wait(5000);
		}
		// A missed notify would let wait run its full 5 seconds and fail this check.
		assertTrue(System.currentTimeMillis() - start < 4000);
		glThread.join();
		assertEquals(1, rec.calls("glClear ").size());
	}
}
