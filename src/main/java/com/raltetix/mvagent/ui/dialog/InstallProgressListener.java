/*
 * Progress callbacks from EngineInstaller that drive the shared progress dialog: onComplete
 * creates and shows it with its spinner visible, onProgress forwards updates while it shows, and
 * onCancel hides it.
 */
package com.raltetix.mvagent.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.raltetix.mvagent.engine.install.ProgressListener;
import com.raltetix.mvagent1.R;

final class InstallProgressListener implements ProgressListener {
    private final Context context;
    
    InstallProgressListener(Context context) {
        this.context = context;
    }

	@Override
	public void onComplete() {
        InstallDialogs.progressDialog = (new DialogFactory(context)).createDialog(2);
        // The dismiss listener hides the spinner again whenever this dialog is dismissed.
        InstallDialogs.progressDialog.setOnDismissListener(new ProgressDismissListener(this));        
        ((ProgressBar)InstallDialogs.progressDialog.findViewById(R.id.progcircle)).setVisibility(View.VISIBLE);
        InstallDialogs.progressDialog.show();
	}

	@Override
	public void onCancel() {
        if(InstallDialogs.progressDialog != null && InstallDialogs.progressDialog.isShowing()) {
            InstallDialogs.progressDialog.dismiss();
        }		
	}

	@Override
	public void onProgress(String path, String packageName) {
		// 진행율 업데이트
        if(InstallDialogs.progressDialog != null && InstallDialogs.progressDialog.isShowing()) {
            ProgressDialog pd = InstallDialogs.progressDialog;
            pd.updateProgress(path, packageName);
        }		
	}

}
