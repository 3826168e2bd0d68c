/*
 * Shows details for one PC. The header pairs the common sub-title with the label passed as
 * "extra_key_setting_pc_info_detail_pclabel". A PcDetailFragment bound to the main layout receives
 * the task start, end and error callbacks.
 */
package com.raltetix.mvagent.ui.activity.setting;

import android.os.Bundle;

import com.raltetix.mvagent.ui.activity.MVCommonActivity;
import com.raltetix.mvagent1.R;

import unnamed.CodedException;
import unnamed.PcDetailFragment;

public class PcInfoDetail extends MVCommonActivity {
	
	
	private PcDetailFragment pcInfoPresenter = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting_pc_info_detail);
		
		Bundle bundle = getIntent().getExtras();
		// The title stays empty when the intent has no extras; with extras but no such key,
		// getString returns null.
		String title = "";
		
		if (bundle != null) {
			title = (String) bundle.getString("extra_key_setting_pc_info_detail_pclabel");
		}
		setHeader(getString(R.string.common_sub_title), title, false, false);
		
		
		// The presenter is never cleared in this class, so the null checks below only guard calls
		// made before onCreate.
		pcInfoPresenter = new PcDetailFragment();
		pcInfoPresenter.setContext(PcInfoDetail.this);
		pcInfoPresenter.setRootView(findViewById(R.id.main_layout));
		pcInfoPresenter.onCreate(savedInstanceState);
	}
	
	@Override
	public final void doTask(int taskCode) throws CodedException {
		if(pcInfoPresenter!=null) {
			pcInfoPresenter.onTaskStart(taskCode);
		}
	}
	
	@Override
	public final void onProgressComplete(int taskCode) {
		if(pcInfoPresenter!=null) {
			pcInfoPresenter.onTaskEnd(taskCode);
		}
	}
	
	@Override
	public final void onTaskError(int taskCode, Exception e) {
		if(pcInfoPresenter!=null) {
			pcInfoPresenter.onTaskError(taskCode, e);
		}
	}
}
