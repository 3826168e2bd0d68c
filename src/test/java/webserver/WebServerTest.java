package webserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.raltetix.android.push.service.RSPushService;

import com.raltetix.mvagent.config.PcInfo;
import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CodedException;
import unnamed.DeviceInfo;
import unnamed.UserService;
import unnamed.WebServerApi;

/**
 * The replacement web server in-process, reached through the app's own WebServerApi and AccountSession:
 * login (0, then 3 for a new device), a new nickname (2), a PC registered (6) and listed (9), a PC that is not registered (8).
 */
@RunWith(RobolectricTestRunner.class)
public class WebServerTest {

	@Test
	public void loginNicknameAndPcList() throws Exception {
		HttpServer http = startServer();
		try {
			WebServerApi api = WebServerApi.getInstance();
			Application app = RuntimeEnvironment.getApplication();
			UserService user = login("someone@example.com");
			String key = user.getUserId(), email = user.getUserKey();
			assertEquals("someone@example.com", email);
			user.register(key, email, "1", "Desk phone");

			api.createSimpleRequest(6, new String[] {key, email, "pc1", "DESKTOP-1", "Office", "Windows 11"});
			@SuppressWarnings("unchecked")
			List<PcInfo> pcs = (List<PcInfo>) api.createSimpleRequest(9, new String[] {key, email}).getExtras().get("response_key_pc_list");
			assertEquals(1, pcs.size());
			assertEquals("pc1", pcs.get(0).pcKey);
			assertEquals("Office", pcs.get(0).pcLabel);

			int type = user.getConnectType();
			user.setAutoLogin(app, email, false);
			assertEquals("Desk phone", user.getCompany());
			assertEquals(type, user.getConnectType());
			try {
				api.createSimpleRequest(8, new String[] {key, email, "pc2"});
				fail("a PC that is not registered was deleted");
			} catch (CodedException e) {
				assertEquals(601, e.getCode());
			}
		} finally {
			http.stop(0);
		}
	}

	/** The replacement web server started in-process on a free port, with the app's WebServerApi pointed at it. */
	public static HttpServer startServer() throws Exception {
		return startServer("127.0.0.1:1883", "");
	}

	public static HttpServer startServer(String broker, String gateway) throws Exception {
		HttpServer http = new WebServer(broker, gateway, null).start(0);
		WebServerApi.getInstance().setServerAddress("http://127.0.0.1:" + http.getAddress().getPort());
		return http;
	}

	/** Logs in through the app's AccountSession (request 0, then 3 for a new device) and returns the current user. */
	public static UserService login(String email) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		UserService user = DeviceInfo.getCurrentUser();
		bindPush(app);
		user.setAutoLogin(app, email, false);
		shadowOf(Looper.getMainLooper()).idle();
		return user;
	}

	/** The push service the login binds (its broker is handed out by the server) is the app's own, as on Android. */
	public static void bindPush(Application app) {
		Intent push = new Intent(app, RSPushService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(push, new ComponentName(app, RSPushService.class),
				Robolectric.buildService(RSPushService.class, push).create().get().onBind(push));
	}
}
