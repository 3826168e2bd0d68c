package com.raltetix.mvagent.ui.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Closes any shown guides as soon as the view is touched.
 */
final class TouchCollapseListener implements View.OnTouchListener {
    final MVAbstractActivity activity;

    /**
     * Instantiates a new touch collapse listener.
     *
     * @param activity the activity
     */
    private TouchCollapseListener(MVAbstractActivity activity) {
        this.activity = activity;
    }

    /**
     * 터치시 가이드 닫힘. 이벤트는 소비하지 않음
     *
     * @param view  View
     * @param event MotionEvent
     */
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        this.activity.clearGuides();
        // Returning false leaves the touch unconsumed, so the view still gets its normal click and
        // scroll handling.
        return false;
    }
}
