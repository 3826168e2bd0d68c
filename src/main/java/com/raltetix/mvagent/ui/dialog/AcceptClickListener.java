/*
 * Adapts a view click on the builder's accept button into a DialogInterface click with
 * BUTTON_POSITIVE (-1); dismissing the dialog is left to the registered listener.
 */
package com.raltetix.mvagent.ui.dialog;

import android.view.View;

final class AcceptClickListener implements android.view.View.OnClickListener {
    final MessageDialogBuilder builder;
    private final BasicDialog dialog;

    AcceptClickListener(MessageDialogBuilder messagedialogbuilder, BasicDialog basicdialog)
    {
        builder = messagedialogbuilder;
        dialog = basicdialog;
    }

    public final void onClick(View view)
    {
        builder.acceptListener.onClick(dialog, -1);
    }
}
