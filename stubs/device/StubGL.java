// Stand-in for the GPU (a device) under Robolectric: a GL10 that draws nothing and hands out
// increasing texture names from glGenTextures; every other call does nothing.
package device;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

public class StubGL {
	private static final AtomicInteger lastName = new AtomicInteger();

	public static GL10 create() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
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
					Class<?> r = method.getReturnType();
					return (r == boolean.class) ? (Object) false : (r == int.class) ? (Object) 0
							: (r == float.class) ? (Object) 0f : null;
				});
	}
}
