/*
 * On any message, submits ten ProgressTasks with ids "0" to "9" and then blocks the handler's
 * thread in complete() until all of them have finished.
 */
package com.raltetix.common.threadpool;

import android.os.Handler;
import android.os.Message;

import unnamed.Logger2;

/**
 * 테스트 작업 10개를 추가하고 모두 끝날 때까지 기다림.
 */
final class TaskHandler extends Handler{

	final Test owner;
	
	TaskHandler(Test main){
		this.owner = main;
	}
	@Override
	public final void handleMessage(Message msg) {						
		for (int x = 0; x < 10; x++) {
			owner.threadPool.submit(new ProgressTask(owner, ""+x));
		}
		owner.threadPool.complete();
		Logger2.debug("All tasks are done.");
	}
	
	
}
