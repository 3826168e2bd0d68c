package com.raltetix.mvagent.ui.dialog;

/** 대화창 관련 처리결과를 전달한다 */
public interface DialogResultListener {
	// 처리결과가 성공인 경우
	int RESULT_SUCCESS = 0x0;
	// 처리결과가 취소인 경우
	int RESULT_CANCEL = 0x1;
	// 처리결과가 유효하지 않은 경우
	int RESULT_UNAVAILABLE = 0x2;
	// 처리결과가 엔진설치에 실패
	int RESULT_FAILURE = 0x3;
	
	/**
	 * reason is the installer's code for SUCCESS and FAILURE, -1 for UNAVAILABLE, and
	 * RESULT_CANCEL for CANCEL.
	 */
	void onResult(int result,int reason);
}
