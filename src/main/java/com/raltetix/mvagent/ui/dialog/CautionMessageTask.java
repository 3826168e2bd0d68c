/*
 * Runnable posted to a handler that shows one caution dialog with a single OK button and keeps it
 * in the shared InstallDialogs.cautionDialog field.
 */
package com.raltetix.mvagent.ui.dialog;

import android.content.Context;

import com.raltetix.mvagent1.R;

final class CautionMessageTask implements Runnable {
	private final Context context;
	private final String message;

	CautionMessageTask(Context context, String msg){
		this.context = context;
		message = msg;
	}

	@Override
	public void run() {
        // A caution dialog still on screen is dismissed first so only one is shown; one that is no
        // longer showing is simply overwritten below.
        if(InstallDialogs.cautionDialog != null){
            if(InstallDialogs.cautionDialog.isShowing()){
            	InstallDialogs.cautionDialog.dismiss();
            	InstallDialogs.cautionDialog = null;
            }
        }
		MessageDialogBuilder builder = new MessageDialogBuilder(context);
		builder.setMode(BasicDialog.MODE_CAUTION);
		builder.setConfirmButton(
				context.getResources().getString(R.string.common_ok),
				new OkClickListener(this));
		builder.setTitle(context.getResources().getString(R.string.common_caution));
		builder.setMessage(message);
		InstallDialogs.cautionDialog = builder.build();
		InstallDialogs.cautionDialog.show();
	}
}
