package com.raltetix.mvagent.ui.activity.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.raltetix.mvagent.ui.activity.connect.ConnectWait;
import com.raltetix.mvagent.ui.activity.eula.EULAActivity;
import com.raltetix.mvagent.ui.activity.login.LoginActivity;

import unnamed.DeviceInfo;
import unnamed.UserService;

/**
 * Launcher. Routes to the terms screen until they are agreed, then to login until an email is
 * registered, else to the main screen.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Class next = ConnectWait.class;
		UserService user = DeviceInfo.getCurrentUser() != null ? DeviceInfo.getCurrentUser() : DeviceInfo.createUser();
		if(!getSharedPreferences("raltetix_mvagent_setting", Context.MODE_PRIVATE).getBoolean("reg_key_setting_eula", false)) {
			next = EULAActivity.class;
		} else if(user == null || user.getEmail(this).length() == 0) {
			next = LoginActivity.class;
		}

		startActivity(new Intent(this, next));
		finish();
	}
}
