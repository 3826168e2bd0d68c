/*
 * Handler that, on any message, stores the owner's checkBinding result in bindResult and then
 * wakes a thread waiting on the owner's monitor.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class EngineWaitHandler extends Handler {
    final EngineManager owner;

    EngineWaitHandler(EngineManager engine) {
        super();
        this.owner = engine;
    }

    @Override
    public final void handleMessage(final Message msg) {
        // bindResult is written before notify, so the woken thread reads the new value.
        this.owner.bindResult = this.owner.checkBinding();
        synchronized (this.owner) {
            this.owner.notify();
        }
    }
}
