/*
 * Resets this device's registration on the server and wipes local state. onCreate picks one of two
 * layouts from intent flags, and either reset button opens a yes/no dialog whose accept listener
 * sets progressValue to resetCode and starts the task. onTaskStart sends the device key and email
 * and, on success, closes AgentManager and stops MVService. onTaskEnd then clears stored
 * preferences, logs out, marks the device as reset and shows a success dialog, while onTaskError
 * shows a failure dialog. Each callback acts only when the activity's progressValue equals
 * resetCode.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetix.mvagent.AgentManager;
import com.raltetix.mvagent.MVService;
import com.raltetix.mvagent.ui.activity.MVAbstractActivity;
import com.raltetix.mvagent.ui.activity.fragment.MVPageDelegate;
import com.raltetix.mvagent.ui.dialog.MessageDialogBuilder;
import com.raltetix.mvagent1.R;

public class ResetFragment extends MVPageDelegate implements View.OnClickListener {
	/**
	 * Must match the 500 that ResetConfirmListener stores before starting the task.
	 */
	private final int resetCode = 500;

	private TextView messageView = null;
	private TextView notifyView = null;
	private TextView cautionView = null;
	private Button resetButton = null;
	/**
	 * Email sent with the reset request: the logged-in user's in settings mode, or the one passed
	 * in the extras in reset-device mode.
	 */
	private String email = null;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			boolean isResetDevice = extras.getBoolean("extra_key_reset_device", false);
			boolean isOnCreate = extras.getBoolean("extra_key_called_splash", false);
			
			// When the splash flag is set, registerAgent runs before the layout is set up.
			if (isOnCreate) {
				getMVActivity().registerAgent();    
			}
			
			setTitleRes(R.string.common_state_reset);
			
			// Settings mode, reached without the reset-device flag: shows the settings layout and
			// takes the email from the current user.
			if (!isResetDevice) {
				((LinearLayout)findViewById(R.id.layout_setting)).setVisibility(View.VISIBLE);
				resetButton = (Button)findViewById(R.id.button_reset_setting);
				resetButton.setOnClickListener(this);
				
				email = DeviceInfo.getCurrentUser().getEmail();
			} else {
				// Reset-device mode: calls disableListener, then shows the login layout with the
				// access-code texts and the email from the extras.
				getMVActivity().disableListener();
				((LinearLayout)findViewById(R.id.layout_login)).setVisibility(View.VISIBLE);
				messageView = (TextView) findViewById(R.id.reset_message);
				notifyView = (TextView)findViewById(R.id.reset_notify);
				cautionView = (TextView)findViewById(R.id.reset_caution);
				resetButton = (Button) findViewById(R.id.button_reset);
				resetButton.setOnClickListener(this);
				
				messageView.setText(R.string.reset_access_code_message);
				notifyView.setText(R.string.reset_access_code_notify);
				cautionView.setText(R.string.reset_access_code_caution);
				
				email = extras.getString("extra_key_email");
				TextView emailView  = (TextView) findViewById(R.id.reset_email);
				emailView.setText(email);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The reset buttons of both layouts lead to the same mode-1 confirmation dialog; only its
		// accept button starts the reset.
		if(v.getId() == R.id.button_reset_setting || v.getId() == R.id.button_reset){

			MessageDialogBuilder builder = new MessageDialogBuilder(getMVActivity());
			builder.setMode(1);

			builder.setTitle(R.string.reset_title);
			builder.setMessage(R.string.reset_question);

			builder.setRejectButton(new ResetDismissListener(this));
			builder.setAcceptButton(R.string.common_yes, new ResetConfirmListener(this));
			
			builder.build().show();
		}
	}

	/**
	 * Checks the activity's progressValue, not the parameter. A finished reply closes AgentManager
	 * and stops MVService; otherwise the reply's code and message become a CodedException.
	 */
	@Override
	public final void onTaskStart(int progressValue) throws CodedException {
		if (getMVActivity().progressValue == resetCode) {
			String deviceKey = DeviceInfo.getDeviceKey(getMVActivity());
			String params[] = { deviceKey, email };
			StatusInfo response = WebServerApi.getInstance().createSimpleRequest(10, params);
			Logger2.debug("response.isSuccessFlag(" + response.isFinished() + ")");

			if (response.isFinished()) {
				AgentManager.getInstance().close();
				Intent stopIntent = new Intent(getMVActivity(), MVService.class);
				getMVActivity().stopService(stopIntent);
			} else {
				throw new CodedException(response.getErrorCode(), response.getMessage());
			}
		}
	}

	/**
	 * Writes the same reset flag that onTaskEnd writes, committed at once.
	 */
	private void markResetPending() {
		SharedPreferences settings = getMVActivity().getSharedPreferences("raltetix_mvagent_reset_device", Activity.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean("reg_key_reset_device", true);
		editor.commit();
	}

	/**
	 * <ul><li>초기화에 성공하면 로그인 화면으로 이동</li></ul>
	 */
	@Override
	public final void onTaskEnd(int progressValue) {
		// The four preference files are cleared and the user logged out before the flag is
		// written; the flag lives in a separate file that is not cleared, so it survives.
		if (getMVActivity().progressValue == resetCode) {
			com.google.android.gcm.b.u(getMVActivity());
			
			SharedPreferences ps;
			ps = getMVActivity().getSharedPreferences("raltetix_mvagent_reg_device_info", Context.MODE_PRIVATE);
			clearPreferences(ps);
			ps = getMVActivity().getSharedPreferences("raltetix_mvagent_setting", Context.MODE_PRIVATE);
			clearPreferences(ps);
			ps = getMVActivity().getSharedPreferences("raltetix_mvagent_c2dm", Context.MODE_PRIVATE);
			clearPreferences(ps);
			ps = getMVActivity().getSharedPreferences("raltetix_mvagent_tooltip", Activity.MODE_PRIVATE);
			clearPreferences(ps);
			DeviceInfo.getCurrentUser().logout();
			
			ps = getMVActivity().getSharedPreferences("raltetix_mvagent_reset_device", Activity.MODE_PRIVATE);
			Editor editor = ps.edit();
			boolean reset = true;
			editor.putBoolean("reg_key_reset_device", reset);
			editor.commit();
			
			// Mode-0 dialog with one confirm button, whose listener opens LoginActivity.
			MessageDialogBuilder builder = new MessageDialogBuilder(getMVActivity());
			builder.setMode(0);
			builder.setConfirmButton(new ResetSuccessListener(this));
			builder.setTitle(R.string.common_state_reset);
			builder.setMessage(R.string.reset_success_message);
			builder.build().show();
		}
	}
	
	/**
	 * Repeats onTaskEnd's clearing steps and logout, without writing the reset flag or showing a
	 * dialog.
	 */
	private void clearAllData(){
		com.google.android.gcm.b.u(getMVActivity());
		SharedPreferences ps;
		ps = getMVActivity().getSharedPreferences("raltetix_mvagent_reg_device_info", Context.MODE_PRIVATE);
		clearPreferences(ps);
		ps = getMVActivity().getSharedPreferences("raltetix_mvagent_setting", Context.MODE_PRIVATE);
		clearPreferences(ps);
		ps = getMVActivity().getSharedPreferences("raltetix_mvagent_c2dm", Context.MODE_PRIVATE);
		clearPreferences(ps);
		ps = getMVActivity().getSharedPreferences("raltetix_mvagent_tooltip", Context.MODE_PRIVATE);
		clearPreferences(ps);
		DeviceInfo.getCurrentUser().logout();
	}

	/**
	 * Removes every key and writes the change at once with commit.
	 */
	private static void clearPreferences(SharedPreferences ps) {
		Editor editor = ps.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Shows a mode-1 failure dialog whose message is the reset_fail_message text followed by
	 * MVAbstractActivity.getErrorDetail(e); stored preferences are left as they were.
	 */
	@Override
	public final void onTaskError(int progressValue, Exception e) {
		if(getMVActivity().progressValue == resetCode){
			
			MessageDialogBuilder builder = new MessageDialogBuilder(getMVActivity());
			builder.setMode(1);
			builder.setConfirmButton(new ResetFailListener(this));
			
			builder.setTitle(R.string.common_state_reset);
			builder.setMessage(getString(R.string.reset_fail_message) + MVAbstractActivity.getErrorDetail(e));
			
			builder.build().show();
		}
	}
}
