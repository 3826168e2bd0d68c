/*
 * Declares a single callback that receives an Android Message.
 */
package com.raltetix.mvagent;

import android.os.Message;

public abstract interface MessageHandler {
	public abstract void handleMessage2(Message message);
}
