/*
 * Turns a Back key press on a built dialog into a click of its visible reject button, else its
 * visible confirm button, else a plain dismiss.
 */
package com.raltetix.mvagent.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements android.content.DialogInterface.OnKeyListener {
    final MessageDialogBuilder builder;

    BackKeyListener(MessageDialogBuilder messagedialogbuilder)
    {
        builder = messagedialogbuilder;
    }

    public final boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
    {
        boolean flag = false;
        // Only the ACTION_DOWN (0) of KEYCODE_BACK (4) is consumed; the up event and other keys
        // return false so default handling runs. Visibility 0 is View.VISIBLE.
        if(keyevent.getAction() == 0 && i == 4) {
            if(builder.rejectButton == null || builder.rejectButton.getVisibility() != 0) {
                if(builder.confirmButton != null && builder.confirmButton.getVisibility() == 0)
                    builder.confirmButton.performClick();
                else
                    dialoginterface.dismiss();
            } else {
                builder.rejectButton.performClick();
            }
            flag = true;
        }
        return flag;
    }
}
