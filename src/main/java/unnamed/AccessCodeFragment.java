/*
 * Runs a two-stage entry of a four-digit access code on a custom number keyboard and then stores
 * it. The first stage collects the digits and passes them forward, as extras or fragment
 * arguments, to a second instance in confirm mode. The confirm stage compares its input with the
 * saved code and, on a match, sets progressValue to 200 and starts task 0. onTaskStart then resets
 * an unverified device, saves the encrypted code and, on a first run, blocks the worker while
 * InstallCheckRunnable shows install dialogs through the handler. onTaskEnd and onTaskError pick
 * the next screen, and focusField keeps the keyboard's target in step with field focus.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.raltetix.common.misc.CryptoUtil;
import com.raltetix.mvagent.config.ToastUtil;
import com.raltetix.mvagent.ui.activity.connect.ConnectWait;
import com.raltetix.mvagent.ui.activity.fragment.MVFragmentFactory;
import com.raltetix.mvagent.ui.activity.fragment.MVPageDelegate;
import com.raltetix.mvagent.ui.activity.intro.IntroActivity;
import com.raltetix.mvagent.ui.activity.keyboard.KeyboardButton;
import com.raltetix.mvagent.ui.activity.keyboard.KeyboardEvent;
import com.raltetix.mvagent.ui.activity.keyboard.KeyboardListener;
import com.raltetix.mvagent.ui.activity.keyboard.RSNumberKeyboard;
import com.raltetix.mvagent.ui.activity.setting.AccessCodeSetting;
import com.raltetix.mvagent.ui.activity.setting.ResetDevice;
import com.raltetix.mvagent.ui.dialog.InstallDialogs;
import com.raltetix.mvagent1.R;

public class AccessCodeFragment extends MVPageDelegate implements OnKeyListener, OnTouchListener, KeyboardListener {
	private final int requestCode = 200;
	private EditText[] pinCodeFields = null;
	private RSNumberKeyboard keyboard = null;
	private TextView descriptionView = null;
	private ScrollView scrollView = null;
	private boolean isAccessCodeChange = false;
	private int[] pinCodeIds = null;
	private boolean isConfirmMode = false;
	/**
	 * Code typed in the first stage and passed in the extras; only the confirm stage compares
	 * against it.
	 */
	private String savedAccessCode = null;
	private KeyboardButton keyboardHelper = null;
	Handler handler = null;
	private String depthTitlePath = null;
	/**
	 * Set by InstallResultListener on the main thread and read by onTaskStart's worker after
	 * waitWorker returns; it is reset before each wait so an earlier confirmation does not carry
	 * over.
	 */
	boolean installConfirmed = false;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		Logger2.verbose("onCreate(" + this.hashCode() + ")");
		super.onCreate(savedInstanceState);

		handler = new Handler();
		// Entry order of the fields: index i fills pinCodeFields[i], so getAccessCode reads the
		// digits in this order.
		pinCodeIds = new int[] { R.id.pinCode_1, R.id.pinCode_2, R.id.pinCode_3, R.id.pinCode_4 };
		pinCodeFields = new EditText[4];

		descriptionView = (TextView) findViewById(R.id.desc);

		// A first-stage screen can start without extras; it then gets the plain access-code title
		// and the entry message.
		Bundle extras = getIntent().getExtras();
		Logger2.verbose("extras : " + (extras != null ? extras.keySet() : null));
		if (extras != null) {
			depthTitlePath = extras.getString("extra_key_depth_title_path");
			isAccessCodeChange = extras.getBoolean("extra_key_access_code_change", false);
			isConfirmMode = extras.getBoolean("extra_key_access_code_confirm", false);
			savedAccessCode = extras.getString("extra_key_access_code");

			if (isAccessCodeChange) {
				setTitles(depthTitlePath, getResources().getString(R.string.common_state_access_code_change));
			} else {
				setTitles(depthTitlePath, getResources().getString(R.string.common_state_access_code));
			}

			if (isConfirmMode) {
				descriptionView.setText(getString(R.string.access_code_setting_confirm_message));
			} else {
				descriptionView.setText(getString(R.string.access_code_setting_message));
			}
		} else {
			descriptionView.setText(getString(R.string.access_code_setting_message));
			setTitleRes(R.string.common_state_access_code);
		}

		// The system keyboard stays hidden; digits come only from RSNumberKeyboard or from
		// hardware keys routed through onKey.
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		for (int i = 0; i < pinCodeFields.length; i++) {
			pinCodeFields[i] = (EditText) findViewById(pinCodeIds[i]);
			pinCodeFields[i].setOnTouchListener(this);
			pinCodeFields[i].setOnKeyListener(this);
			// Every focus gain on a field goes to FocusHideListener, which hides the soft keyboard
			// again.
			pinCodeFields[i].setOnFocusChangeListener(focusListener);
		}

		scrollView = (ScrollView) findViewById(R.id.layout_scrollview);
		keyboard = (RSNumberKeyboard) findViewById(R.id.rskeyboard);
		keyboard.setKeyboardListener(this);
		keyboard.setScrollView(scrollView);

		// OK stays disabled until updateKeyboardEnabled sees all four fields filled.
		keyboardHelper = keyboard.getOkButton();
		keyboardHelper.setEnabled(false);
	}

	private OnFocusChangeListener focusListener = new FocusHideListener(this);

	/**
	 * FocusHideListener builds a Handler around this callback; each message it sends carries the
	 * field that just gained focus.
	 */
	Handler.Callback hideKeyboardCallback = new HideKeyboardCallback(this);

  @Override
  public final void onDestroy() {
    Logger2.verbose("onDestroy(" + this.hashCode() + ")");
    InstallDialogs.destroy();
    if (keyboard != null) {
      keyboard.destroy();
      keyboard = null;
    }
    if (pinCodeFields != null) {
      for (int i = 0; i < pinCodeFields.length; i++) {
        if (pinCodeFields[i] != null) {
          pinCodeFields[i].setOnTouchListener(null);
          pinCodeFields[i] = null;
        }
      }
    }

		// Later callbacks that check keyboard or descriptionView for null skip their work once
		// these resets have run.
		pinCodeFields = null;
		descriptionView = null;
		scrollView = null;

		isAccessCodeChange = false;
		pinCodeIds = null;
		isConfirmMode = false;
		savedAccessCode = null;
		keyboardHelper = null;
		handler = null;
		depthTitlePath = null;
		installConfirmed = false;
		super.onDestroy();
	}

  @Override
  public final void onResume() {
    super.onResume();
    Logger2.verbose("onResume(" + this.hashCode() + ")");
    // Focuses the first empty field so resuming mid-entry continues where the user stopped; with
    // all four filled it focuses the last one.
    int sp = findFirstEmptyIndex();
    if (pinCodeFields[0] != null && keyboard != null) {
      focusField(pinCodeFields[sp], keyboard);
    }

    updateKeyboardEnabled();
  }

  /**
   * Returns the index of the first empty field, the last index when none is empty, or 0 when the
   * fields are gone. Example: with "1","","","" the loop sets sp to 3 at p=0, then returns 1 at
   * p=1.
   */
  private int findFirstEmptyIndex() {
    int sp = 0;
    if (pinCodeFields != null) {
      for (int p = 0; p < pinCodeFields.length; p++) {
        String text = pinCodeFields[p].getText().toString();
        if (text.equals("")) {
          sp = p;
          break;
        }
        sp = pinCodeFields.length - 1;
      }
    }
    return sp;
  }

  /**
   * Enables the keyboard's OK button exactly when findInvalidCodeIndex reports all four fields
   * filled (100).
   */
  private void updateKeyboardEnabled() {
    int first = findInvalidCodeIndex();
    if (first != -1) {
      keyboardHelper.setEnabled(true);
    } else {
      keyboardHelper.setEnabled(false);
    }
  }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.pinCode_1) {
			focusField(pinCodeFields[0], keyboard);
		} else if (v.getId() == R.id.pinCode_2) {
			focusField(pinCodeFields[1], keyboard);
		} else if (v.getId() == R.id.pinCode_3) {
			focusField(pinCodeFields[2], keyboard);
		} else if (v.getId() == R.id.pinCode_4) {
			focusField(pinCodeFields[3], keyboard);
		}
		return true;
	}

	// -1 while any field is still empty, 100 once all fields are filled
	private int findInvalidCodeIndex() {
		int codeLength = pinCodeFields.length;
		for (int i = 0; i < codeLength; i++) {
			if (!isNotEmpty(pinCodeFields[i].getText().toString())) {
				return -1;
			}
		}

		return 100;
	}

	/**
	 * Joins the field texts in field order, e.g. 1,2,3,4 gives "1234"; empty fields add nothing.
	 */
	private String getAccessCode() {
		String accessCode = "";
		for (int i = 0; i < pinCodeFields.length; i++) {
			accessCode += pinCodeFields[i].getText().toString();
		}

		return accessCode;
	}

	/**
	 * Empties all fields and puts focus back on the first, used when the confirm code does not
	 * match.
	 */
	private void clearPinCode() {
		for (int i = 0; i < pinCodeFields.length; i++) {
			pinCodeFields[i].setText("");
		}
		focusField(pinCodeFields[0], keyboard);
	}

	private void showAccessCodeFail() {
		// descriptionView is null after onDestroy, so the failure message is skipped then.
		if (descriptionView != null) {
			descriptionView.setText(R.string.access_code_fail);
			descriptionView.setTextColor(getResources().getColor(R.color.red));
		}
	}

	/**
	 * Reads a reset-device flag from its own preferences file; when the key is absent the result
	 * is false, so onTaskStart runs the server reset.
	 */
	private boolean isResetDevice() {
		return getApplicationContext().getSharedPreferences("raltetix_mvagent_reset_device",
				Activity.MODE_PRIVATE).getBoolean("reg_key_reset_device", false);
	}

	@Override
	public final void onTaskStart(int taskCode) throws InterruptedException, CodedException {
		// Only an unverified user goes through the reset steps; a verified user goes straight to
		// saving the code.
		if (!DeviceInfo.getCurrentUser().isVerified()) {
			String email = (String) getMVActivity().getAttributeOr("extra_key_email", "");
			// A missing email aborts the task with code 21000, which onTaskError shows as an
			// error-code dialog unless ErrorClassifier treats it as retryable.
			if (email == null || email.equals("")) {
				throw new CodedException(21000,
						"ERROR_UNKNOWN_EMAIL");
			}

			if (!isResetDevice()) {
				DeviceInfo.getCurrentUser().setAutoLogin(getApplicationContext(), email, false);
				
				String deviceKey = DeviceInfo.getDeviceKey(getApplicationContext());
				// Request type 10 carries the device key and email; all local preferences are
				// cleared only on success, while a failure is just logged and the flow continues.
				if (WebServerApi.getInstance().createSimpleRequest(10,
						new String[] {deviceKey, email}).isSuccess()) {
					clearAllPreferences();
				} else {
					Logger2.warn("SERVICE_TYPE_RESET_DEVICE ERROR");
				}
			}

			DeviceInfo.getCurrentUser().removeCredential(getApplicationContext(), email);

			// The email is written after clearAllPreferences, which wipes this same file, so it
			// survives the reset.
			SharedPreferences deviceInfo = getApplicationContext().getSharedPreferences("raltetix_mvagent_reg_device_info", 0);
			Editor accessCodeEditor = deviceInfo.edit();
			accessCodeEditor.putString("reg_key_device_email", email);
			accessCodeEditor.commit();
		}
    
    // Builds the code the way getAccessCode does and stores it encrypted, as saveAccessCode does,
    // both in preferences and on the current user.
    String accessCode = "";
    for (int i = 0; i < pinCodeFields.length; i++) {
      accessCode += pinCodeFields[i].getText().toString();
    }
    
    Editor accessCodeEditor = getApplicationContext()
        .getSharedPreferences("raltetix_mvagent_reg_device_info", 0).edit();
    accessCodeEditor.putString("reg_key_device_access_code",
        CryptoUtil.encrypt(accessCode));
    accessCodeEditor.commit();
    DeviceInfo.getCurrentUser().setAccessCode(accessCode);
    
    installConfirmed = false;
    SharedPreferences setting = getApplicationContext()
        .getSharedPreferences("raltetix_mvagent_setting",
            Activity.MODE_PRIVATE);
    // The tutorial flag defaults to true, so a run with no setting stored shows the install check;
    // onTaskEnd later turns the flag off.
    if (setting.getBoolean("reg_key_setting_tutorial", true)) {
      // blocks the worker until the install dialog releases it
      handler.postDelayed(new InstallCheckRunnable(this), 100);
      getMVActivity().waitWorker();
      // Only a confirmed install registers the user; cancel, not-needed or the caution dialog
      // leave installConfirmed false.
      if (installConfirmed) {
        DeviceInfo.getCurrentUser().register(
            DeviceInfo.getCurrentUser().getUserId(),
              DeviceInfo.getCurrentUser().getUserName(), "2",
                String.valueOf(3));
      }
    }
  }

	/**
	 * Launches through a one-shot PendingIntent and, if that has been cancelled, falls back to a
	 * direct startActivity with the same intent.
	 */
	private void startIntentOrActivity(Intent intent) {
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		try {
			pendingIntent.send();
		} catch (PendingIntent.CanceledException e) {
			Logger2.warnException(e);
			context.startActivity(intent);
		}
	}

	/**
	 * Wipes the device-info, setting, c2dm and tooltip preference files and logs the user out; a
	 * caller that needs the email afterwards has to write it back, as onTaskStart does.
	 */
	private void clearAllPreferences() {
		GCMRegistrar.u(getApplicationContext());

		SharedPreferences deviceInfo = getApplicationContext().getSharedPreferences(
				"raltetix_mvagent_reg_device_info", Activity.MODE_PRIVATE);
		clearPreferences(deviceInfo);

		SharedPreferences setting = getApplicationContext().getSharedPreferences(
				"raltetix_mvagent_setting", Activity.MODE_PRIVATE);
		clearPreferences(setting);

		SharedPreferences c2dm = getApplicationContext().getSharedPreferences("raltetix_mvagent_c2dm",
				Activity.MODE_PRIVATE);
		clearPreferences(c2dm);

		SharedPreferences tooltip = getApplicationContext().getSharedPreferences("raltetix_mvagent_tooltip",
				Activity.MODE_PRIVATE);
		clearPreferences(tooltip);

		DeviceInfo.getCurrentUser().logout();
	}

	/**
	 * commit writes synchronously, so the file is empty before the caller continues.
	 */
	private static void clearPreferences(SharedPreferences preferences) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Stores the email under the same device-info key that onTaskStart writes.
	 */
	private void saveDeviceEmail(String str) {
		SharedPreferences deviceInfo = getApplicationContext().getSharedPreferences(
				"raltetix_mvagent_reg_device_info", Activity.MODE_PRIVATE);
		Editor editor = deviceInfo.edit();
		editor.putString("reg_key_device_email", str);
		editor.commit();
	}

	@Override
	public final void onTaskEnd(int taskCode) {
	  // Only progressValue 200, set by onNextPressed on a matching confirm code, leads anywhere;
	  // any other value ends the task with no navigation.
	  switch (getMVActivity().progressValue) {
      case 200: {
        SharedPreferences setting = getApplicationContext().getSharedPreferences(
            "raltetix_mvagent_setting", Activity.MODE_PRIVATE);
        // On the first completion the tutorial flag is cleared, so later runs skip the install
        // check, and the intro tutorial opens.
        if (setting.getBoolean("reg_key_setting_tutorial", true)) {
          SharedPreferences.Editor editor = setting.edit();
          editor.putBoolean("reg_key_setting_tutorial", false);
          editor.commit();
          Intent intent = new Intent(getApplicationContext(), IntroActivity.class);
          intent.putExtra("extra_key_tutorial_bugtton_type", true);
          startIntentOrActivity(intent);
        } else if (isFragmentMode()) {
          showAccessCodeFragment(false);
          ToastUtil.showResourceToast(context, R.string.access_code_success, Toast.LENGTH_LONG);
        } else {
          startIntentOrActivity(new Intent(getApplicationContext(), ConnectWait.class));
        }
        break;
      }
    }
	}

  @Override
  public final void onTaskError(int taskCode, Exception e) {
    // Any failure logs out and clears all stored preferences before the error is reported.
    DeviceInfo.getCurrentUser().logout();
    clearAllPreferences();

    if (e instanceof CodedException) {
      int code = ((CodedException) e).getCode();
      Logger2.debug("code : " + code);
      // Retryable errors send the user to ResetDevice with the email, and no message is shown
      // here.
      if (ErrorClassifier.isRetryableError(e)) {
        String email = (String) getMVActivity().getAttributeOr(
            "extra_key_email", "");
        Intent intent = new Intent(getApplicationContext(), ResetDevice.class);
        intent.putExtra("extra_key_reset_device", true);
        intent.putExtra("extra_key_called_splash", true);
        intent.putExtra("extra_key_email", email);
        getMVActivity().startActivity(intent);
        return;
      }

      switch (code) {
        case 20000:
        case 21000:
          getMVActivity().showErrorCodeDialog(code);
          break;
        default:
          // Other codes show the server's detail text if there is one; without it the generic
          // message is shown, registerAgent is called and the activity finishes.
          String msg = ((CodedException) e).getDetail();
          if (isNotEmpty(msg)) {
            ToastUtil.showToast(getMVActivity(), msg, Toast.LENGTH_LONG);
          } else {
            ToastUtil.showResourceToast(getMVActivity(), R.string.exception_message, Toast.LENGTH_LONG);
            getMVActivity().registerAgent();
            getMVActivity().finish();
          }
          break;
      }
    } else {
      // When showExceptionToast returns false, the generic message path runs.
      if (!getMVActivity().showExceptionToast(e)) {
        ToastUtil.showResourceToast(getMVActivity(), R.string.exception_message, Toast.LENGTH_LONG);
        getMVActivity().registerAgent();
        getMVActivity().finish();
      }
    }
  }
	/**
	 * Stores the code encrypted under reg_key_device_access_code in the device-info file and sets
	 * it on the current user in memory.
	 */
	private void saveAccessCode(String accessCode) {
		SharedPreferences deviceInfo = getApplicationContext().getSharedPreferences(
				"raltetix_mvagent_reg_device_info", Activity.MODE_PRIVATE);
		Editor accessCodeEditor = deviceInfo.edit();
		accessCodeEditor.putString("reg_key_device_access_code", CryptoUtil.encrypt(accessCode));
		accessCodeEditor.commit();
		DeviceInfo.getCurrentUser().setAccessCode(accessCode);
	}

	@Override
	public void onKeyboardEvent(KeyboardEvent event) {
		// Only action 101 is handled, the action KeyPressEvent always carries; codes 0 to 9 are
		// digits, 10 is delete and 11 is OK.
		if (event
				.getAction() == 101) {
			switch (event.getKeyCode()) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
					// After a digit, focus advances one field and OK is re-evaluated, since the
					// fourth digit is what enables it.
					moveToNextField();
					updateKeyboardEnabled();
					break;
				case 10:
					Logger2.debug("KEY_DELETE");
					moveToPreviousField();
					updateKeyboardEnabled();
					break;
				case 11:
					onNextPressed();
			}
		}

	}

	/**
	 * Does nothing until all four fields are filled. The first stage forwards the code to a
	 * confirm stage, as a fragment or as an AccessCodeSetting activity with the confirm flag set.
	 * The confirm stage starts task 0 only when its code equals savedAccessCode; otherwise it
	 * clears the fields and shows a red failure message.
	 */
	private void onNextPressed() {
		int invalidCodeIndex = findInvalidCodeIndex();
		if (invalidCodeIndex != -1) {
			if (!isConfirmMode) {
				if (isFragmentMode()) {
					showAccessCodeFragment(true);
				} else {
					Logger2.error("isFragment not");
					Intent intent = new Intent(getApplicationContext(), AccessCodeSetting.class);
					intent.putExtra("extra_key_depth_title_path", depthTitlePath);
					intent.putExtra("extra_key_access_code", getAccessCode());
					intent.putExtra("extra_key_access_code_change", isAccessCodeChange);
					intent.putExtra("extra_key_access_code_confirm", true);
					getMVActivity().startActivity(intent);
				}
			} else {
				// isNotEmpty makes a confirm stage without a saved code fall into the mismatch
				// branch.
				if (isNotEmpty(savedAccessCode) && savedAccessCode.equals(getAccessCode())) {
					getMVActivity().progressValue = 200;
					getMVActivity().startTask(0, false);
				} else {
					clearPinCode();
					if (descriptionView != null) {
						descriptionView.setText(R.string.access_code_fail);
						descriptionView.setTextColor(getResources().getColor(R.color.red));
					}
				}
			}
		}
	}

	/**
	 * With forward true the code and the confirm flag go in as arguments under the same keys
	 * onCreate reads from its extras; with forward false a plain first-stage page is shown.
	 */
	private void showAccessCodeFragment(boolean forward) {
		Class<?> accessCodeFragmentClass = AccessCodeFragment.class;
		MVFragmentFactory factory = new MVFragmentFactory(context, accessCodeFragmentClass,
				R.layout.setting_accesscode_fragment,
				R.id.root_accesscode);
		Fragment accessCodePage = factory.createFragment();

		if (forward) {
			Bundle args = new Bundle();
			args.putString("extra_key_access_code", getAccessCode());
			args.putBoolean("extra_key_access_code_change", isAccessCodeChange);
			args.putBoolean("extra_key_access_code_confirm", true);
			accessCodePage.setArguments(args);
		}

		getNavigator().showFragment(accessCodePage, forward);
	}

	/**
	 * Matches fields by hashCode against the keyboard's current target and focuses the field
	 * before it; on the first field nothing moves.
	 */
	private void moveToPreviousField() {
		if (keyboard != null) {
			EditText inputField = keyboard.getEditText();
			for (int i = pinCodeFields.length - 1; i > 0; i--) {
				if (pinCodeFields[i].hashCode() == inputField.hashCode()) {
					focusField(pinCodeFields[i - 1], keyboard);
					return;
				}
			}
		}
	}

	/**
	 * Matches fields by hashCode against the keyboard's current target and focuses the field after
	 * it; on the last field focus stays put.
	 */
	private void moveToNextField() {
		if (keyboard != null) {
			EditText inputField = keyboard.getEditText();
			for (int i = 0; i < pinCodeFields.length - 1; i++) {
				if (pinCodeFields[i].hashCode() == inputField.hashCode()) {
					focusField(pinCodeFields[i + 1], keyboard);
					return;
				}
			}
		}
	}

	/**
	 * Focus and the keyboard target move together; focusing also triggers FocusHideListener, which
	 * hides the system keyboard.
	 */
	private static void focusField(EditText field, RSNumberKeyboard keyboard) {
		field.requestFocus();
		keyboard.setEditText(field);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_0:
				case KeyEvent.KEYCODE_1:
				case KeyEvent.KEYCODE_2:
				case KeyEvent.KEYCODE_3:
				case KeyEvent.KEYCODE_4:
				case KeyEvent.KEYCODE_5:
				case KeyEvent.KEYCODE_6:
				case KeyEvent.KEYCODE_7:
				case KeyEvent.KEYCODE_8:
				case KeyEvent.KEYCODE_9: {
					if (keyboard != null) {
						keyboard.onKeyboardEvent(new KeyPressEvent(this, keyCode - KeyEvent.KEYCODE_0));
					}
					keyboard.invalidate();
					return true;
				}
				case KeyEvent.KEYCODE_DEL: {
					if (keyboard != null) {
						keyboard.onKeyboardEvent(new KeyPressEvent(this, 10));
					}
					keyboard.invalidate();
					return true;
				}
				default:
					return false;
			}
		} else {
			// Other actions, such as key up, on the same keys are consumed so the EditText does
			// not act on them; any other key gets default handling.
			switch (keyCode) {
				case KeyEvent.KEYCODE_0:
				case KeyEvent.KEYCODE_1:
				case KeyEvent.KEYCODE_2:
				case KeyEvent.KEYCODE_3:
				case KeyEvent.KEYCODE_4:
				case KeyEvent.KEYCODE_5:
				case KeyEvent.KEYCODE_6:
				case KeyEvent.KEYCODE_7:
				case KeyEvent.KEYCODE_8:
				case KeyEvent.KEYCODE_9:
				case KeyEvent.KEYCODE_DEL: {
					return true;
				}
			}
			return false;
		}
	}
}
