/*
 * Releases the worker that AccessCodeFragment.onTaskStart blocked when the caution dialog's OK is
 * pressed, then dismisses the dialog, leaving installConfirmed false.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
  final InstallCheckRunnable runnable;

  DismissClickListener(InstallCheckRunnable runnable) {
    this.runnable = runnable;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    runnable.fragment.getMVActivity().notifyWorker();
    dialog.dismiss();
  }
}
