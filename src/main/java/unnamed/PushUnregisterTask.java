package unnamed;

import android.content.Context;

/**
 * Clears the push registration id on the web server (request 4 with an empty pushid) and in the
 * current user.
 */
final class PushUnregisterTask implements Runnable {

	private final Context context;
	private final String registrationId;

	PushUnregisterTask(Context context, String registrationId) {
		this.context = context;
		this.registrationId = registrationId;
	}

	@Override
	public final void run() {
		UserService user = DeviceInfo.getCurrentUser();
		String[] params = { DeviceInfo.getDeviceKey(context), user.getUserName(), "" };
		try {
			StatusInfo info = WebServerApi.getInstance().createSimpleRequest(4, params);
			if (!info.isFinished()) {
				throw new CodedException(info.getErrorCode(), info.getMessage());
			}
			user.setUserName("");
			Logger2.info("push id unregistered : " + registrationId);
		} catch (Exception e) {
			Logger2.errorException(e);
		}
	}
}
