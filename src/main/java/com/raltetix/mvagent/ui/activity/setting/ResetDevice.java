/*
 * Hosts the reset screen with a ResetFragment bound to the main layout. The header depends on the
 * "extra_key_reset_device" extra, and task callbacks go straight to the presenter.
 */
package com.raltetix.mvagent.ui.activity.setting;

import android.os.Bundle;

import com.raltetix.mvagent.ui.activity.MVCommonActivity;
import com.raltetix.mvagent1.R;

import unnamed.CodedException;
import unnamed.ResetFragment;

public class ResetDevice extends MVCommonActivity {

	private ResetFragment resetPresenter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_device);
		setSubtitleRes(R.string.common_state_reset);
		
		Bundle bundle = getIntent().getExtras();
		// Without extras, or with the flag true, only the reset subtitle is shown. With the flag
		// false, the header shows the settings path with the reset label.
		if (bundle != null) {
			boolean isResetOption = (boolean) bundle.getBoolean(
					"extra_key_reset_device", false);
			if (isResetOption) {
				setSubtitleRes(R.string.common_state_reset);
			} else {
				setHeaderRes(R.string.common_state_connect_default_setting,
						R.string.common_state_reset, false, false);
			}
		}
		
		resetPresenter = new ResetFragment();
		resetPresenter.setContext(ResetDevice.this);
		resetPresenter.setRootView(findViewById(R.id.main_layout));
		resetPresenter.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		
		// The base class is destroyed before the presenter, which is then cleared.
		super.onDestroy();
		
		if(resetPresenter!=null) {
			resetPresenter.onDestroy();
			resetPresenter=null;
		}
	}
	
	/**
	 * These calls reach the presenter directly, so they must arrive only between onCreate and
	 * onDestroy, while resetPresenter is set.
	 */
	@Override
	public final void doTask(int taskCode) throws CodedException {
		
		resetPresenter.onTaskStart(taskCode);
	}
	
	@Override
	public final void onProgressComplete(int taskCode) {
		
		resetPresenter.onTaskEnd(taskCode);
	}
	
	@Override
	public final void onTaskError(int taskCode, Exception e) {
		
		resetPresenter.onTaskError(taskCode, e);
	}
}
