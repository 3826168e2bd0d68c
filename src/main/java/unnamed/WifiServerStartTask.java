/*
 * Handles the start and stop wifi-server broadcasts on its own thread. For a start, it loads
 * registration info, saves the credential if the user is not yet registered, and calls
 * isServerRunning. It then checks the broadcast's connect type with isConnectTypeValid and
 * publishes either the local IP address and session port or empty values. A retryable error is
 * reported to the secondary callback as CODE_REGISTERED_DEVICE with CODE_AGENT_1168, all
 * preferences are cleared, and the server is stopped. For a stop, it only calls isServerRunning.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.raltetix.common.misc.WifiHelper;
import com.raltetix.mvagent.AgentManager;
import com.raltetix.mvagent.ConnectInfo;

final class WifiServerStartTask extends Thread {
    final WifiServerReceiver owner;
    private final Context context;
    private final Intent intent;

    WifiServerStartTask(WifiServerReceiver receiver, Intent intent, Context context) {
        super();
        this.owner = receiver;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public final void run() {
        // The intent needs a non-null action; any action other than start or stop is ignored.
        if (this.intent.getAction().equals("broadcast_action_start_wifi_server")) {
            if (this.owner.owner.loadRegInfo(this.context)) {
                try {

                    if (!DeviceInfo.getCurrentUser().isRegistered()) {
                        DeviceInfo.getCurrentUser().saveCredential(this.context, this.owner.owner.deviceEmail);
                    }

                    // The session is refreshed only when debugEnabled is on and verboseEnabled is
                    // off.
                    if (Rc45Client.debugEnabled && !Rc45Client.verboseEnabled) {
                        DeviceInfo.getCurrentUser().refreshSession();
                    }

                    this.owner.owner.isServerRunning();

                    // The type defaults to 0 when the broadcast lacks the extra.
                    int type = this.intent.getIntExtra("extra_key_connect_type", 0);
                    boolean isValid = this.owner.owner.isConnectTypeValid(type);
                    Logger2.verbose("BROADCAST_ACTION_START_WIFI_SERVER result : " + isValid);
                    if (isValid) {
                        ConnectInfo info = AgentManager.getInstance().getSessionInfo();
                        // port stays 0 when AgentManager has no session info, so "0" is published
                        // with the address.
                        int port = 0;
                        if (info != null) {
                            port = info.port;
                        }

                        DeviceInfo.getCurrentUser().updateNetworkInfo(
                                this.context, new WifiHelper(this.context).getLocalIpAddress(), String.valueOf(port));
                    }
                    else {
                        DeviceInfo.getCurrentUser().updateNetworkInfo(this.context, "", "");
                    }
                }
                catch (Exception e) {
                    // Exceptions that are not retryable are swallowed with no logging and no stop.
                    if (ErrorClassifier.isRetryableError(e)) {
                        CodedException ee = (CodedException) e;
                        Logger2.warn("HTTP_RESPONSE_ERROR_REGISTED_DEVICE(" + ee.getCode() + ")");

                        // The callback is notified only when one is set; the wipe and stop below
                        // happen either way.
                        if (AgentManager.getInstance().secondaryCallback != null) {
                            Message msg = Message.obtain();
                            msg.what = ResultCodes.CODE_REGISTERED_DEVICE;
                            msg.arg1 = ResultCodes.CODE_AGENT_1168;
                            AgentManager.getInstance().secondaryCallback.handleMessage2(msg);
                        }

                        WifiServerService.clearAllPreferences(this.context);
                        this.owner.owner.stopServer();
                    }
                }
            } else {
                // Without loaded registration info, the server is stopped and nothing is
                // published.
                this.owner.owner.stopServer();
            }
        } else if (this.intent.getAction().equals("broadcast_action_stop_wifi_server")) {
            this.owner.owner.isServerRunning();
        }
    }
}
