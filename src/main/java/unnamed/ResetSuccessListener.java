package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.raltetix.mvagent.ui.activity.login.LoginActivity;

/**
 * After a successful reset, confirming opens the login screen. The current activity is not
 * finished here.
 */
final class ResetSuccessListener implements DialogInterface.OnClickListener {
	
	ResetSuccessListener(ResetFragment parent) {
		this.fragment = parent;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent i;
		i = new Intent(fragment.getMVActivity(), LoginActivity.class);
		fragment.getMVActivity().startActivity(i);
	}
	
	private final ResetFragment fragment;
}
