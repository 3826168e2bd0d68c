package com.raltetix.mvagent.ui.activity.info;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetix.mvagent.AgentManager;
import com.raltetix.mvagent.ConnectInfo;
import com.raltetix.mvagent.DeviceSettings;
import com.raltetix.mvagent.config.AccountInfo;
import com.raltetix.mvagent.ui.activity.MVCommonActivity;
import com.raltetix.mvagent1.R;

import unnamed.DeviceInfo;
import unnamed.Logger2;
import unnamed.UserService;

/**
 * Device details: the device, the app, the agent's settings and session address, and the account,
 * each as one "label: value" line. Values that are not known yet are left empty.
 */
public class DetailInfoActivity extends MVCommonActivity {

	private LinearLayout listLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.detail_info);
		setHeader(getIntent().getStringExtra("extra_key_depth_title_path"),
				getResources().getString(R.string.menu_text_detail_info), false, false);

		listLayout = (LinearLayout) findViewById(R.id.detail_info_list);

		addLine(R.string.detail_info_model, DeviceInfo.getManufacturer() + " " + DeviceInfo.getModel());
		addLine(R.string.detail_info_os, Build.VERSION.RELEASE);
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger2.warnException(e);
		}
		addLine(R.string.detail_info_app_version, version);

		DeviceSettings settings = AgentManager.getInstance().getDeviceInfo();
		if (settings != null) {
			addLine(R.string.detail_info_device_type, settings.getDeviceType());
			addLine(R.string.detail_info_platform, settings.getPlatform());
		}

		UserService user = DeviceInfo.getCurrentUser();
		if (user != null) {
			addLine(R.string.detail_info_account, user.getEmail(this));
			addLine(R.string.mobile_name, user.getCompany());
			addLine(R.string.setting_connect_type, getConnectTypeNames(user.getConnectType()));
		}

		ConnectInfo session = AgentManager.getInstance().getSessionInfo();
		if (session != null) {
			addLine(R.string.detail_info_address, session.address + ":" + session.port);
		}

		AccountInfo account = settings != null ? settings.getAccountInfo() : null;
		if (account != null && account.pcInfo != null) {
			addLine(R.string.pc_detail_name, account.pcInfo.pcName);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		listLayout = null;
	}

	private void addLine(int label, String value) {
		TextView line = new TextView(this);
		line.setText(getResources().getString(label) + ": " + (value != null ? value : ""));
		line.setTextColor(getResources().getColor(R.color.white));
		line.setPadding(0, 8, 0, 8);
		listLayout.addView(line);
	}

	// Connect type bits: 1 USB, 2 Wi-Fi, 8 mobile network.
	private String getConnectTypeNames(int connectType) {
		StringBuilder names = new StringBuilder();
		if ((connectType & 1) == 1) {
			names.append(getResources().getString(R.string.connect_type_usb));
		}
		if ((connectType & 2) == 2) {
			names.append(names.length() > 0 ? ", " : "").append(getResources().getString(R.string.connect_type_wifi));
		}
		if ((connectType & 8) == 8) {
			names.append(names.length() > 0 ? ", " : "").append(getResources().getString(R.string.connect_type_3g));
		}
		return names.toString();
	}
}
