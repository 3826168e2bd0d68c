/*
 * Bootstraps the agent at process start and serves as its AgentHost. onCreate loads the UX style
 * and user first; if either fails, nothing else is set up and the controller, attribute table and
 * activity list stay null. Otherwise it configures logging, UI and dev options, then creates an
 * AlarmServiceController. Most host queries delegate to that controller and fall back to -1 or
 * false without it. closeAll2 clears the shared attributes and tracked activities, and
 * setKeepAlive and setNetworkState trigger it.
 */
package com.raltetix.mvagent;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.util.Log;

import com.raltetix.common.misc.BundleUtil;
import com.raltetix.mvagent.config.StateFlags;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.AlarmServiceController;
import unnamed.DeviceInfo;
import unnamed.Logger2;
import unnamed.WebServerApi;
import unnamed.Rc45Client;
import unnamed.ReflectionUtil;
import unnamed.WifiServerService;

public class MVApplicationEx extends Application implements AgentHost  {
	/**
	 * Read by hasActiveUsb and written only through setStopOnExit.
	 */
	private boolean busy = false;

	private Hashtable attributes = null;

	private ArrayList activityList = null;

	private ServerControl coreHandler = null;

	private Locale locale = null;

	/**
	 * Set by onCreate after logging is configured and by clearSession. hasActiveWifi reports it.
	 */
	private boolean initialized = false;

	@Override
	public final boolean hasActiveUsb() {
		return busy;
	}

	@Override
	public final boolean hasActiveWifi() {
		return initialized;
	}

	@Override
	public final void clearSession() {
		initialized = true;
	}

	@Override
	public final void setStopOnExit(boolean stopFlag) {
		busy = stopFlag;
	}

	/**
	 * Returns -1 when no controller exists, which is the case before onCreate or after a failed
	 * onCreate.
	 */
	@Override
	public final int getStateCode() {
		if(coreHandler != null) {
			return  coreHandler.getConnectType();
		}

		return -1;
	}

	@Override
	public final void stopAgent() {
		if (coreHandler != null) {
			coreHandler.stopServer();
		}
	}

