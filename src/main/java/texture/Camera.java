/*
 * Holds the camera matrices and perspective settings. updateProjection rebuilds the projection for
 * a new surface size and returns its values for glLoadMatrixf.
 */
package texture;

import geom.Vec3;
import math.Matrix;
import math.Quaternion;

public class Camera {
	
	private float lastWidth, lastHeight;
	
	public Matrix modelView = new Matrix();
	
	private Quaternion rotation = new Quaternion();
	
	public Matrix projection = new Matrix();

	public Matrix viewMatrix = new Matrix();
	
	public Matrix modelMatrix = new Matrix();
	
	public Vec3 position = new Vec3();
	
	private Vec3 target = new Vec3();
	
	public float fov = 60, aspect = 1, zNear = 1, zFar = 4;
	
	{
		modelView.identity();
		// The model-view is shifted 3 units along -z, inside the zNear-to-zFar range of 1 to 4.
		modelView.translate(0, 0, -3);
	}
	
	public float[] updateProjection(int width, int height) {
		lastWidth = width;
		lastHeight = height;
		// The casts avoid integer division: 800 by 480 gives about 1.67 and not 1.
		aspect = (float)width / (float)height;
		projection.setPerspective(fov, aspect, zNear, zFar);
		return projection.values;
	}
	
}
