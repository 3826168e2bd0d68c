package com.raltetix.common.misc;

import android.os.Message;

/**
 * Receives the system monitor's messages (battery, USB and storage events).
 */
public interface MessageCallback {
	void onMessage(Message msg);
}
