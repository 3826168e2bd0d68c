package com.raltetix.mvagent.ui.activity;

import android.view.View;

/**
 * Any click on the attached view closes all guides.
 */
final class GuideCloseListener implements View.OnClickListener {
    final MVAbstractActivity activity;

    /**
     * Instantiates a new guide close listener.
     *
     * @param activity the activity
     */
    GuideCloseListener(MVAbstractActivity activity) {
        this.activity = activity;
    }

    /**
     * 클릭시 가이드 닫힘
     *
     * @param view 클릭된 뷰 객체
     */
    @Override
    public final void onClick(View view) {
        this.activity.clearGuides();
    }
}
