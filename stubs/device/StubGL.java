// Stand-in for the GPU (a device) under Robolectric: a GL10 that draws nothing and hands out
// increasing texture names from glGenTextures; every other call does nothing. Once a test asks,
// it keeps the calls that place and tint a quad, so the test can read what a frame drew.
package device;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

public class StubGL {
	private static final AtomicInteger lastName = new AtomicInteger();
	private static final List<String> DRAWING = Arrays.asList("glColor4f", "glTranslatef", "glRotatef", "glScalef",
			"glDrawArrays");
	private static List<String> calls = null;

	/** Keeps from now on the calls that place, tint and draw a quad, one line a call with its arguments. */
	public static synchronized List<String> takeCalls() {
		List<String> out = (null == calls) ? new ArrayList<String>() : calls;
		calls = new ArrayList<String>();
		return out;
	}

	private static synchronized void keep(String name, Object[] args) {
		if (null != calls && DRAWING.contains(name)) {
			StringBuilder sb = new StringBuilder(name);
			for (Object a : args) {
				sb.append(' ').append(a instanceof Float ? String.valueOf(Math.round((Float) a * 1000) / 1000.0) : a);
			}
			calls.add(sb.toString());
		}
	}

	public static GL10 create() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					keep(method.getName(), args);
					if ("glGenTextures".equals(method.getName())) {
						int n = (Integer) args[0];
						for (int i = 0; i < n; i++) {
							if (args[1] instanceof int[]) {
								((int[]) args[1])[(Integer) args[2] + i] = lastName.incrementAndGet();
							} else {
								((IntBuffer) args[1]).put(lastName.incrementAndGet());
							}
						}
						return null;
					}
					if ("toString".equals(method.getName())) {
						return "StubGL";
					}
					if ("hashCode".equals(method.getName())) {
						return System.identityHashCode(proxy);
					}
					if ("equals".equals(method.getName())) {
						return proxy == args[0];
					}
					// Any other call with a result gets false, 0, 0f or null, so glGetString gives
					// null where a real GL gives text.
					Class<?> r = method.getReturnType();
					return (r == boolean.class) ? (Object) false : (r == int.class) ? (Object) 0
							: (r == float.class) ? (Object) 0f : null;
				});
	}
}
