/*
 * Hides the progress spinner whenever the install progress dialog is dismissed, undoing the
 * VISIBLE set in InstallProgressListener.onComplete. The cast means it must only be attached to a
 * ProgressDialog.
 */
package com.raltetix.mvagent.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

import com.raltetix.mvagent1.R;
import unnamed.Logger2;

final class ProgressDismissListener implements android.content.DialogInterface.OnDismissListener {
    final InstallProgressListener listener;

    ProgressDismissListener(InstallProgressListener installprogresslistener)
    {
        listener = installprogresslistener;
    }

    public final void onDismiss(DialogInterface dialoginterface) {
    	Logger2.debug("MVRProgress onDismiss");
    	((ProgressDialog)dialoginterface).findViewById(R.id.progcircle).setVisibility(View.INVISIBLE);
    }
}
