/*
 * Lets the user edit a name for this device, with the field prefilled from the current user's
 * getCompany() value. A text watcher keeps the hint message, the save button and the input
 * background in step with whether the field is empty. Save starts task 0. onTaskStart then sends
 * the current user's id and key, "1" and the entered text to register(), and onTaskEnd or
 * onTaskError shows the outcome as a toast.
 */
package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetix.mvagent.config.ToastUtil;
import com.raltetix.mvagent.ui.activity.fragment.MVPageDelegate;
import com.raltetix.mvagent1.R;

public class ChangeMobileNameFragment extends MVPageDelegate implements
		TextWatcher, View.OnClickListener {

	private EditText nickInput = null;
	private TextView messageView = null;
	private Button saveButton = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		messageView = (TextView) findViewById(R.id.change_msg);
		nickInput = ((EditText) findViewById(R.id.newNick));
		saveButton = ((Button) findViewById(R.id.saveButton));
		saveButton.setOnClickListener(this);

		// The cursor goes to the end and updateInputState runs once by hand because the watcher is
		// attached only afterwards, so it does not fire for this prefilled text.
		nickInput.setText(DeviceInfo.getCurrentUser().getCompany());
		nickInput.setSelection(nickInput.getText().length());
		updateInputState(nickInput.getText().length());

		nickInput.addTextChangedListener(this);

		setTitleRes(R.string.mobile_name);		// Mobile name
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
			case R.id.saveButton:
				// Checks for an empty name again, even though an empty field already disables the
				// button.
				if (isNotEmpty(nickInput.getText().toString())) {
					getMVActivity().startTask(0, false);
				}
				break;

			default:
				break;
		}

	}

	@Override
	public void onTaskStart(final int task) throws CodedException {
		final String userKey = DeviceInfo.getCurrentUser().getUserKey();
		final String userId = DeviceInfo.getCurrentUser().getUserId();
		// The field is read when the task starts, so the saved name is whatever the field holds at
		// that moment.
		final String name = nickInput.getText().toString();
		DeviceInfo.getCurrentUser().register(userId, userKey, "1", name);
	}

	@Override
	public void onTaskEnd(final int task) {
		ToastUtil.showResourceToast(getMVActivity(), R.string.toast_message_change_mobile_name, 1);
	}

	@Override
	public void onTaskError(final int task, final Exception e) {
		// When showExceptionToast returns false, a generic error toast is shown, the activity
		// re-registers the agent and then closes. Otherwise the stack trace is logged and only a
		// failure toast appears.
		if (false == getMVActivity().showExceptionToast(e)) {
			ToastUtil.showResourceToast(getMVActivity(), R.string.exception_message, 1);
			getMVActivity().registerAgent();
			getMVActivity().finish();
		} else {
			Logger2.error(Log.getStackTraceString(e));
			ToastUtil.showResourceToast(getMVActivity(), R.string.toast_message_change_mobile_name_fail, 1);
		}
	}

	public void afterTextChanged(Editable arg0) {
		// nothing to do
	}

	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// nothing to do
	}

	public void onTextChanged(final CharSequence charSeq, int start, int before, int count) {
		updateInputState(charSeq.length());
	}

	private void updateInputState(final int length) {
		if (length <= 0) {
			messageView.setTextColor(getResources().getColor(R.color.red));
			messageView.setText(getResources().getString(R.string.mobile_name_input_message));
			saveButton.setEnabled(false);
			saveButton.setTextColor(getResources().getColor(R.color.transparent_white));
			nickInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_input_error));

		} else {
			messageView.setTextColor(getResources().getColor(R.color.gray));
			// The format argument is 30 minus the current length, so 12 characters give 18. An
			// empty field takes the red error branch above instead and disables saving.
			messageView.setText(String.format(getResources().getString(R.string.change_pc_name_msg), 30 - length));

			saveButton.setEnabled(true);
			saveButton.setTextColor(getResources().getColor(R.color.white));
			nickInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_input_default_focus));
		}
	}
}
