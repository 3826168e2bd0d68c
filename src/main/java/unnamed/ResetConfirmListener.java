/*
 * Confirms the reset dialog: it dismisses the dialog, stores ResetFragment's reset code 500 as
 * progressValue, then starts the task that onTaskStart checks.
 */
package unnamed;

import android.content.DialogInterface;

final class ResetConfirmListener implements DialogInterface.OnClickListener {
	
	ResetConfirmListener(ResetFragment parent) {
		this.fragment = parent;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		fragment.getMVActivity().progressValue = 500;
		fragment.getMVActivity().startTask(0, false);
	}
	
	private final ResetFragment fragment;
}
