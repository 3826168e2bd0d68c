/*
 * Holds a single global boolean switch that stays false until code sets it.
 */
package com.raltetix.mvagent.config;

public final class StateFlags {
	public static boolean enabled = false;
}
