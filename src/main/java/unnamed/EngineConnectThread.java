/*
 * Runs the engine connection sequence on its own thread: create the channel, wait for binding,
 * then start the session at the owner's connect page URL. Each step runs only if the previous one
 * returned true, and any exception counts as failure.
 */
package unnamed;

import com.raltetix.mvagent.AgentHost;

final class EngineConnectThread extends Thread {
    final EngineManager owner;

    EngineConnectThread(EngineManager engine) {
        super();
        this.owner = engine;
    }

    @Override
    public final void run() {
        Logger2.info("#################################");
        Logger2.info("##### MVEngine Connect Start ####");
        Logger2.info("#################################");

        boolean result = false;
        try {
            result = this.owner.createChannel2();
            if (result) {
                result = this.owner.awaitBinding();
                if (result) {
                    result = this.owner.startSession(this.owner.connectPageUrl);
                }
            }
        } catch (Exception e) {
            Logger2.errorException(e);
            result = false;
        }

        if (!result) {
            Logger2.error("#################################");
            Logger2.error("##### MVAgent Connect Fail #####");
            Logger2.error("#################################");
            // On failure, when a context is held, the application's AgentHost is set to keep
            // alive; the owner is closed only when there is no context.
            if (this.owner.mContext != null) {
                ((AgentHost) this.owner.mContext.getApplicationContext()).setKeepAlive(true);
            } else {
                this.owner.close();
            }
        }
    }
}
