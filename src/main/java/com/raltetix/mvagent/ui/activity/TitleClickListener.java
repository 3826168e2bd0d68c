/*
 * A click listener that closes the given activity whenever the view it is attached to is clicked.
 */
package com.raltetix.mvagent.ui.activity;

import android.view.View;

final class TitleClickListener implements View.OnClickListener {
    final MVAbstractActivity activity;

    TitleClickListener(MVAbstractActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
