/*
 * Background thread that runs one blocking engine install through the shared installer and reports
 * the outcome.
 */
package com.raltetix.mvagent.ui.dialog;

final class InstallThread extends Thread {
    final InstallClickListener clickListener;
    private final int installType;
    private final DialogResultListener listener;

    InstallThread(InstallClickListener installclicklistener, String s, int i, DialogResultListener dialogresultlistener)
    {
        super(s);
        clickListener = installclicklistener;
        installType = i;
        listener = dialogresultlistener;
    }

    public final void run()
    {
        // Any earlier installer work is interrupted and this thread registered before the install
        // starts.
        InstallDialogs.engineInstaller.interrupt();
        InstallDialogs.engineInstaller.setInstallThread(this);
		int result = InstallDialogs.engineInstaller.install(installType);
		InstallDialogs.engineInstaller.close();
		// 0 means success; any other code is passed as the reason with RESULT_FAILURE. The
		// listener is called on this thread, not the UI thread.
		if(result == 0) {
			if(listener != null) {
				listener.onResult(DialogResultListener.RESULT_SUCCESS, result);
			}
		}else{
			if(listener != null) {
				listener.onResult(DialogResultListener.RESULT_FAILURE, result);
			}
		}
    }
}
