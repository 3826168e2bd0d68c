/*
 * Adapts a view click on the builder's confirm button into a DialogInterface click with
 * BUTTON_NEUTRAL (-3); the listener is read from the builder at click time.
 */
package com.raltetix.mvagent.ui.dialog;

import android.view.View;

final class ConfirmClickListener implements android.view.View.OnClickListener {
    final MessageDialogBuilder builder;
    private final BasicDialog dialog;

    ConfirmClickListener(MessageDialogBuilder messagedialogbuilder, BasicDialog basicdialog)
    {
        builder = messagedialogbuilder;
        dialog = basicdialog;
    }

    public final void onClick(View view)
    {
        builder.confirmListener.onClick(dialog, -3);
    }
}
