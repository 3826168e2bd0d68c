/*
 * Adapts a view click on the builder's reject button into a DialogInterface click with
 * BUTTON_NEGATIVE (-2), which for the install dialog reaches CancelClickListener.
 */
package com.raltetix.mvagent.ui.dialog;

import android.view.View;

final class RejectClickListener implements android.view.View.OnClickListener {
    final MessageDialogBuilder builder;
    private final BasicDialog dialog;

    RejectClickListener(MessageDialogBuilder messagedialogbuilder, BasicDialog basicdialog)
    {
        builder = messagedialogbuilder;
        dialog = basicdialog;
    }

    public final void onClick(View view)
    {
        builder.rejectListener.onClick(dialog, -2);
    }
}
