/*
 * Stand-in for the device's OpenGL ES driver, which this machine lacks: a GL10 whose calls do
 * nothing and return zero, for playing the GL thread's part on a GLSurfaceView.Renderer under
 * Robolectric (whose GLSurfaceView never calls its renderer).
 */
package com.weldavel.gl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public final class NoOpGL10 {
	private NoOpGL10() {}

	public static GL10 create() {
		return (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
				(proxy, method, args) -> zero(method.getReturnType()));
	}

	private static Object zero(Class<?> type) {
		if (type == boolean.class) {
			return false;
		}
		if (type == int.class) {
			return 0;
		}
		return null;
	}
}
