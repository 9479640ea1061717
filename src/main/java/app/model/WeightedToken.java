/*
 * Serializable holder of a position vector and a float weight, set by the constructor.
 */
package app.model;

import geom.Vec3;

public class WeightedToken extends BaseModel {
	
	public Vec3 position;
	public float weight;
	
	public WeightedToken(Vec3 position, float weight) {
		this.position = position;
		this.weight = weight;
	}
}
