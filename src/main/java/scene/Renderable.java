/*
 * Drawable leaf whose blendSrc and blendDst hold its OpenGL blend factors.
 */
package scene;

import javax.microedition.khronos.opengles.GL10;

public abstract class Renderable extends Node {

	public int blendSrc, blendDst;
	
	public abstract void draw(GL10 gl);

}
