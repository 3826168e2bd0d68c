/*
 * Close-button handler for MVFeatureActivity that finishes the activity, returning the result code
 * set in onCreate.
 */
package com.raltetix.mvagent.ui.dialog;

import android.view.View;

final class FinishClickListener implements android.view.View.OnClickListener {
    final MVFeatureActivity activity;

    FinishClickListener(MVFeatureActivity mvdialogfeatureactivity)
    {
        activity = mvdialogfeatureactivity;
    }

    public final void onClick(View view)
    {
        activity.finish();
    }
}
