/*
 * Runs one item's backup on a pool thread: streams every data chunk through the handler, then
 * reports done, or an error unless cancelled.
 */
package unnamed;

import com.raltetix.common.threadpool.Task;

final class BackupTask extends Task {
	final ProtocolHandler owner;

	BackupTask(ProtocolHandler handler, String name) {
		super(name);
		owner = handler;
	}

	@Override
	public final void run() {
		try {
			if (owner.pumpItems())
				owner.sendDone();
			else {
				if (!owner.currentItem.isCancelled())
					owner.sendError();
			}
		} catch (NullPointerException npe) {
		}
	}
}
