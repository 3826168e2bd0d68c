/*
 * Forwards each uiHandler message to PcListFragment's handler and returns false, so Handler's own
 * handleMessage still runs.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class UiMessageCallback implements Handler.Callback {
	final PcListFragment pcFragment;
	
	UiMessageCallback(PcListFragment fragment) {
		this.pcFragment = fragment;
	}
	
	@Override
	public final boolean handleMessage(Message msg) {
		PcListFragment.dispatchUiMessage(pcFragment, msg);
		return false;
	}
}
