package com.raltetix.mvagent.ui.activity.connect;

/**
 * Refreshes the guides only while they are showing.
 */
final class RefreshIfNeededTask implements Runnable {
final ConnectWait wait;

/**
 * Instantiates a new refresh if needed task.
 *
 * @param wait the wait
 */
RefreshIfNeededTask(ConnectWait wait) {
		this.wait = wait;
		}

/**
 * Refresh if the guide is showing.
 */
public final void run() {
		if (this.wait.isGuideShowing()) {
		this.wait.refreshGuides();
		}
		}
		}
