package com.raltetix.common.misc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A line of text in a window above all others, which does not take touches.
 */
public final class TopmostTextOverlay {

	private final WindowManager windowManager;

	private final TextView textView;

	private boolean shown = false;

	public TopmostTextOverlay(Context context, String text) {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		textView = new TextView(context);
		textView.setText(text);
		resetTextColor();
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public void resetTextColor() {
		textView.setTextColor(Color.WHITE);
	}

	public void show() {
		if (shown) {
			return;
		}
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		try {
			windowManager.addView(textView, params);
			shown = true;
		} catch (RuntimeException e) {
			shown = false;
		}
	}

	public void hide() {
		if (shown) {
			windowManager.removeView(textView);
			shown = false;
		}
	}
}
