package com.raltetix.common.android.keyboard;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

/**
 * Gives the keyboard back when a session closes. An app cannot change the default input method by
 * itself, so when this app's keyboard is still the default and another one was recorded before it
 * (KeyboardHelper), release shows the system input method picker for the user to switch back; the
 * record is then forgotten.
 */
public final class KeyboardManager {

	private static KeyboardManager instance = null;

	private KeyboardManager() {
	}

	public static synchronized KeyboardManager getInstance() {
		if (instance == null) {
			instance = new KeyboardManager();
		}
		return instance;
	}

	/**
	 * Does nothing while KeyboardHelper has not saved a previous input method in this process.
	 */
	public synchronized void release() {
		KeyboardHelper helper = KeyboardHelper.getInstance();
		Context context = helper.context;
		if (context == null) {
			return;
		}
		String previous = helper.loadPreviousInputMethodId(context);
		String current = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		String ours = helper.getInputMethodId(context);
		if (previous != null && ours != null && ours.equals(current) && !previous.equals(ours)) {
			InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (manager != null) {
				manager.showInputMethodPicker();
			}
		}
		helper.clearPreviousInputMethodId(context);
	}
}
