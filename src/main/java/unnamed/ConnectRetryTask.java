/*
 * When the current user is registered, clears the published network info by sending an empty
 * address and port through the controller's context, and logs any failure instead of throwing.
 */
package unnamed;

final class ConnectRetryTask implements Runnable {
    final AlarmServiceController controller;

    ConnectRetryTask(AlarmServiceController handler) {
        this.controller = handler;
    }

    @Override
    public final void run() {
        if (DeviceInfo.getCurrentUser().isRegistered()) {
            try {
                DeviceInfo.getCurrentUser().updateNetworkInfo(this.controller.context, "", "");
            } catch (final Exception e) {
                Logger2.errorException(e);
            }
        }
    }
}
