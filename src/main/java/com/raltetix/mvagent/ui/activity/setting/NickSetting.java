/*
 * Hosts the mobile-name setting screen. onCreate builds a ChangeMobileNameFragment bound to this
 * activity and the main layout. Pause, destroy and task callbacks are forwarded to it until
 * onDestroy clears it.
 */
package com.raltetix.mvagent.ui.activity.setting;

import android.os.Bundle;

import com.raltetix.mvagent.ui.activity.MVCommonActivity;
import com.raltetix.mvagent1.R;

import unnamed.ChangeMobileNameFragment;
import unnamed.CodedException;

public class NickSetting extends MVCommonActivity {

	private ChangeMobileNameFragment nickPresenter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting_nick);
		setHeaderRes(R.string.common_state_connect_default_setting, R.string.mobile_name, false, false);
		
		nickPresenter = new ChangeMobileNameFragment();
		nickPresenter.setContext(NickSetting.this);
		nickPresenter.setRootView(findViewById(R.id.main_layout));
		nickPresenter.onCreate(savedInstanceState);
		
	}
	
	@Override
	protected void onDestroy() {
		if(nickPresenter!=null) {
			nickPresenter.onDestroy();	
			nickPresenter=null;
		}
		super.onDestroy();
	}
	
	/**
	 * Only pause, not resume, is forwarded, and the presenter sees it before the base class does.
	 */
	@Override
	protected void onPause() {
		if(nickPresenter!=null) {
			nickPresenter.onPause();
		}
		super.onPause();
	}
	
	/**
	 * Task codes pass through unchanged; once onDestroy has nulled the presenter, these calls are
	 * ignored.
	 */
	@Override
	public final void doTask(int taskCode) throws CodedException {
		if(nickPresenter!=null) {
			nickPresenter.onTaskStart(taskCode);
		}
	}
	
	@Override
	public final void onProgressComplete(int taskCode) {
		if(nickPresenter!=null) {
			nickPresenter.onTaskEnd(taskCode);
		}
	}
	
	@Override
	public final void onTaskError(int taskCode, Exception e) {
		if(nickPresenter!=null) {
			nickPresenter.onTaskError(taskCode, e);
		}
	}
}
