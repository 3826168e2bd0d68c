/*
 * Fakes one installed app with a launcher activity and a cached running process in Robolectric's
 * package and activity managers, then feeds ProcessManager three running tasks: that app, the app
 * under test and the system UI. The single test checks the filtered list and its fields, then
 * launch, which starts the launcher activity, and kill. After the kill, the running and killed
 * checks turn false once the process list no longer holds the package.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * J37: the running apps list (label, package, version, icon) from the running tasks, without the
 * app itself and the system UI; launch and kill (restart) of a listed package.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessManagerTest {
	@Test
	public void runningAppsLaunchAndKill() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ShadowActivityManager shadowAm = shadowOf(am);
		PackageInfo notes = new PackageInfo();
		notes.packageName = "com.example.notes";
		// Only the version code is set, and the version name is expected to be that code as the
		// string "7".
		notes.versionCode = 7;
		notes.applicationInfo = new ApplicationInfo();
		notes.applicationInfo.packageName = notes.packageName;
		notes.applicationInfo.processName = notes.packageName;
		notes.applicationInfo.nonLocalizedLabel = "Notes";
		shadowOf(app.getPackageManager()).installPackage(notes);
		ComponentName main = new ComponentName(notes.packageName, notes.packageName + ".Main");
		// The MAIN and LAUNCHER filter on this activity makes it the one launchApp is expected to
		// start.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(notes.packageName, 100, new String[] { notes.packageName });
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowAm.setProcesses(List.of(process));
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
		// Of these three tasks only the first stays in the list; the other two are the app itself
		// and the system UI.
		for (String pkg : new String[] { notes.packageName, app.getPackageName(), "com.android.systemui" }) {
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			task.topActivity = new ComponentName(pkg, pkg + ".Main");
			tasks.add(task);
		}

		ProcessManager manager = new ProcessManager(app);
		manager.refreshTaskList(tasks);
		assertEquals(1, manager.getProcessList().size());
		ProcessInfo info = (ProcessInfo) manager.getProcessList().get(0);
		assertEquals("Notes", info.getLabel());
		assertEquals(notes.packageName, info.getPackageName());
		assertEquals("7", info.getVersionName());
		// No icon is set on the package, yet the icon bytes have to be non-empty.
		assertTrue(info.getIconBytes().length > 0);
		// While the cached process is listed, both checks report true.
		assertTrue(manager.isPackageRunning(notes.packageName) && manager.isProcessKilled(notes.packageName));

		assertTrue(manager.launchApp(notes.packageName));
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
		// A package that is not installed cannot be launched, and launchApp returns false.
		assertFalse(manager.launchApp("com.example.missing"));

		assertTrue(manager.killByPackage(notes.packageName));
		// The shadow records the package passed to killBackgroundProcesses.
		assertEquals(notes.packageName, shadowAm.getBackgroundPackage());
		// The process list now holds only the app's own process, so both checks turn false for the
		// killed package.
		shadowAm.setProcesses(List.of(new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[] { app.getPackageName() })));
		assertFalse(manager.isPackageRunning(notes.packageName) || manager.isProcessKilled(notes.packageName));
	}
}
