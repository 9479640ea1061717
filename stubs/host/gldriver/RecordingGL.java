/*
 * Stands in for the GL driver: no GL runs on the host, so this GL10 only records each call it is
 * asked (the name, then the arguments, float arrays written out) and names new textures 1, 2, 3...
 */
package gldriver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class RecordingGL implements InvocationHandler {

	public final List<String> calls = new ArrayList<String>();

	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[] { GL10.class }, this);

	private int lastTexture;

	public Object invoke(Object proxy, Method method, Object[] args) {
		String call = method.getName();
		for (int i = 0; args != null && i < args.length; i++) {
			call += " " + (args[i] instanceof float[] ? Arrays.toString((float[]) args[i]) : args[i]);
		}
		if (call.startsWith("glGenTextures")) {
			for (int i = 0; i < (Integer) args[0]; i++) ((int[]) args[1])[(Integer) args[2] + i] = ++lastTexture;
		}
		calls.add(call);
		return method.getReturnType() == int.class ? Integer.valueOf(0) : null;
	}

	/** The calls recorded so far whose text starts with the given prefix. */
	public List<String> calls(String prefix) {
		List<String> found = new ArrayList<String>();
		for (String call : calls) if (call.startsWith(prefix)) found.add(call);
		return found;
	}
}
