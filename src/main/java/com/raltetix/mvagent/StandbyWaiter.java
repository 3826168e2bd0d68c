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
			this.receiver.registerDevice();
			
			MVObserverReceiver.startMVService(this.receiver.context);
			// poll the agent state every 500 ms until it reaches a final state
			while(!MVObserverReceiver.standbyThread.isInterrupted()) {
				int state  = AgentManager.getInstance().getState();
				Logger2.info("standbyProcess agent status:" + state);
				if (state == 1162)
				{
					// Only 1162 reaches updateStandbyInfo; 1165 returns without it.
					this.receiver.updateStandbyInfo();
					return;
				}
				
				else if(state == 1165)
				{
					return;
				}
				// An interrupt during the sleep is caught below, so startMVService runs a second time
				// there.
				Thread.sleep(500);
			}
		} catch (Exception e) {
			Logger2.errorException(e);
			MVObserverReceiver.startMVService(this.receiver.context);
		} finally {
			// Runs on every exit path, including both early returns and exceptions.
			MVObserverReceiver.standbyThread = null;
		}
	}
 
}
