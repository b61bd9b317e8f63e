package netx.jnlp.util;

import java.lang.reflect.Method;

import netx.jnlp.runtime.JNLPRuntime;

/**
 * Utility class to hide reflection calls.  This class tooks great
 * pains to make sure it doesn't throw any exceptions.  If something
 * goes wrong, messages are written to System.out.
 */
public class Reflect {

    // whether to hack the method so we can access private ones.
    private boolean accessible;

    // the 0-length array
    private static Object[] zero = new Object[0];

    /**
     * Creates a Reflect that doesn't bypass the checks.
     */
    public Reflect() {
    }

    /**
     * Determine if we just assume the accessibility.
     */
    public Reflect(boolean accessible) {
	this.accessible = accessible;
    }

    /**
     * Execute a static method by name.
     *
     * @param name the class name
     * @param method the name of the method
     * @return the return value from the invoked method
     */
    public Object invokeStatic(String name, String method) {
	return invokeStatic(name, method, zero);
    }

    /**
     * Execute a static method by name.
     *
     * @param name the class name
     * @param method the name of the method
     * @param args the arguments to pass to the method
     * @return the return value from the invoked method
     */
    public Object invokeStatic(String name, String method, Object[] args) {
	try {
	    Class clazz = Class.forName(name, true, Reflect.class.getClassLoader());
	    Method meth = getMethod(clazz, method, args);
	    if (meth.isAccessible() != accessible)
		meth.setAccessible(accessible);
	    return meth.invoke(null, args);
	} catch (Throwable e) {
	    if(JNLPRuntime.isDebug()) {
		System.out.println("Reflect.invokeStatic - ERROR: "
			+name+"."+method);
		System.out.println("                              "
			+e.toString());
	    }
	}
	return null;
    }

    /**
     * Execute a method by name on an object.
     *
     * @param obj the object to invoke the method on
     * @param method the name of the method
     * @return the return value from the invoked method
     */
    public Object invoke(Object obj, String method) {
	return invoke(obj, method, zero);
    }

    /**
     * Execute a method on an object.
     *
     * @param obj the object to invoke the method on
     * @param method the name of the method
     * @param args the arguments to pass to the method
     * @return the return value from the invoked method
     */
    public Object invoke(Object obj, String method, Object[] args) {
	try {
	    Method meth = getMethod(obj.getClass(), method, args);
	    if (meth.isAccessible() != accessible)
		meth.setAccessible(accessible);
	    return meth.invoke(obj, args);
	} catch (Exception e) {
	    e.printStackTrace();
	}

	return null;
    }

    /**
     * Find a Method by name.
     */
    public Method getMethod(Class clazz, String method, Object[] args) {
	try {
	    // check for obvious method
	    while (clazz != null) {
		Method meths[] = accessible ? clazz.getDeclaredMethods() : clazz.getMethods();
		for (int i = 0; i < meths.length; i++) {
		    if (meths[i].getName().equals(method) &&
			meths[i].getParameterTypes().length == args.length)
			return meths[i];
		}
		clazz = clazz.getSuperclass();
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return null;
    }
}
