/*
 * Prompts the user to enable this app's soft keyboard and make it the default input method. On
 * resume and on regaining focus it rechecks both through InputMethodManager and the secure
 * settings, closing itself once both hold; otherwise it enables only the button for the next
 * missing step. The enable button opens the system input method settings and the select button the
 * input method picker.
 */
package com.raltetix.mvagent.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.raltetix.common.android.keyboard.KeyboardHelper;
import com.raltetix.mvagent.ui.activity.MVAbstractActivity;
import com.raltetix.mvagent1.R;
import unnamed.Logger2;

import java.util.List;

public class MVKeyboardDialog extends MVAbstractActivity implements View.OnClickListener {
	private Button enableButton = null;
	private Button selectButton = null;
	private Button cancelButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keyboard_setting);
		enableButton = (Button) findViewById(R.id.button_keybdenable);
		selectButton = (Button) findViewById(R.id.button_keybdselect);
		cancelButton = (Button) findViewById(R.id.button_keybdcancel);

		enableButton.setOnClickListener(this);
		selectButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes right away when the keyboard is already enabled and default.
		boolean aIsEnabledKeyboard = isKeyboardEnabled();
		boolean aIsDefaultKeyboard = isDefaultKeyboard();
		if (aIsEnabledKeyboard && aIsDefaultKeyboard) {
			finish();
			return;
		}
	
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
 
 		// Focus returns here when the settings screen or the picker closes, so the state is read
 		// again then.
 		if (hasFocus) {
			boolean aIsEnabledKeyboard = isKeyboardEnabled();
			boolean aIsDefaultKeyboard = isDefaultKeyboard();
			Logger2.verbose("isEnabledAcmeKeyboard : " + aIsEnabledKeyboard + ", isDefaultAcmeKeyboard : " + aIsDefaultKeyboard);
			if (aIsEnabledKeyboard && aIsDefaultKeyboard) {
				finish();
				return;
			}
			
			// Example: enabled but not default gives enable off and select on; not enabled gives
			// enable on and select off.
			if (aIsEnabledKeyboard == false) {
				enableButton.setEnabled(true);
			}else{
				enableButton.setEnabled(false);
			}
			
			if ((aIsEnabledKeyboard == true) && (aIsDefaultKeyboard == false)) {
				selectButton.setEnabled(true);
			}else{
				selectButton.setEnabled(false);
			}
		}
	}

	/**
	 * Compares the secure DEFAULT_INPUT_METHOD id with this app's keyboard id. When they differ,
	 * the current default id, which may be null, is stored and saved through KeyboardHelper as the
	 * previous input method, on every check that finds another default.
	 */
	private boolean isDefaultKeyboard() {
		String sDefaultMethodId = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		
		boolean aReturnValue = false;
		if (sDefaultMethodId != null && sDefaultMethodId.equals(KeyboardHelper.getInstance().getInputMethodId(getApplicationContext())) == true) {
			aReturnValue = true;
		}else{
			KeyboardHelper.getInstance().setPreviousInputMethodId(sDefaultMethodId);
			KeyboardHelper.getInstance().savePreviousInputMethodId(getApplicationContext());
		}
		return aReturnValue;
	}

	/**
	 * Scans the enabled input methods for one whose id equals this app's keyboard id; a null list
	 * counts as not enabled.
	 */
	private boolean isKeyboardEnabled() {
		boolean iReturn = false;
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		List<InputMethodInfo> aKeyboardList =  manager.getEnabledInputMethodList();
		if (aKeyboardList != null) {

			for (int i = 0; i < aKeyboardList.size(); i++) {
				String aInputMethodId = aKeyboardList.get(i).getId();
				Logger2.debug("id : " + aInputMethodId);
				if (aInputMethodId.equals( KeyboardHelper.getInstance().getInputMethodId(getApplicationContext()) )) {
					Logger2.debug("Acme SoftKeyboard has been enabled");
					iReturn = true;
					break;
				}
			}

			if (iReturn == false) {
				Logger2.debug("Acme SoftKeyboard has NOT been enabled");
			}
		} else {
			Logger2.debug("Acme SoftKeyboard has NOT been enabled");
		}

		return iReturn;
	}
 
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.button_keybdenable : {
			Intent i = new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
			i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			break;
		}
		case R.id.button_keybdselect: {
			// The picker lets the user switch the default input method; focus then returns and the
			// check runs again.
			InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imgr != null) {
				imgr.showInputMethodPicker();
			}
			break;
		}
		case R.id.button_keybdcancel: {
			finish();
			break;
		}

		default:
			break;
		}
	}

}
