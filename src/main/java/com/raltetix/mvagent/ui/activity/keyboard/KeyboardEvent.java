/*
 * Defines the numeric keypad's key codes and the two button actions that a keyboard event reports.
 */
package com.raltetix.mvagent.ui.activity.keyboard;

public interface KeyboardEvent {
	int KEY_0 = 0;
	int KEY_1 = 1;
	int KEY_2 = 2;
	int KEY_3 = 3;
	int KEY_4 = 4;
	int KEY_5 = 5;
	int KEY_6 = 6;
	int KEY_7 = 7;
	int KEY_8 = 8;
	int KEY_9 = 9;
	int KEY_BACKSPACE = 10;
	int KEY_OK = 11;
	int ACTION_DOWN = 100;
	int ACTION_UP = 101;
	int getAction();
	int getKeyCode();
}
