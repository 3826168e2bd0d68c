/*
 * Creates the ServerControl as an AlarmServiceController and tears one down through
 * WifiServerService.destroy; a controller of any other type is left untouched.
 */
package unnamed;

import android.content.Context;

import com.raltetix.mvagent.ServerControl;

public final class ControllerFactory {

    private static ServerControl createController(Context context) {
        return new AlarmServiceController(context);
    }

    private static void destroyController(ServerControl controller) {
        if (controller instanceof WifiServerService) {
            ((WifiServerService) controller).destroy();
        }
    }
}
