package unnamed;

import java.lang.reflect.Method;

/**
 * Calls static methods by class and method name, so that the UI configuration classes are reached
 * only at runtime. Failures are logged and reported as a null result.
 */
public class ReflectionUtil {

	/**
	 * Invokes the public static method of the given name and parameter types (null for none) with
	 * args. Returns its result, or null when the class or method is missing or the call throws.
	 */
	public Object invokeStatic(String className, String method, Object[] args, Class... types) {
		try {
			Class cls = Class.forName(className);
			Method m = cls.getMethod(method, types);
			return m.invoke(null, args);
		} catch (Exception e) {
			Logger2.warnException(e);
			return null;
		}
	}

	/**
	 * Creates an object through a static factory method of the named class (e.g.
	 * UIFunction.createUser). Returns null on failure.
	 */
	public static Object createClass(String className, String method, Object[] args, Class... types) {
		return new ReflectionUtil().invokeStatic(className, method, args, types);
	}
}
