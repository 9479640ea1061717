package texture;

import scene.NodeVisitor;
import scene.Renderable;
import scene.SceneTraverser;

import java.util.Arrays;
import java.util.Comparator;

import javax.microedition.khronos.opengles.GL10;

public class Renderer {
	
	public Camera camera;
	
	public TextureManager textures;
	
	GL10 gl;
	
	SceneTraverser scene;
	
	Integer previousTexture;
	
	Renderable[] nodes;
	
	int count;
	
	private NodeVisitor setupVisitor;
	
	NodeVisitor drawVisitor;
	
	private Comparator comparator;
	
	public Renderer(SceneTraverser scene) {
		this.scene = scene;
		nodes = new Renderable[100];
		setupVisitor = new NodeVisitor() {
			@Override
			public void visitLeaf(Renderable node) {
				if (node.textureResId != null) textures.addResource(node.textureResId);
			}
		};
		drawVisitor = new NodeVisitor() {
			@Override
			public void visitLeaf(Renderable node) {
				// A leaf without blend factors is opaque and drawn at once; the rest wait for the
				// blended pass.
				if (node.blendSrc == 0) drawNode(gl, node);
				else nodes[count++] = node;
			}
		};
		// Greatest z (nearest, the camera looking down -z) first, so the render loop, drawing from the
		// end, starts with the farthest.
		comparator = new Comparator() {
			public int compare(Object a, Object b) {
				return Float.compare(((Renderable) b).worldMatrix.values[14], ((Renderable) a).worldMatrix.values[14]);
			}
		};
	}
	
	public void setup(GL10 gl) {
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		
		this.gl = gl;
		
		scene.accept(setupVisitor);
		textures.loadTextures(gl);
	}
	
	public void setProjection(GL10 gl, int width, int height) {
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadMatrixf(camera.updateProjection(width, height), 0);
	}
	
	void drawNode(GL10 gl, Renderable node) {
		if (node.visible) {
			if (node.textureResId != null) {
				// Remember the active texture so a node with its own texture does not leave it
				// bound for later nodes.
				previousTexture = textures.currentTexture;
				textures.bindTexture(gl, node.textureResId);
			}
	        gl.glPushMatrix();
	        // Push and pop keep each node's world transform from accumulating into the next
	        // node's.
	        gl.glMultMatrixf(node.worldMatrix.values, 0);
	        node.draw(gl);
			gl.glPopMatrix();
			if (node.textureResId != null) {
				textures.bindTexture(gl, previousTexture);
			}
		}
	}
	
	public void render(GL10 gl) {
		
		this.gl = gl;
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadMatrixf(camera.modelView.values, 0);
		
		scene.accept(drawVisitor);
		
		// Sort the collected nodes and draw them from last to first with blending.
		if (count > 0) {
			Arrays.sort(nodes, 0, count, comparator);
			gl.glEnable(GL10.GL_BLEND);
			while (count > 0) {
				// The predecrement draws from the highest sorted index down and leaves count at
				// zero for the next frame.
				Renderable node = nodes[--count];
				gl.glBlendFunc(node.blendSrc, node.blendDst);
				drawNode(gl, node);
			}
			gl.glDisable(GL10.GL_BLEND);
		}
	}
	
}
