// A plain stand-in for the OpenGL ES device, which these machines lack: it draws nothing and
// records the name of every GL call made on it.
package com.ralrenix.spirly.stubs;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Usage: {@code StubGL10 stub = new StubGL10(); renderer.onDrawFrame(stub.gl()); stub.count("glDrawArrays")}.
 * glGenTextures hands out ids 1, 2, 3...; every other method does nothing and returns its type's
 * default (0, false, null), so glReadPixels leaves the buffer zero and glGetString returns null.
 */
public final class StubGL10 {

    private final List<String> calls = new ArrayList<>();
    private int nextTexture = 1;
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, new Handler());

    public GL10 gl() {
        return gl;
    }

    /** A copy of the names of the GL calls made so far, in order. */
    public synchronized List<String> calls() {
        return Collections.unmodifiableList(new ArrayList<>(calls));
    }

    public synchronized int count(String name) {
        return Collections.frequency(calls, name);
    }

    /** Forgets the recorded calls; texture ids keep counting. */
    public synchronized void clear() {
        calls.clear();
    }

    private final class Handler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            String name = method.getName();
            if (method.getDeclaringClass() == Object.class) {
                switch (name) {
                    case "equals": return proxy == args[0];
                    case "hashCode": return System.identityHashCode(proxy);
                    default: return "StubGL10@" + Integer.toHexString(System.identityHashCode(proxy));
                }
            }
            synchronized (StubGL10.this) {
                calls.add(name);
                if (name.equals("glGenTextures")) {
                    int n = (Integer) args[0];
                    for (int i = 0; i < n; i++) {
                        if (args[1] instanceof int[]) {
                            ((int[]) args[1])[(Integer) args[2] + i] = nextTexture++;
                        } else {
                            IntBuffer buffer = (IntBuffer) args[1];
                            buffer.put(buffer.position() + i, nextTexture++);
                        }
                    }
                }
            }
            Class<?> type = method.getReturnType();
            return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
        }
    }
}
