/*
 * Contract for the application object that hosts the agent: session and attribute storage, network
 * state and allowed connection types, activity lifecycle hooks, and the keep-alive or stop choice
 * that AgentManager makes after closing.
 */
package com.raltetix.mvagent;

import android.app.Activity;

public interface AgentHost {
	void setStopOnExit(boolean yeah);

	int getStateCode();

	void clearSession();

	void stopAgent();

	boolean hasActiveUsb();

	boolean hasActiveWifi();

	void setKeepAlive(boolean yeah);

	void onAppForeground();

	void onAppBackground();

	boolean isReadyToClose();

	void setNetworkState(boolean isWifiOn, boolean isUsbOn, int type);

	boolean isConnectionTypeAllowed(int type);

	void onActivityCreated(Activity activity);

	void onActivityStarted(Activity activity);

	void onActivityResumed(Activity activity);

	void removeAttribute(String key);

	Object getAttribute(String key);

	Object setAttribute(String key, Object value);
}
