/*
 * Runs through the fragment's handler while onTaskStart's worker waits, and decides which dialog
 * ends that wait. If EngineStatusChecker reports the install state as not supportable, it shows a
 * caution dialog whose OK only releases the worker through DismissClickListener. Otherwise it
 * shows the install dialog and leaves InstallResultListener to record the choice and release the
 * worker.
 */
package unnamed;

import com.raltetix.mvagent.engine.install.EngineStatusChecker;
import com.raltetix.mvagent.ui.dialog.InstallDialogs;
import com.raltetix.mvagent.ui.dialog.MessageDialogBuilder;
import com.raltetix.mvagent1.R;

final class InstallCheckRunnable implements Runnable {
  final AccessCodeFragment fragment;

  InstallCheckRunnable(AccessCodeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    EngineStatusChecker checker = new EngineStatusChecker(fragment.getApplicationContext());
    if (!checker.checkInstallState().supportable) {  //DON'T HAVE WIFI SUPPORT
      MessageDialogBuilder builder = new MessageDialogBuilder(fragment.getMVActivity());
      builder.setMode(1);
      builder.setConfirmButton(fragment.getString(R.string.common_ok), new DismissClickListener(this));
      builder.setTitle(fragment.getString(R.string.common_caution));
      builder.setMessage(R.string.wifi_not_support);

      builder.build().show();
    } else {
      InstallDialogs.showInstallDialog(fragment.getMVActivity(),
          new InstallResultListener(this), false);
    }
  }
}
