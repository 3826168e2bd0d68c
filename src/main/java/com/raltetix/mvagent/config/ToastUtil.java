/*
 * Shows Android toasts from plain text or from a string resource id. The resource form resolves
 * the text through the context and then delegates to showToast.
 */
package com.raltetix.mvagent.config;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {	
	private static void showShortResourceToast(Context ctx, int stringResourceId) {
		showResourceToast(ctx, stringResourceId, Toast.LENGTH_LONG);
	}
	
	private static void showShortToast(Context ctx, String message) {
		showToast(ctx, message, Toast.LENGTH_LONG);
	}
	
	public static void showResourceToast(final Context ctx, final int stringResourceId, final int length) {
		showToast(ctx, ctx.getString(stringResourceId), length);
	}

	public static void showToast(final Context ctx, final String message, final int length) {
		// Toast.makeText must be called on a thread that has a Looper, normally the main thread.
		Toast.makeText(ctx, message, length).show();
	}
}
