/*
 * Checks that Reflect calls static methods by class and method name, and instance methods by name
 * on a given object, with an optional argument array. An unknown class or method gives null rather
 * than an exception.
 */
package netx.jnlp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ReflectTest {

    private final Reflect reflect = new Reflect();

    @Test
    public void invokesStaticAndInstanceMethodsByName() {
	assertEquals(42, reflect.invokeStatic("java.lang.Integer", "parseInt", new Object[] { "42" }));
	assertEquals("netx file", reflect.invoke("netx", "concat", new Object[] { " file" }));
	assertEquals(4, reflect.invoke("netx", "length"));
    }

    @Test
    public void unknownClassOrMethodGivesNull() {
	assertNull(reflect.invokeStatic("netx.Unknown", "run"));
	assertNull(reflect.invokeStatic("java.lang.Integer", "unknown"));
	assertNull(reflect.invoke("netx", "unknown"));
    }
}
