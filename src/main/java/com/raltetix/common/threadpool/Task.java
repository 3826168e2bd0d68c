package com.raltetix.common.threadpool;

/**
 * Task는 해당작업이 stop됬다는 것만 알고있음.
 * stop()으로 멤버변수를 true로 기억시키어 if(stopRequested)로 while문등에서 
 * Loop 를 빠져나오게함.
 */
public abstract class Task implements Runnable{
	protected boolean stopRequested = false;
	private String id = null;
	public Task(String id){
		this.id = id;
	}
	
	public final String getId(){
		return id;
	}
	
	public final void stop(){
		// Only sets the flag; a running task ends only if its run() checks stopRequested.
		stopRequested = true;
	}
	
}
