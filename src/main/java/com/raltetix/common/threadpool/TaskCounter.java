package com.raltetix.common.threadpool;

/**
 * Task Counter 객체는 Task의 작업수를 카운팅해주는 객체.
 * 내부 로직상 단순히 작업수만 집계할뿐이지 처리할 일에 대해서는 처리하지않음.
 */
public final class TaskCounter {

	private int pendingCount = 0;  

	/**
	 * started is never reset, so awaitStarted returns at once after the first task ever added.
	 */
	private boolean started = false; 
  
	/**
	 * 남은 작업 수가 0이 될 때까지 호출한 스레드를 대기시킴.
	 * Looper 스레드에서 호출하면 대기하는 동안 Handler의 Message를 처리하지 않음.
	 */
	public final synchronized void awaitNoPending() {
    
    	// An interrupt ends the wait early, with tasks possibly still pending, and the interrupt
    	// status is cleared.
    	try {
    		while(pendingCount > 0) {
				wait();
			}
		} catch (InterruptedException e) {
		}
	}
  
	/**
	 * 작업이 한 번이라도 추가될 때까지 대기함.
	 * ThreadPool.complete()에서 호출됨.
	 */
	public final synchronized void awaitStarted() {	
    	try {
    		while(started == false) {
				wait();
			}
		} catch (InterruptedException e) {
		}
	}
  
	/**
	 * task 카운팅뿐 해당 로직에서 아무것도 처리하지않음.
	 * 그냥 집계만 함.
	 */
	public final synchronized void taskAdded() {
		pendingCount++;
		started = true;	
		notify();
	}
  
	public final synchronized void taskFinished() {
		pendingCount--;
		notify();
	}
  
	private synchronized void reset() {
		pendingCount = 0;
	}
}
