/*
 * Install-button handler: optionally dismisses the dialog, then runs the engine install on a new
 * background thread for the current user's session type and forwards the outcome.
 */
package com.raltetix.mvagent.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import unnamed.DeviceInfo;

final class InstallClickListener implements android.content.DialogInterface.OnClickListener {

	private final boolean manuallyDismiss;
	private final Context context;
	private final DialogResultListener dialogResultListener;
    
	InstallClickListener(boolean manuallyDismiss, Context context, 
			DialogResultListener dialogResultListener) {
		this.manuallyDismiss = manuallyDismiss;
		this.context = context;
		this.dialogResultListener = dialogResultListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 확인버튼(설치)를 누른 경우
		if(manuallyDismiss)
			dialog.dismiss();
		
		int installPlatform = DeviceInfo.getCurrentUser().getSessionType(context);
		// For session type 1 the shared installer is notified of completion before the install
		// thread starts.
		if(installPlatform == 1){
			InstallDialogs.engineInstaller.notifyComplete();
		}
		
		(new InstallThread(this, "EngineInstall", installPlatform, dialogResultListener)).start();
	}
}
