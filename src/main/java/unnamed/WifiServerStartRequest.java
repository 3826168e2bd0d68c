/*
 * Stops the owner's wait server, clears connection flag 2, and sends a start-wifi-server broadcast
 * limited by the package name as its category.
 */
package unnamed;

import android.content.Intent;

import com.raltetix.mvagent.AgentHost;
import com.raltetix.mvagent.ConnectionInfo;

final class WifiServerStartRequest implements Runnable {
    final EngineManager owner;

    WifiServerStartRequest(EngineManager engine) {
        super();
        this.owner = engine;
    }

    @Override
    public final void run() {
        this.owner.stopWaitServer();
        ConnectionInfo.getInstance().removeFlag(2);
        final Intent intent = new Intent();
        intent.setAction("broadcast_action_start_wifi_server");
        // The extra named for the port carries the AgentHost state code, and the connect-type
        // extra carries the user's level, which WifiServerStartTask reads back.
        intent.putExtra("extra_key_port", ((AgentHost) this.owner.mContext.getApplicationContext()).getStateCode());
        intent.putExtra("extra_key_connect_type", DeviceInfo.getCurrentUser().getUserLevel());
        intent.addCategory(this.owner.mContext.getPackageName());
        this.owner.mContext.sendBroadcast(intent);
    }
}
