/*
 * Callback interface that receives a push message as a string.
 */
package com.raltetix.android.push.service;

public interface PushMessageListener {

	void onMessage(String message);
}
