/*
 * Shows two agreement checkboxes inside a shared background layout and enables the agree button
 * only while both are checked. Every checkbox change reruns updateAgreeButton. Pressing the
 * enabled button stores a true flag under "reg_key_setting_eula" in the "raltetix_mvagent_setting"
 * preferences, then starts LoginActivity. Listeners are attached before the first
 * updateAgreeButton call, so the button's state matches the boxes from the start.
 */
package com.raltetix.mvagent.ui.activity.eula;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.raltetix.mvagent.ui.activity.MVAbstractActivity;
import com.raltetix.mvagent.ui.activity.login.LoginActivity;
import com.raltetix.mvagent1.R;

public class EULAActivity extends MVAbstractActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private CheckBox usageAgreeBox = null;

	private CheckBox secureAgreeBox = null;

	private Button agreeButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setContentView is overridden below, so this layout is added into the common background
		// container instead of replacing it.
		setContentView(R.layout.eula);

		agreeButton = (Button) findViewById(R.id.id_agree_button);
		agreeButton.setOnClickListener(this);
		usageAgreeBox = (CheckBox) findViewById(R.id.id_usage_agree);
		secureAgreeBox = (CheckBox) findViewById(R.id.id_secure_agree);
		usageAgreeBox.setOnCheckedChangeListener(this);
		secureAgreeBox.setOnCheckedChangeListener(this);

		// Sets the starting enabled state from the boxes as the layout leaves them, before any
		// user change.
		updateAgreeButton();

		setSubtitleRes(R.string.legal_terms);

		registerAgent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		usageAgreeBox = null;
		secureAgreeBox = null;
		agreeButton = null;
	}

	// The agree button is enabled only when both terms are checked.
	private void updateAgreeButton() {
		if (usageAgreeBox != null && usageAgreeBox.isChecked() && secureAgreeBox != null && secureAgreeBox.isChecked()) {
			agreeButton.setEnabled(true);
		} else {
			agreeButton.setEnabled(false);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// The requested id is not used here. The common background layout is always set first, and
		// the requested layout is then inflated into its contents_linearlayout.
		super.setContentView(R.layout.layout_common_bg_ns);
		LinearLayout container = (LinearLayout) findViewById(R.id.contents_linearlayout);
		container.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tutorial));
		// Passing the container as root attaches the inflated views to it.
		getLayoutInflater().inflate(layoutResID, container);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_agree_button) {
			saveEulaAgreement();
			// The activity is not finished, so it stays below LoginActivity in the task.
			startActivity(new Intent(EULAActivity.this, LoginActivity.class));
		}
	}

	private void saveEulaAgreement() {
		// Mode 0 is MODE_PRIVATE, and commit writes synchronously, so the flag is stored before
		// LoginActivity starts.
		SharedPreferences pref = getSharedPreferences("raltetix_mvagent_setting", 0);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("reg_key_setting_eula", true);
		edit.commit();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		updateAgreeButton();
	}
}
