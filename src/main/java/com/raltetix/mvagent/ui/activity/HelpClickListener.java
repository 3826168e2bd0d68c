package com.raltetix.mvagent.ui.activity;

import android.view.View;

final class HelpClickListener implements View.OnClickListener {
    final MVAbstractActivity activity;

    /**
     * Instantiates a new help click listener.
     *
     * @param activity the activity
     */
    HelpClickListener(MVAbstractActivity activity) {
        this.activity = activity;
    }

    /**
     * 도움말 버튼 클릭처리.
     *
     * @param view argument where a instance of view is transferred.
     */
    @Override
    public final void onClick(View view) {
        // The button's selected state follows whatever onViewTouched reports, not a plain toggle.
        boolean onTouched = activity.onViewTouched(view);
        this.activity.helpButton.setSelected( onTouched );
    }
}
