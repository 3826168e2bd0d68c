/*
 * Hosts the PC list screen. setContentView wraps each layout in layout_common_bg_ns_no_margin. A
 * PcListFragment built in onCreate receives this activity, the main layout and every forwarded
 * callback: pause, resume, destroy, window focus, activity results, task events and view touches.
 * onViewTouched returns the presenter's onViewClick result, or false once the presenter is gone.
 */
package com.raltetix.mvagent.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltetix.mvagent.ui.activity.MVAbstractActivity;
import com.raltetix.mvagent1.R;

import unnamed.CodedException;
import unnamed.PcListFragment;

public class PcControlSetting extends MVAbstractActivity {
	private PcListFragment pcControlPresenter =null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting_pccontrol);
		setHeaderRes(R.string.common_state_connect_default_setting, R.string.common_sub_title, false, false);
		
		pcControlPresenter = new PcListFragment();
		pcControlPresenter.setContext(PcControlSetting.this);
		pcControlPresenter.setRootView(findViewById(R.id.main_layout));
		pcControlPresenter.onCreate(savedInstanceState);
	}
	
	
	/**
	 * The requested layout is inflated into contents_linearlayout of the common background, so
	 * main_layout is found inside that wrapper.
	 */
	@Override 
	public void setContentView(int layoutResID){
		super.setContentView(R.layout.layout_common_bg_ns_no_margin);
		LayoutInflater inflater = getLayoutInflater();
		inflater.inflate(layoutResID, (ViewGroup) findViewById(R.id.contents_linearlayout));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(pcControlPresenter!=null) {
			pcControlPresenter.onPause();
		}
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		if(pcControlPresenter!=null) {
			pcControlPresenter.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		// The base class is destroyed first, then the presenter, and the field is cleared so later
		// callbacks skip it.
		super.onDestroy();
		
		if(pcControlPresenter!=null) {
			pcControlPresenter.onDestroy();
			pcControlPresenter=null;
		}
	}
	
	@Override
	public final void doTask(int taskCode) throws CodedException {
		if(pcControlPresenter!=null) {
			pcControlPresenter.onTaskStart(taskCode);
		}
	}
	
	@Override
	public final void onProgressComplete(int taskCode) {
		if(pcControlPresenter!=null) {
			pcControlPresenter.onTaskEnd(taskCode);
		}
	}
	
	@Override
	public final void onTaskError(int taskCode, Exception e) {
		if(pcControlPresenter!=null) {
			pcControlPresenter.onTaskError(taskCode, e);
		}
	}
	
	/**
	 * super is not called here; the focus change goes only to the presenter.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if(pcControlPresenter!=null) {
			pcControlPresenter.onWindowFocusChanged(hasFocus);
		}
	
		
	}
	
	/**
	 * Results of activities started from this screen reach the presenter after the base class has
	 * handled them.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(pcControlPresenter!=null) {
			pcControlPresenter.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Any touched view goes to the presenter, which decides both the action and the returned flag.
	 */
	@Override
	public final boolean onViewTouched(View view) {
		boolean onOff = false;
		if(pcControlPresenter!=null) {
			 onOff = pcControlPresenter.onViewClick(view);
		}
		return onOff;
		
	}
}
