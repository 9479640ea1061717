/*
 * Scene node holding up to 100 children in a fixed array, of which only the first childCount are
 * traversed.
 */
package scene;

import app.model.WeightedToken;
import geom.Vec3;
import math.Matrix;

public class GroupNode extends Node {

	public Node[] children = new Node[100];
	
	public int childCount = 0;
	
	protected Matrix matrix = new Matrix();
	
	{
		controller = new WeightedToken(new Vec3(), 0f);
	}
	
}
