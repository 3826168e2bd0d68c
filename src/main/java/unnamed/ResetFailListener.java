/*
 * Confirm button of the reset-failure dialog; it only dismisses the dialog and starts nothing
 * else.
 */
package unnamed;

import android.content.DialogInterface;

final class ResetFailListener implements DialogInterface.OnClickListener {
	
	ResetFailListener(ResetFragment parent) {
		this.fragment = parent;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
	private final ResetFragment fragment;
}
