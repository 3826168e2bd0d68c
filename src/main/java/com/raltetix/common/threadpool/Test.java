package com.raltetix.common.threadpool;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * <p>
 * 다수의 스레드를 생성 해서 작업 처리할때는 ThreadPool이 적합함
 * ThreadPool을 사용하면 스레드 생성에 따로 자원을 소모하지 않아도됨.
 * 활성화 된 스레드에 일을 준다고 생각하면됩니다.
 * 일 처리만 할뿐이지 무한루프를 돌아도 생성되는 스레드는 X
 * </p>
 * <p>
 * ThreadPool에서 실행된 작업자(작업 결과 및 상태추적하기위한 응답로직) Handler 처리에
 * Looper가 없으면 죽기때문에 Thread 생성시 Looper를 생성 해줘야함
 * Handler를 사용 할 예정이 아니라면 Looper를 생성 해주지 않아도됨.
 * </p>
 * <p>
 * 해당 Test 클래스는 작업자 스레드 생설 갯수(Type: ThreadPool)
 * 작업을 추가시킬 갯수(ProgressTask)
 * 이 두가지를 매칭하여 어떻게 결과를 받을지
 * 내부적으로 어떻게 돌아가는지를 테스팅하기 위한 객체입니다.
 * </p>
 */
public class Test extends Activity {

	/**
	 * Five worker threads start as soon as the activity is constructed.
	 */
	ThreadPool threadPool = new ThreadPool(5);
	
	Handler mHandler = new TaskHandler(this);
	
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// TaskHandler runs on the main thread, so its complete() call blocks the UI until all
		// tasks end.
		mHandler.sendEmptyMessageDelayed(0, 250);
	}

}
