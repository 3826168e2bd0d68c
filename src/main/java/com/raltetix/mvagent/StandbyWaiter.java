package com.raltetix.mvagent;

import unnamed.Logger2;

/**
 * Polls the agent state on a background thread. Only states 1162 and 1165 end polling early; any
 * other value keeps it looping.
 */
final class StandbyWaiter implements Runnable{
	final MVObserverReceiver receiver;
	StandbyWaiter(MVObserverReceiver receiver){
		this.receiver = receiver;
	}
	@Override
	public final void run() {
		try { 
			MVObserverReceiver.access$300(this.receiver);
			
			MVObserverReceiver.access$500(this.receiver.context);
			// poll the agent state every 500 ms until it reaches a final state
			while(!MVObserverReceiver.standbyThread.isInterrupted()) {
				int state  = AgentManager.getInstance().getState();
				Logger2.info("standbyProcess agent status:" + state);
				if (state == 1162)
				{
					// Only 1162 reaches access$400; 1165 returns without it.
					MVObserverReceiver.access$400(this.receiver);
					return;
				}
				
				else if(state == 1165)
				{
					return;
				}
				// An interrupt during the sleep is caught below, so access$500 runs a second time
				// there.
				Thread.sleep(500);
			}
		} catch (Exception e) {
			Logger2.errorException(e);
			MVObserverReceiver.access$500(this.receiver.context);
		} finally {
			// Runs on every exit path, including both early returns and exceptions.
			MVObserverReceiver.access$000();
		}
	}
 
}
