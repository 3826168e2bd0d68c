/*
 * Hosts the connection-type setting. setContentView is overridden to wrap each layout inside a
 * common background layout. A ConnectTypeFragment receives the context, the root view, destroy and
 * the task callbacks. A touch on the help button calls the presenter's updateTypeVisibility, and
 * onViewTouched returns its result.
 */
package com.raltetix.mvagent.ui.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltetix.mvagent.ui.activity.MVAbstractActivity;
import com.raltetix.mvagent1.R;

import unnamed.CodedException;
import unnamed.ConnectTypeFragment;
import unnamed.Logger2;

public class ConnectTypeSetting extends MVAbstractActivity {

	
	private ConnectTypeFragment connectTypePresenter =null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting_connecttype);
		setHeaderRes(R.string.common_state_connect_default_setting, R.string.setting_connect_type, false, false);
		
		connectTypePresenter = new ConnectTypeFragment();
		connectTypePresenter.setContext(ConnectTypeSetting.this);
		connectTypePresenter.setRootView(findViewById(R.id.main_layout));
		connectTypePresenter.onCreate(savedInstanceState);
		
	}
	
	
	/**
	 * Every layout id passed here is inflated into contents_linearlayout of
	 * layout_common_bg_no_margin, so findViewById(R.id.main_layout) in onCreate searches the
	 * combined tree.
	 */
	@Override 
	public void setContentView(int layoutResID){
		super.setContentView(R.layout.layout_common_bg_no_margin);
		LayoutInflater inflater = getLayoutInflater();
		inflater.inflate(layoutResID, (ViewGroup) findViewById(R.id.contents_linearlayout));
	}
	
	@Override
	protected void onDestroy() {
		// The presenter is torn down before super.onDestroy, while the activity is still in its
		// destroy call.
		if(connectTypePresenter!=null) {
			connectTypePresenter.onDestroy();
			connectTypePresenter=null;
		}
		super.onDestroy();
	}
	
	@Override
	public final void doTask(int taskCode) throws CodedException {
		if(connectTypePresenter!=null) {
			connectTypePresenter.onTaskStart(taskCode);
		}
	}
	
	@Override
	public final void onProgressComplete(int taskCode) {
		if(connectTypePresenter!=null) {
			connectTypePresenter.onTaskEnd(taskCode);
		}
	}
	
	@Override
	public final void onTaskError(int taskCode, Exception e) {
		if(connectTypePresenter!=null) {
			connectTypePresenter.onTaskError(taskCode, e);
		}
	}
	
	/**
	 * Returns false for any view other than help_button, or when the presenter is gone; otherwise
	 * returns the presenter's result.
	 */
	@Override
	public final boolean onViewTouched(View view) {
		boolean onOff = false;
		if(view.getId()== R.id.help_button) {
			Logger2.debug("onTitleItemClickEvent help");
			if(connectTypePresenter!=null) {
				onOff = connectTypePresenter.updateTypeVisibility();
			}
		}
		return onOff;
	}
}
