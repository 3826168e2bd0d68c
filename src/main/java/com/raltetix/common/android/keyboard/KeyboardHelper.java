package com.raltetix.common.android.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * Finds this app's soft keyboard among the installed input methods and records the input method
 * that was the default before it, so that KeyboardManager can offer it back when the session ends.
 */
public final class KeyboardHelper {

	private static final String PREFS_NAME = "raltetix_mvagent_setting";
	private static final String KEY_PREVIOUS_INPUT_METHOD = "reg_key_setting_previous_input_method";

	private static KeyboardHelper instance = null;

	private String previousInputMethodId = null;
	/** The application context of the last save, used by KeyboardManager. */
	Context context = null;

	private KeyboardHelper() {
	}

	public static synchronized KeyboardHelper getInstance() {
		if (instance == null) {
			instance = new KeyboardHelper();
		}
		return instance;
	}

	/**
	 * The id ("package/service") of the installed input method that this app provides, or null
	 * when it provides none.
	 */
	public String getInputMethodId(Context context) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> methods = (manager == null) ? null : manager.getInputMethodList();
		if (methods != null) {
			for (InputMethodInfo info : methods) {
				if (context.getPackageName().equals(info.getPackageName())) {
					return info.getId();
				}
			}
		}
		return null;
	}

	public void setPreviousInputMethodId(String id) {
		this.previousInputMethodId = id;
	}

	/**
	 * Stores the id set by setPreviousInputMethodId (null removes it).
	 */
	public void savePreviousInputMethodId(Context context) {
		this.context = context.getApplicationContext();
		SharedPreferences.Editor editor = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		if (this.previousInputMethodId == null) {
			editor.remove(KEY_PREVIOUS_INPUT_METHOD);
		} else {
			editor.putString(KEY_PREVIOUS_INPUT_METHOD, this.previousInputMethodId);
		}
		editor.commit();
	}

	/** The stored previous input method id, or null. */
	String loadPreviousInputMethodId(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_PREVIOUS_INPUT_METHOD, null);
	}

	/** Forgets the previous input method, in memory and stored. */
	void clearPreviousInputMethodId(Context context) {
		this.previousInputMethodId = null;
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().remove(KEY_PREVIOUS_INPUT_METHOD).commit();
	}
}
