package com.raltetix.mvagent.ui.activity.intro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A Gallery where a fling moves the selection by flingStep items (default 1) instead of by the
 * fling's speed. A fling to the left shows the next item, a fling to the right the previous one.
 */
public class OneFlingGallery extends Gallery {
	private int flingStep = 1;

	public OneFlingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setFlingStep(int step) {
		flingStep = step;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int target = getSelectedItemPosition() + (velocityX > 0 ? -flingStep : flingStep);
		target = Math.max(0, Math.min(getCount() - 1, target));
		if (target != getSelectedItemPosition()) {
			setSelection(target, true);
		}
		return true;
	}
}
