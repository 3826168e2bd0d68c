package com.raltetix.mvagent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import com.raltetix.android.push.service.RSPushService;
import com.raltetix.ktuinput.service.InputEngineService;
import com.raltetix.srn.service.ScreenEngineService;

import providers.SystemProviders;

import unnamed.DeviceInfo;
import unnamed.Provider;

/**
 * The start: the Application named in the manifest, then the MAIN/LAUNCHER activity, as Android does.
 * Prints the texts of the screen shown and saves it as target/screen.png. With -Dseconds=N it keeps the
 * app running N seconds with MVService started as ConnectWait starts it, so that a viewer can connect.
 * The web server address is the app's own dev_option_web setting (-Dweb=URL, default this machine).
 * With -Demail=ADDRESS the app first logs in as the access code screen does, which registers its push
 * id with the broker the server hands out; the services the app starts meanwhile are run as Android
 * runs them (the push service, MVService for a 3G session).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartAppTest {

	@Test
	public void start() throws Exception {
		setWebServer();
		String email = System.getProperty("email");
		if(email != null) {
			System.setProperty("robolectric.bindRealServices", "true");
		}
		Application app = RuntimeEnvironment.getApplication();
		if(email != null) {
			DeviceInfo.getCurrentUser().setAutoLogin(app, email, false);
		}
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		for(Intent next; (next = shadowOf(app).getNextStartedActivity()) != null && screen.isFinishing(); ) {
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		shadowOf(Looper.getMainLooper()).idle();

		View root = screen.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("screen " + screen.getClass().getName() + ":\n" + texts);
		assertFalse(texts.length() == 0);

		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		long seconds = Long.getLong("seconds", 0);
		if(seconds > 0) {
			startService(app);
			RSPushService push = email == null ? null : pushService(app);
			for(long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end; ) {
				for(Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
					if(push != null && new ComponentName(app, RSPushService.class).equals(started.getComponent())) {
						push.onStartCommand(started, 0, 1);
					} else if(new ComponentName(app, MVService.class).equals(started.getComponent())) {
						startService(app, started);
					}
				}
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(100);
			}
		}
		assertNotNull(screen);
	}

	/**
	 * The app's own dev_option_web setting points the web server at -Dweb (default this machine).
	 */
	public static void setWebServer() throws Exception {
		setWebServer(System.getProperty("web", "http://127.0.0.1:8080"));
	}

	public static void setWebServer(String url) throws Exception {
		Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.raltetix.mvagent1-dataDir").resolve("shared_prefs");
		Files.createDirectories(prefs);
		Files.write(prefs.resolve("dev_option.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n<string name=\"dev_option_web\">"
				+ url + "</string>\n</map>\n").getBytes("UTF-8"));
	}

	/**
	 * MVService started as ConnectWait starts it (commode=server and the stored netways), with the engines bound.
	 */
	public static MVService startService(Application app) {
		Intent service = new Intent(app, MVService.class);
		service.putExtra("commode", "server");
		int net = DeviceInfo.getCurrentUser().getConnectType();
		service.putExtra("netways", (net & 10) != 0 ? net | 2 : net);
		return startService(app, service);
	}

	/**
	 * MVService started with the intent (as Android delivers a startService), with the engines bound.
	 */
	public static MVService startService(Application app, Intent service) {
		// Android calls onServiceDisconnected only when a bound service dies, not on unbind.
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
		bindEngine(app, "com.raltetix.srn.service", ScreenEngineService.class);
		bindEngine(app, "com.raltetix.ktuinput.service", InputEngineService.class);
		// The system's contacts, SMS, MMS and media providers, as Android holds them for the app.
		ProviderInfo providers = new ProviderInfo();
		providers.authority = "com.android.contacts;sms;mms;media";
		Robolectric.buildContentProvider(SystemProviders.class).create(providers);
		return Robolectric.buildService(MVService.class, service).create().startCommand(0, 1).get();
	}

	/**
	 * The screen and input engines are separate apps on a device: their stand-ins answer the app's
	 * bindService for their actions (in the engine's package, named as its action), as Android would.
	 */
	static void bindEngine(Application app, String action, Class<? extends Service> engine) {
		Intent intent = new Intent(action).setPackage(action);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(action, engine.getName()),
				Robolectric.buildService(engine, intent).create().get().onBind(intent));
	}

	/** The running push service, reached by binding it as the app does. */
	public static RSPushService pushService(Application app) throws Exception {
		final IBinder[] binder = new IBinder[1];
		app.bindService(new Intent(app, RSPushService.class), new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
				binder[0] = service;
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		shadowOf(Looper.getMainLooper()).idle();
		return (RSPushService) ((Provider) binder[0]).getHandler();
	}

	/** The next start of the service, dropping the starts of others before it; null without one. */
	public static Intent started(Application app, Class<?> service) {
		for(Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
			if(new ComponentName(app, service).equals(started.getComponent())) {
				return started;
			}
		}
		return null;
	}

	public static void collectTexts(View view, StringBuilder texts) {
		if(view.getVisibility() != View.VISIBLE) {
			return;
		}
		if(view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if(view instanceof ViewGroup) {
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
