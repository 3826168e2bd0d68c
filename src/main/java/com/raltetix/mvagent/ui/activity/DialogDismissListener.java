package com.raltetix.mvagent.ui.activity;

import android.content.DialogInterface;
import android.view.View;

import com.raltetix.mvagent.ui.dialog.ProgressDialog;
import com.raltetix.mvagent1.R;

/**
 * Used only on ProgressDialog instances.
 */
final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final MVAbstractActivity activity;

    /**
     * Instantiates a new dialog dismiss listener.
     *
     * @param activity the activity
     */
    DialogDismissListener(MVAbstractActivity activity) {
        this.activity = activity;
    }

    /**
     * 다이얼로그 리스너. 진행바 숨김
     *
     * @param dialogInterface the dialog interface
     */
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        ((ProgressDialog) dialogInterface).findViewById(R.id.progcircle).setVisibility(View.INVISIBLE);
    }
}
