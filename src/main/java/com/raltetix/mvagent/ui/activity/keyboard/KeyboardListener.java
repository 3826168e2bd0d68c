/*
 * Callback that receives each keyboard event a keyboard passes on.
 */
package com.raltetix.mvagent.ui.activity.keyboard;

public interface KeyboardListener {
	void onKeyboardEvent(KeyboardEvent event);
}