	/**
	 * A null table (onCreate not finished) or an empty one returns at once. The method is
	 * synchronized like setAttribute and removeAttribute, so writes cannot interleave with the
	 * sweep.
	 */
	@Override
	public final synchronized void onAppBackground() {
		if(attributes == null || attributes.size() <= 0) {
			return;
		}

		Enumeration keys = attributes.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			Object leftValue = attributes.remove(key);

			Logger2.verbose("removeAllAttribute key(" + key + "), value(" + leftValue + ")");
		}
	}

	/**
	 * Takes the activity at index 0 on each pass while the list is non-empty. closeAll2 calls this
	 * after the attributes are cleared.
	 */
	@Override
	public final void onAppForeground() {
		if(activityList != null) {
			while(activityList.size() > 0) {
				Activity activity = (Activity)activityList.get(0);
				Logger2.verbose("clearActivityList activity(" + activity.getClass().getName() + ")");
				activity.finish();
			}
		}
	}

	@Override
	public final void onActivityCreated(Activity activity) {
		if(!activityList.contains(activity)) {
			Logger2.verbose("addActivityList activity(" + activity.getClass().getName() + ")");
			activityList.add(activity);
		}
	}

	@Override
	public final void onActivityStarted(Activity activity) {
		if (activityList != null && activityList.contains(activity)) {
			Logger2.verbose("removeActivityList activity(" + activity.getClass().getName() + ")");
			activityList.remove(activity);
		}
	}

	/**
	 * Finishes tracked activities other than the resumed one, compared by hashCode. The loop runs
	 * while more than one entry remains.
	 */
	@Override
	public final void onActivityResumed(Activity activity) {
		if(activityList != null) {
			for(int i=0; activityList.size() > 1;) {
				Activity obj = (Activity)activityList.get(i);
				if (obj.hashCode() == activity.hashCode())
					i++;
				else {
					Logger2.verbose("removeActivityHistory activity(" + ((Activity)obj).getClass().getName() + ")");
					((Activity)obj).finish();
				}
			}
		}
	}

	@Override
	public final synchronized Object setAttribute(String key, Object obj) {
		// attributes exists only after a successful onCreate.
		attributes.put(key, obj);
		return obj;
	}

	@Override
	public final Object getAttribute(String key) {
		Object obj = attributes.get(key);
		if(obj == null) {
			return null;
		}
		return obj;
	}

	@Override
	public final synchronized void removeAttribute(String key) {
		attributes.remove(key);
	}

	@Override
	public final boolean isReadyToClose() {
		if(coreHandler != null) {
			return coreHandler.isServerRunning();
		}

		return false;
	}

	/**
	 * The connect type is read before any clearing and written back unchanged, so only the verbose
	 * flag really changes. MVObserverReceiver adds bit 0x2 to netways only while debugEnabled is
	 * on and verboseEnabled is off.
	 */
	@Override
	public final void setKeepAlive(boolean verbose) {
		// status update
		int connType = getStateCode();

		if(verbose) {
			closeAll2();
		}

		// 상태 정보 갱신
		Rc45Client.verboseEnabled = verbose;

		if(coreHandler != null) {
			coreHandler.setConnectType(connType);
		}
	}

	/**
	 * Works like setKeepAlive, except clearing depends on flag and the connect type comes from the
	 * caller.
	 */
	@Override
	public final void setNetworkState(boolean flag, boolean verbose, int connType) {
		if (flag) {
			closeAll2();
		}

		// 상태 정보 갱신
		Rc45Client.verboseEnabled = verbose;

		if(coreHandler != null) {
			coreHandler.setConnectType(connType);
		}
	}

	@Override
	public final boolean isConnectionTypeAllowed(int type) {
		if(coreHandler != null) {
			return coreHandler.isConnectTypeValid(type);
		}

		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		// The stored locale is updated only together with the notification refresh, so a change
		// seen outside state 1165 stays pending. For example, with en stored and ko applied in
		// another state, the next change in state 1165 still differs from en and refreshes.
		if(!config.locale.equals(locale) && AgentManager.getInstance().getState() == 1165) {
			AgentManager.getInstance().updateNotification(null);
			locale = config.locale;

			Logger2.info("Update Locale:" + config.locale.toString());
		}

		super.onConfigurationChanged(config);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// user 객체 생성
		if(!loadUXStyle()) {
			// The UX style must load first, because the logger tag and the default web address
			// both read it.
			Log.e("", "setUXStyle error");
		} else {
			if(!hasUser()) {
				Log.e("", "setUser error");
			} else {
				boolean isDebuggable = isDebuggable();

				// utility 함수 사용을 위한 application context 설정
				BundleUtil.setContext(getApplicationContext());
				Logger2.setTag(getUXStyleString());
				if(isDebuggable) {
					// Debuggable builds, or builds with the dev_option_log_lev preference on, get
					// level -1. All others get level 1.
					Logger2.setLevel(-1);
				} else {
					Logger2.setLevel(1);
				}
				Logger2.stopRecording();

				initialized = true;

				// ui에 option 설정
				applyOption();

				Logger2.info("-------------------------------------");
				Logger2.info("mobizen made date : " + getBuildDate());
				Logger2.info("mobizen UI version : " + new ReflectionUtil().invokeStatic("com.raltetix.mvagent.config.UIFunction", "getUIVersion", null, null));
				Logger2.info("mobizen CORE version : " + AgentManager.getInstance().getVersion());
				Logger2.info("mobizen version name : " + getVersionName());
				Logger2.info("mobizen protocol version : " + AgentManager.getInstance().getProtocol());
				Logger2.info("mobizen manager : " + AgentManager.getInstance().getClass().getName());
				Logger2.info("-------------------------------------");
				Logger2.info("isDebuggable : " + isDebuggable);

				// 모든 noti clear
				cancelNotifications();

				locale = getResources().getConfiguration().locale;

				// mobizen dev option loading
				loadDevOptions();

				// mobizen server 생성
				if(coreHandler != null) {
					// An older handler is destroyed only if it is a WifiServerService, and then it
					// is replaced.
					if(coreHandler instanceof WifiServerService) {
						((WifiServerService)coreHandler).destroy();
					}
				}

				Context context = getApplicationContext();
				coreHandler = new AlarmServiceController(context);

				// These are created last, so host calls that use them need onCreate to have
				// reached this point.
				attributes = new Hashtable();
				activityList = new ArrayList();
			}
		}
	}

	private boolean isDebuggable()
    {
	    return ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE) || getSharedPreferences("dev_option", Context.MODE_PRIVATE).getBoolean("dev_option_log_lev", false);
	}

	private void cancelNotifications() {
		NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}

	private void loadDevOptions() {
		// When the dev_option preferences hold no value, RC45 defaults to enabled and FTP to
		// disabled.
		Rc45Client.debugEnabled = getSharedPreferences("dev_option", Context.MODE_PRIVATE).getBoolean("dev_option_rc45", true);
		Logger2.info("RC45 enable : " + Rc45Client.debugEnabled);
		StateFlags.enabled = getSharedPreferences("dev_option", Context.MODE_PRIVATE).getBoolean("dev_option_ftp", false);
		Logger2.info("FTP Internal enable : " + StateFlags.enabled);

		String webServerAddress = null;
		// A stored dev_option_web value wins for every style. Without one, style 2 gets its own
		// default address and every other style shares the other default.
		if(DeviceInfo.getUXStyle() == 0) {
			webServerAddress = getSharedPreferences("dev_option", Context.MODE_PRIVATE).getString("dev_option_web", "http://wi.service-one.example");
			WebServerApi.getInstance().setServerAddress(webServerAddress);
		} else if(DeviceInfo.getUXStyle() == 2) {
			webServerAddress = getSharedPreferences("dev_option", Context.MODE_PRIVATE).getString("dev_option_web", "http://wi.service-two.example");
			WebServerApi.getInstance().setServerAddress(webServerAddress);
		} else {
			webServerAddress = getSharedPreferences("dev_option", Context.MODE_PRIVATE).getString("dev_option_web", "http://wi.service-one.example");
			WebServerApi.getInstance().setServerAddress(webServerAddress);
		}
	}

	/**
	 * The build date is the modification time of the classes.dex entry in the installed package.
	 * Any failure, including a missing entry, is logged and yields null.
	 */
	private String getBuildDate() {
		String buildDate = null;
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), 0);
			ZipFile zf = new ZipFile(ai.sourceDir);
			ZipEntry ze = zf.getEntry("classes.dex");
			long time = ze.getTime();
			buildDate = BundleUtil.formatDate(time);
		} catch(Exception e) {
			Logger2.error(Log.getStackTraceString(e));
		}
		return buildDate;
	}

	private String getVersionName() {
		String version = "";
		try {
			final PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = info.versionName;
		}
		catch (Exception e) {
			Logger2.errorException(e);
		}

		return version;
	}

	/**
	 * A null result from the reflective call fails startup. Otherwise the result is cast to
	 * Integer and stored in DeviceInfo.
	 */
	private static boolean loadUXStyle() {
		ReflectionUtil ref = new ReflectionUtil();
		Object obj = ref.invokeStatic("com.raltetix.mvagent.config.UIFunction", "getUXStyle", null, null);
		if(obj == null) {
			Log.e("", "UXStyle load error");
			return false;
		}

		DeviceInfo.setUxStyle(((Integer)obj).intValue());

		return true;
	}

	private static boolean hasUser() {
		if(DeviceInfo.createUser() == null) {
			return false;
		}

		return true;
	}

	/**
	 * Passes this application as the single Context argument, matched by the Context parameter
	 * type.
	 */
	private void applyOption() {
		Object[] args = new Object[1];
		args[0] = this;
		Class[] classes = new Class[1];
		classes[0] = Context.class;
		ReflectionUtil ref = new ReflectionUtil();
		ref.invokeStatic("com.raltetix.mvagent.config.UIFunction", "setOption", args, classes);
	}

	/**
	 * Gives the logger tag: styles 0, 1 and 2 map to names, and any other value maps to "UNKNOW".
	 */
	private String getUXStyleString() {
		String ret = "UNKNOW";
		if(DeviceInfo.getUXStyle() == 0) {
			ret = "MOBIZEN";
		} else if(DeviceInfo.getUXStyle() == 1) {
			ret = "MOBIZEN_NTT";
		} else if(DeviceInfo.getUXStyle() == 2) {
			ret = "SCREEN_SHARE";
		}

		return ret;
	}

	/**
	 * Attributes are cleared before the activities are finished.
	 */
	private void closeAll2() {
		Logger2.debug("ApplicationEx closeAll(" + hashCode() + ")");

		// clear attribute
		onAppBackground();

		// close activity
		onAppForeground();
	}
}
