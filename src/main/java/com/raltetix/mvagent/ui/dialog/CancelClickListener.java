/*
 * Cancel handler for the install dialog: dismisses it and, only when a result listener was given,
 * stops the shared engine installer and reports RESULT_CANCEL as both result and reason.
 */
package com.raltetix.mvagent.ui.dialog;

import android.content.DialogInterface;

final class CancelClickListener implements android.content.DialogInterface.OnClickListener 
{
	private final DialogResultListener listener;
	
    CancelClickListener(DialogResultListener listener) {
    	this.listener = listener;
    }

	@Override
	public void onClick(DialogInterface dialog,int which) {
		dialog.dismiss();
		if(listener != null) {
		   	InstallDialogs.engineInstaller.interrupt();
		   	InstallDialogs.engineInstaller.close();
			listener.onResult(DialogResultListener.RESULT_CANCEL, DialogResultListener.RESULT_CANCEL);
		}
	}
    
}
