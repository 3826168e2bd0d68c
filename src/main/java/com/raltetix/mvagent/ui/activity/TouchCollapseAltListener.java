package com.raltetix.mvagent.ui.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Same behaviour as TouchCollapseListener: closes guides on touch.
 */
final class TouchCollapseAltListener implements View.OnTouchListener
{
final MVAbstractActivity activity;

/**
 * Instantiates a new touch collapse alt listener.
 *
 * @param activity the activity
 */
private TouchCollapseAltListener(MVAbstractActivity activity) {
		this.activity = activity;
		}

@Override public final boolean onTouch(View view, MotionEvent event) {
		this.activity.clearGuides();

		// The touch is not consumed, so normal view handling continues.
		return false;
		}
		}
