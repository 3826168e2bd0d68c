/*
 * Turns network observer events into service restarts on the controller, gated by the AgentManager
 * state and the USB check.
 */
package unnamed;

import com.raltetix.mvagent.AgentManager;

final class NetworkEventListener implements StateListener {
    NetworkEventListener(AlarmServiceController handler) {
        this.controller = handler;
    }

    final AlarmServiceController controller;

    @Override
    public final void onStateChanged(int eventType) {
        int agentStatus = AgentManager.getInstance().getState();
        Logger2.debug("netListener onEvent type(" + eventType + "), agentStatus(" + agentStatus + ")");
        switch (eventType) {
            // Event -1 restarts only in state 1165 over another way than USB. Events 10 and 11 also
            // restart in state 1162. All other events are ignored.
            case -1:
                if (agentStatus == 1165 && !AlarmServiceController.isUsbConnected()) {
                    // Reuses lastPort, so the restart keeps the value chosen by the last
                    // setConnectType. Event 10 in state 1162 restarts even over USB, while event
                    // -1 in state 1162 does nothing.
                    this.controller.setConnectType(this.controller.lastPort);
                }
                break;
            case 10:
            case 11:
                if (agentStatus == 1162
                        || (agentStatus == 1165 && !AlarmServiceController.isUsbConnected())) {

                    this.controller.setConnectType(this.controller.lastPort);
                }
                break;
        }
    }
}
