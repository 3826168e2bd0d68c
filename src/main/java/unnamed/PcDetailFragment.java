/*
 * Shows one PC's details from intent extras and lets the user rename or delete it through server
 * requests. A click stores editCode or deleteCode in the activity's progressValue and calls
 * startTask; onTaskStart runs the matching request, then onTaskEnd or onTaskError update the
 * screen. A rename returns the new label in resultIntent with result 1, and a delete returns
 * result 2 and closes the page. The requests read pcInfo, which is set only when extras are
 * present.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetix.mvagent.config.PcInfo;
import com.raltetix.mvagent.config.ToastUtil;
import com.raltetix.mvagent.ui.activity.fragment.MVPageDelegate;
import com.raltetix.mvagent1.R;

public class PcDetailFragment extends MVPageDelegate implements View.OnClickListener {
	/**
	 * editCode and deleteCode are the task codes stored in progressValue; the task switches
	 * compare against them, so they must stay distinct.
	 */
	private final int editCode = 400;
	public static final int deleteCode = 401;
	private TextView labelView = null;
	private EditText labelEdit = null;
	private Button editButton = null;
	private TextView pcNameView = null;
	private TextView osInfoView = null;
	private TextView ipInfoLabel = null;
	private TextView ipInfoView = null;
	private TextView macLabel = null;
	private TextView macView = null;
	private TextView regDateLabel = null;
	private TextView regDateView = null;
	private TextView connDateLabel = null;
	private TextView connDateView = null;
	private Button deleteButton = null;
	private PcInfo pcInfo = null;
	/**
	 * One Intent is reused for both results, so a label extra put by a rename is still present if
	 * a delete follows.
	 */
	private Intent resultIntent = null;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		resultIntent = new Intent();
		
		labelEdit = (EditText) findViewById(R.id.pcLabel);		
		labelView = (TextView) findViewById(R.id.pcLable_view);
		editButton = (Button) findViewById(R.id.editButton);
		pcNameView = (TextView) findViewById(R.id.txt_pcname_value);
		osInfoView = (TextView) findViewById(R.id.txt_osinfo_value);
		ipInfoLabel = (TextView)findViewById(R.id.txt_ipinfo);
		ipInfoView = (TextView) findViewById(R.id.txt_ipinfo_value);
		macLabel = (TextView)findViewById(R.id.txt_mmc);
		macView = (TextView) findViewById(R.id.txt_mmc_value);
		regDateLabel = (TextView)findViewById(R.id.txt_regdate);
		regDateView = (TextView) findViewById(R.id.txt_regdate_value);
		connDateLabel = (TextView)findViewById(R.id.txt_conndate);
		connDateView = (TextView) findViewById(R.id.txt_conndate_value);
		
		deleteButton = (Button) findViewById(R.id.deleteButton);
		
		// Read the PC's details passed in the intent extras
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			String pcKey = extras.getString("extra_key_setting_pc_info_detail_key");
			String pcLabel = extras.getString("extra_key_setting_pc_info_detail_pclabel");
			String pcName = extras.getString("extra_key_setting_pc_info_detail_name");
			String os = extras.getString("extra_key_setting_pc_info_detail_os");
			String ip = extras.getString("extra_key_setting_pc_info_detail_ip");
			String mac = extras.getString("extra_key_setting_pc_info_detail_mac");
			String regDate = extras.getString("extra_key_setting_pc_info_detail_reg_date");
			String connectDate = extras.getString("extra_key_setting_pc_info_detail_connect_date");
			// Kept for the requests: both requests read pcKey from it, and the delete toast reads
			// its label.
			pcInfo = new PcInfo(pcLabel, pcName, pcKey, os, ip, mac, regDate, connectDate);
			
			labelView.setText(pcInfo.pcLabel);
			labelEdit.setText(pcInfo.pcLabel);
			pcNameView.setText(pcInfo.pcName);
			osInfoView.setText(pcInfo.pcOs);
			
			labelView.setVisibility(View.VISIBLE);
			labelEdit.setVisibility(View.GONE);
			
			// Rows whose value is empty are hidden by their layout id; the text views below are
			// filled either way.
			if(!isNotEmpty(pcInfo.pcIp)) {
				this.hideViewIfPresent(R.id.layout_ip);
			}

			if(!isNotEmpty(pcInfo.pcMac)) {
				this.hideViewIfPresent(R.id.layout_mac);
			}

			if(!isNotEmpty(pcInfo.regDate)) {
				this.hideViewIfPresent(R.id.layout_reg_date);
			}
			
			if(!isNotEmpty(pcInfo.connectDate)) {
				this.hideViewIfPresent(R.id.layout_connect_date);
			}

			ipInfoView.setText(pcInfo.pcIp);
			macView.setText(pcInfo.pcMac);
			regDateView.setText(pcInfo.regDate);
			connDateView.setText(pcInfo.connectDate);
			
			String title = getResources().getString(R.string.common_sub_title);
			setTitles(title, pcLabel);
		}
		
		editButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}
	
	/**
	 * Hides the view with this id and reports whether it was found; a missing layout is skipped
	 * rather than failing.
	 */
	private boolean hideViewIfPresent(int id){
		View v = findViewById(id);
		if(v != null){
			v.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.editButton) {
			// The button's own text holds the mode: any text other than the save string means view
			// mode, so the first tap enters edit mode and the next tap saves.
			if (!editButton.getText().equals(getString(R.string.btn_save))){
				editButton.setText(getString(R.string.btn_save));
				setEditMode(true);
				InputMethodManager imm = (InputMethodManager) getMVActivity().getSystemService( Context.INPUT_METHOD_SERVICE );
				imm.showSoftInput(labelEdit, InputMethodManager.SHOW_IMPLICIT);
			} else {
				// The code is stored before startTask so the task callbacks can tell a save from a
				// delete.
				getMVActivity().progressValue = editCode;
				getMVActivity().startTask(0, false);
			}	
				
		} else if (v.getId() == R.id.deleteButton) {
			getMVActivity().progressValue = deleteCode;
			getMVActivity().startTask(0, false);
		}
	}

	/**
	 * Runs the request for the task code; codes other than editCode and deleteCode do nothing.
	 * Either request throws CodedException when the server reply is not finished.
	 */
	@Override
	public final void onTaskStart(int progressValue) throws CodedException {
		switch (progressValue) {
		case editCode:
			runEditRequest();
			break;
		case deleteCode:
			runDeleteRequest();
			break;
		}
	}

	/**
	 * Swaps which of the two label widgets is shown. Entering edit mode puts the cursor at the end
	 * of the text and focuses the field; leaving copies the edited text into the read-only view.
	 */
	private void setEditMode(boolean isEditable){
		if (isEditable) {
			labelEdit.setVisibility(View.VISIBLE);
			labelView.setVisibility(View.GONE);
			labelEdit.setSelection(labelEdit.getText().length());
			labelEdit.requestFocus();
		} else {
			labelEdit.setVisibility(View.GONE);
			labelView.setVisibility(View.VISIBLE);
			labelView.setText(labelEdit.getText());
		}
	}

	/**
	 * A save restores the edit button text and returns the new label with result 1; a delete
	 * returns result 2, toasts the label and closes the page as a fragment or as the whole
	 * activity.
	 */
	@Override
	public final void onTaskEnd(int progressValue) {
		switch (progressValue) {
		case editCode:
			editButton.setText(getString(R.string.btn_edit));
			setEditMode(false);
			resultIntent.putExtra("extra_key_setting_pc_info_detail_pclabel", labelEdit.getText().toString());
			setResult(1, resultIntent);
			break;
		case deleteCode:
			setResult(2, resultIntent);
			String pcLabel = "PC";
			if (pcInfo != null) {
				pcLabel = pcInfo.pcLabel; 
			}
			// The resource string is used as a format pattern with the label as its one argument.
			String successMessage = String.format(getString(R.string.toast_message_delete_pc), pcLabel);
			ToastUtil.showToast(getMVActivity(), successMessage, 1); 
			if (isFragmentMode()) {
				this.finish();
			} else {
				getMVActivity().finish();
			}
			break;
		}
	}

	/**
	 * A CodedException shows the toast_message_delete_pc_fail text with the label and the code in
	 * brackets, e.g. code 12 adds a new line and "[12]"; any other exception shows a generic
	 * message, calls registerAgent and finishes the activity.
	 */
	@Override
	public final void onTaskError(int progressValue, Exception e) {
		if (e instanceof CodedException) {
			CodedException codedException = (CodedException)e;
			String errorInfo = "\n[" + codedException.getCode() + "]";
			String pcLabel = "PC";
			if (pcInfo != null) {
				pcLabel = pcInfo.pcLabel; 
			}
			String failMessage = String.format(getString(R.string.toast_message_delete_pc_fail), pcLabel);
			failMessage += errorInfo;
			ToastUtil.showToast(getMVActivity(), failMessage, 1);
        } else {
        	ToastUtil.showResourceToast(getMVActivity(), R.string.exception_message, 1);
			getMVActivity().registerAgent();
			getMVActivity().finish();
        }
	}
	
	/**
	 * Sends the new label from labelEdit with the user id, email and pcKey as request 7; pcInfo
	 * must be set, as pcKey is read from it.
	 */
	private void runEditRequest() throws CodedException {
		String regUserId = DeviceInfo.getCurrentUser().getRegUserId();
		String email = DeviceInfo.getCurrentUser().getEmail();
		String pcKey = pcInfo.pcKey;
		String pcLabel = labelEdit.getText().toString();
		String params[] = { regUserId, email, pcKey, pcLabel };
		StatusInfo response = WebServerApi.getInstance().createSimpleRequest(7, params);

		if (!response.isFinished()) {
			throw new CodedException(response.getErrorCode(), response.getMessage());
        }
	}
	
	/**
	 * Same parameter order as the rename, but with the stored label from pcInfo, sent as request
	 * 8.
	 */
	private void runDeleteRequest() throws CodedException {
		String regUserId = DeviceInfo.getCurrentUser().getRegUserId();
		String email = DeviceInfo.getCurrentUser().getEmail();
		String pcKey = pcInfo.pcKey;
		String pcLabel = pcInfo.pcLabel;
		String params[] = { regUserId, email, pcKey, pcLabel };
		StatusInfo response = WebServerApi.getInstance().createSimpleRequest(8, params);

		if (!response.isFinished()) {
			throw new CodedException(response.getErrorCode(), response.getMessage());
        }
	}
}
