package unnamed;

import android.content.Context;

/**
 * Sends the push registration id to the web server (request 4, update pushid) and keeps it as the
 * current user's registration id.
 */
final class PushRegisterTask implements Runnable {

	private final Context context;
	private final String registrationId;

	PushRegisterTask(Context context, String registrationId) {
		this.context = context;
		this.registrationId = registrationId;
	}

	@Override
	public final void run() {
		UserService user = DeviceInfo.getCurrentUser();
		String[] params = { DeviceInfo.getDeviceKey(context), user.getUserName(), registrationId };
		try {
			StatusInfo info = WebServerApi.getInstance().createSimpleRequest(4, params);
			if (!info.isFinished()) {
				throw new CodedException(info.getErrorCode(), info.getMessage());
			}
			user.setUserName(registrationId);
			Logger2.info("push id registered");
		} catch (Exception e) {
			Logger2.errorException(e);
		}
	}
}
