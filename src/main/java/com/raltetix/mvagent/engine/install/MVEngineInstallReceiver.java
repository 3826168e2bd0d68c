package com.raltetix.mvagent.engine.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.raltetix.common.misc.BundleUtil;

import unnamed.Logger2;

/**
 * 디바이스의 패키지 상태 변화를 감지하기 위한 broadcast 수신자
 */
public class MVEngineInstallReceiver extends BroadcastReceiver {

	private Object installLock = null;

	/**
	 * 수신한 패키지 추가/변경 Action을 처리한다.
	 */
	@Override
	public void onReceive(Context context, Intent i) {
		if (i.getAction().equals(Intent.ACTION_PACKAGE_ADDED))
			notifyIfInstalled(i);
		else if (i.getAction().equals(Intent.ACTION_PACKAGE_CHANGED))
			notifyIfInstalled(i);
	}

	/**
	 * 패키지 설치 확인 후 Lock 해제
	 * 
	 * @param Intent i
	 */
	private void notifyIfInstalled(Intent i) {
		String name = getSchemePackageName(i);
		if (BundleUtil.isEnginePackage(name)) {
			Logger2.info("Install is completed.");
			if (installLock != null) {
				synchronized (installLock) {
					installLock.notify();
				}
			}
		}
	}

	/**
	 * Scheme PackageName을 반환한다.
	 * 
	 * @param Intent i
	 */
	private static String getSchemePackageName(Intent i) {
		Uri data = i.getData();
		return (data != null ? data.getSchemeSpecificPart() : null);
	}
	/**
	 * set installLock
	 */
	public final void setInstallLock(Object obj) {
		installLock = obj;
	}
}
