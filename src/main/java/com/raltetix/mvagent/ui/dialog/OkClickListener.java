/*
 * OK handler for the caution dialog that only dismisses it; InstallDialogs.cautionDialog keeps the
 * reference until a later caution message replaces it.
 */
package com.raltetix.mvagent.ui.dialog;

import android.content.DialogInterface;

final class OkClickListener implements android.content.DialogInterface.OnClickListener {
    final CautionMessageTask task;

    OkClickListener(CautionMessageTask cautionmessagetask)
    {
        task = cautionmessagetask;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
