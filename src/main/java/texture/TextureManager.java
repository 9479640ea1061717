/*
 * Loads bitmap resources as OpenGL textures and binds them by resource id. addResource first
 * collects ids, and the set drops duplicates. loadTextures then generates one GL name per id,
 * uploads each decoded bitmap and records the id-to-name map that bindTexture reads. bindTexture
 * also records the current resource id, where null means texturing is off.
 */
package texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

public class TextureManager {
	
	public Integer currentTexture;
	
	private Context context;
	
	private HashMap textureIds;
	
	private HashSet resourceIds;
	
	public TextureManager(Context context) {
		this.context = context;
		textureIds = new HashMap();
		resourceIds = new HashSet();
	}
	
	void addResource(int resId) {
		resourceIds.add(resId);
	}
	
	public void loadTextures(GL10 gl) {
		int n = resourceIds.size();
		int[] ids = new int[n];
		gl.glGenTextures(n, ids, 0);
		int i = 0;
		for (Iterator j = resourceIds.iterator(); j.hasNext();) {
			int resId = (Integer) j.next();
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId);
			int id = ids[i++];
			textureIds.put(resId, id);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
			// texImage2D has already copied the pixels to GL, so the bitmap can be freed here.
			bmp.recycle();
		}
	}
	
	public void bindTexture(GL10 gl, Integer id) {
		currentTexture = id;
		if (id == null) {
			gl.glDisable(GL10.GL_TEXTURE_2D);
		} else {
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, (Integer) textureIds.get(id));
		}		
	}
	
}
