/*
 * A test task that logs percent complete from 0 to 100 in steps of 10, eleven lines in all,
 * sleeping a random 0 to 499 ms between steps. It exits early once stop() has set stopRequested.
 */
package com.raltetix.common.threadpool;

import unnamed.Logger2;

/**
 * 진행률을 10% 단위로 로그에 출력하는 테스트 작업.
 */
final class ProgressTask extends Task{

	final Test owner;
	
	public ProgressTask(Test main, String id){
		super(id);
		this.owner = main;
	}
	
	@Override
	public final void run(){

		int percentComplete = 0;

		do {
			if(stopRequested){
				Logger2.debug("there is received stop message(task id: " + getId() + ")");
				break;
			}else{
				Logger2.debug("Task id: " + getId() + ", percent complete = " + percentComplete);			
			}

			percentComplete+=10;
			try {
				Thread.sleep((int)(500 * Math.random()));
			} catch (InterruptedException e) {
			}
		} while (percentComplete <= 100);
	}
	
}
