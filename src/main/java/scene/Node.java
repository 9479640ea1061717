/*
 * Base scene-graph element with a name, an optional texture resource, visibility, local and world
 * matrices and an optional controller; it is serializable.
 */
package scene;

import app.model.BaseModel;
import math.Matrix;

import java.io.Serializable;

public class Node implements Serializable {
	
	public String name;
	
	public Integer textureResId;

	public boolean visible = true;
	
	public boolean dirty = false;
	
	public Matrix localMatrix = new Matrix().identity();
	
	public Matrix worldMatrix = new Matrix().identity();
	
	public BaseModel controller = null;
	
	{
		localMatrix.identity();
		worldMatrix.set(localMatrix);
	}
	
}
