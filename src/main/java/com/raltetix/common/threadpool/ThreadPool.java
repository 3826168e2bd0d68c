/*
 * A fixed-size pool: the constructor starts size Worker threads that block in takeTask on this
 * object's monitor until submit queues a task and notifies one of them. TaskCounter tracks pending
 * tasks, so complete() and stop() can wait for the count to reach zero.
 */
package com.raltetix.common.threadpool;

import java.util.ArrayList;

import unnamed.Logger2;

public final class ThreadPool{

	protected Thread[] workers = null;

	ArrayList assignments = new ArrayList(3);

	protected TaskCounter taskCounter = new TaskCounter();

	public ThreadPool(int size){
		// set up and start workers
		workers = new Worker[size];
		for (int x = 0; x < workers.length; x++) {
			workers[x] = new Worker(this);
			workers[x].start();
		}
	}
    


	public final synchronized void submit(Task item){
		taskCounter.taskAdded();
		assignments.add(item);
		notify();
	}


	/**
	 * Returns the oldest queued task, or null if the waiting worker is interrupted, which makes
	 * that Worker exit.
	 */
	public final synchronized Runnable takeTask(){
		Runnable result = null;

		try{
			while (!assignments.iterator().hasNext()){
				wait();
			}

			result = (Runnable)assignments.iterator().next();
			assignments.remove(result);
		}catch (InterruptedException ignored){
			taskCounter.taskFinished();
		}
		return result;
	}



	public final void complete(){
		taskCounter.awaitStarted();
		taskCounter.awaitNoPending();
	}

	public final void stop(){
		Logger2.debug("ThreadPool stop : " + workers.length);
		for (Thread worker : workers) {
			worker.interrupt();
			Logger2.debug("interrupt");
		}

		Logger2.debug("assignments.size() : " + assignments.size());
		// Only tasks still in the queue get stop(); tasks already running get no stop flag from
		// here.
		for (int x = 0; x < assignments.size(); x++) {
			Runnable item = (Runnable) assignments.get(x);
			((Task) item).stop();
			Logger2.debug("Runnable item stop!!(id:" + ((Task)item).getId() + ")");
		}

		Logger2.debug("assignments all stop");
		taskCounter.awaitNoPending();
		Logger2.debug("waitDone");
	}
}
