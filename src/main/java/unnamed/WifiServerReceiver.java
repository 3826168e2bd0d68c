/*
 * Receives the start and stop broadcasts registered by WifiServerService and passes each intent,
 * with its context, to a new WifiServerStartTask.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class WifiServerReceiver extends BroadcastReceiver {
	
	final WifiServerService owner;

	WifiServerReceiver(WifiServerService service)
	{
		owner = service;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		Logger2.verbose("BroadcastReceiver : " + intent);

		DeviceInfo.getCurrentUser();
		new WifiServerStartTask(this, intent, context).start();
	}
}
