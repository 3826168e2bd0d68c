/*
 * Declares a one-method interface through which an implementer supplies an integer value.
 */
package com.raltetix.mvagent.module.draw;

public interface ValueProvider {
	public int getValue();	
}
