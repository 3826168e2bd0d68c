package com.raltetix.mvagent.config;

import unnamed.ReflectionUtil;

/**
 * Looks up ids by calling a no-argument static method of R with the given name.
 */
public final class ResourceLookup {
	private static final String resourceClassName = "com.raltetix.mvagent.config.R";

	// calls the static method of the given name on R and returns its id, or -1
	private static int findResourceId(final String field) {
		ReflectionUtil reflectionUtil = new ReflectionUtil();
		Object ret = reflectionUtil.invokeStatic(resourceClassName, field, null, null);

		return (ret != null)?((Integer)ret).intValue():-1;
	}
	
	/**
	 * Same as findResourceId: -1 when invokeStatic returns null. A non-Integer result throws
	 * ClassCastException, so only the int methods of R are valid names.
	 */
	public static int getResourceId(String resourceName){
		ReflectionUtil reflectionUtil = new ReflectionUtil();
		Object ret = reflectionUtil.invokeStatic(resourceClassName, resourceName, null, null);
		
		return (ret != null)?((Integer)ret).intValue():-1;
	}
}
