/*
 * Loops taking tasks from the pool, runs each one on this thread and marks it finished; a null
 * from takeTask ends the thread.
 */
package com.raltetix.common.threadpool;

final class Worker extends Thread{

	public boolean running;

	public ThreadPool pool;

	Worker(ThreadPool pool){
		this.pool = pool;
	}

	/**
	 * 풀에서 작업을 받아 실행하고, 작업을 받지 못하면(인터럽트) 종료함.
	 */
	@Override
	public final void run(){
		Runnable target = null;

		do{
			target = pool.takeTask();
			if (target != null){
				target.run();
				pool.taskCounter.taskFinished();
			}
			else
				break;

		}while(target != null);
	}

}
