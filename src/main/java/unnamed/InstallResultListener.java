/*
 * Receives the install dialog's outcome for InstallCheckRunnable and releases the worker that
 * AccessCodeFragment.onTaskStart blocked. Type 0 (confirm) also sets installConfirmed, so
 * onTaskStart goes on to register the user; types 1 and 2 release the worker without it.
 */
package unnamed;

import com.raltetix.mvagent.ui.dialog.InstallDialogs;
import com.raltetix.mvagent.ui.dialog.DialogResultListener;
import com.raltetix.mvagent1.R;

final class InstallResultListener implements DialogResultListener {
  final InstallCheckRunnable runnable;

  InstallResultListener(InstallCheckRunnable runnable) {
    this.runnable = runnable;
  }

  @Override
  public void onResult(int type, int result) {
    if (type == 0) {
      Logger2.debug("TYPE_CONFIRM");
      runnable.fragment.installConfirmed = true;
      runnable.fragment.getMVActivity().notifyWorker();
    } else if (type == 1) {
      Logger2.debug("TYPE_CANCEL");
      runnable.fragment.getMVActivity().notifyWorker();
    } else if (type == 2) {
      Logger2.debug("TYPE_NOT_NEED");
      runnable.fragment.getMVActivity().notifyWorker();
    } else {
      // Any other type does not call notifyWorker; only result 5 shows something, the SD card
      // caution message posted on the fragment's handler.
      Logger2.debug("type : " + type + ", installResult : " + result);
      switch (result) {
        default:
          break;
        case 5: {
          String tts = runnable.fragment.getString(R.string.install_error_sdcard);
          InstallDialogs.showCautionMessage(runnable.fragment.getMVActivity(), tts,
              runnable.fragment.handler);
          break;
        }
      }
    }
  }
}
