/*
 * Calls AgentManager's start with a service and its start id on a separate thread. Any Exception
 * it throws is logged; other Throwables are not caught.
 */
package com.raltetix.mvagent;

import unnamed.Logger2;

final class ServiceThread extends Thread {
	final MVService service;
	private final int startId;

	ServiceThread(MVService service, int startId) {
	   this.service = service;
	   this.startId = startId;
	}

	@Override
	public final void run() {
	    try
	    {
	      AgentManager.getInstance().start(this.service, this.startId);
	    }
	    catch (Exception e)
	    {
	    	Logger2.errorException(e);
	    }
	}
}
