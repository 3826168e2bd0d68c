/*
 * Hosts the access-code screen. The activity sets the layout and header, then hands itself and its
 * root view to an AccessCodeFragment that does the screen's work. Destroy, resume and the task
 * callbacks doTask, onProgressComplete and onTaskError are forwarded to that object. After
 * onDestroy the field is null and these callbacks do nothing.
 */
package com.raltetix.mvagent.ui.activity.setting;

import android.os.Bundle;

import com.raltetix.mvagent.ui.activity.MVCommonActivity;
import com.raltetix.mvagent1.R;

import unnamed.AccessCodeFragment;
import unnamed.CodedException;

public class AccessCodeSetting extends MVCommonActivity {

	private AccessCodeFragment accessCodePresenter =null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_accesscode);
		
		Bundle bundle = getIntent().getExtras();
		
		// With extras, the header shows the caller's title path. It uses the change-code label if
		// "extra_key_access_code_change" is true and the plain access-code label otherwise.
		// Without extras, only the subtitle is set.
		if (bundle != null){
			String titleStr = bundle.getString("extra_key_depth_title_path");
			boolean isAccessCodeChange = bundle.getBoolean("extra_key_access_code_change", false);
			
			if(isAccessCodeChange) {
				setHeader(titleStr, getResources().getString(R.string.common_state_access_code_change), false, false);
			} else {
				setHeader(titleStr, getResources().getString(R.string.common_state_access_code), false, false);
			}
		} else {
			setSubtitleRes(R.string.common_state_access_code);
		}
		
		// Context and root view are handed over before the presenter's onCreate runs, and
		// main_layout exists only after setContentView above.
		accessCodePresenter = new AccessCodeFragment();
		accessCodePresenter.setContext(AccessCodeSetting.this);
		accessCodePresenter.setRootView(findViewById(R.id.main_layout));
		accessCodePresenter.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(accessCodePresenter!=null) {
			
			accessCodePresenter.onDestroy();
			accessCodePresenter=null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(accessCodePresenter!=null){
			accessCodePresenter.onResume();
		}
	}
	
	@Override
	public final void doTask(int taskCode) throws InterruptedException, CodedException {
		if(accessCodePresenter!=null) {
			accessCodePresenter.onTaskStart(taskCode);
		}
	}
	
	@Override
	public final void onProgressComplete(int taskCode) {
		if(accessCodePresenter!=null) {
			accessCodePresenter.onTaskEnd(taskCode);
		}
	}

	@Override
	public final void onTaskError(int taskCode, Exception e) {
		if(accessCodePresenter!=null) {
			accessCodePresenter.onTaskError(taskCode, e);
		}
	}
}
