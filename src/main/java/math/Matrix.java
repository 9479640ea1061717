/*
 * Keeps a 4x4 transform in a float array and edits it in place through android.opengl.Matrix, so
 * each operation changes this object's own array.
 */
package math;

import java.io.Serializable;

/**
 * 4x4 matrix in column-major order, as OpenGL takes it.
 */
public class Matrix implements Serializable {
	
	/**
	 * Starts all zero, which is not the identity; call identity() first.
	 */
	public float[] values = new float[16];
	
	public Matrix identity() {
		android.opengl.Matrix.setIdentityM(values, 0);
		return this;
	}
	
	public void translate(float x, float y, float z) {
		android.opengl.Matrix.translateM(values, 0, x, y, z);
	}
	
	public void set(Matrix m) {
		System.arraycopy(m.values, 0, values, 0, 16);
	}
	
	public void setPerspective(float fov, float aspect, float near, float far) {
		android.opengl.Matrix.perspectiveM(values, 0, fov, aspect, near, far);
	}
}
