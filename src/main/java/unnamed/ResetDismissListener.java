/*
 * Cancels the reset question: the reject button only closes the dialog, leaving settings and the
 * server untouched.
 */
package unnamed;

import android.content.DialogInterface;

final class ResetDismissListener implements DialogInterface.OnClickListener {
	
	ResetDismissListener(ResetFragment parent) {
		this.fragment = parent;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
	private final ResetFragment fragment;
}
