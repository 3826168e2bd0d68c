/*
 * Handler that, on any message, sets the connection way to 2 and reports status 2 to the owner's
 * connection callback. When no callback is set, the fallback depends on Rc45Client.debugEnabled.
 * With it on, the owner's wait server is stopped. With it off, the thread sleeps one second, then
 * closes the session's connection and discards the EngineSession.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.raltetix.mvagent.ConnectionInfo;

final class WifiCallbackHandler extends Handler {
    final EngineManager owner;

    WifiCallbackHandler(EngineManager engine) {
        super();
        this.owner = engine;
    }

    @Override
    public final void handleMessage(final Message msg) {
        Logger2.verbose("mWifiCallbackHandler RCNet45.enable(" + Rc45Client.debugEnabled + ")");
        if (Rc45Client.debugEnabled) {
            ConnectionInfo.getInstance().setConnectionWay(2);
            if (owner.connCallback != null) {
                owner.connCallback.onStatus(2);
                Logger2.debug("it was executed open() of engine manager");
            } else {
                Logger2.error("mConnCallback is null");
                owner.stopWaitServer();
            }
        } else {
            ConnectionInfo.getInstance().setConnectionWay(2);
            if (owner.connCallback != null) {
                owner.connCallback.onStatus(2);
            } else {
                Logger2.error("mConnCallback is null");

                try {
                    // The sleep holds the looper thread running this handler for the full second.
                    Thread.sleep(1000L);
                    EngineSession.getInstance().getConnection().close();

                    EngineSession.getInstance();
                    EngineSession.close();
                } catch (final InterruptedException e) {
                }
            }
        }
    }
}
