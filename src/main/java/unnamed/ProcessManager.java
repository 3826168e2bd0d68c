package unnamed;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.raltetix.common.misc.ByteConverter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Collects running processes or tasks into processList, serializes them, and restarts packages.
 * Refreshes replace the list while holding lock.
 */
public final class ProcessManager {
    public static final int MAX_WAIT_ATTEMPTS = 50;

    public static final int FLAG_ID = 1;
    public static final int FLAG_LABEL = 2;
    /**
     * Shares the bit with FLAG_LABEL, so either one selects the label field.
     */
    public static final int FLAG_LABEL_ALT = 2;
    public static final int FLAG_PROCESS_NAME = 4;
    public static final int FLAG_VERSION = 8;
    public static final int FLAG_ICON = 16;

    ProcessLoaderThread loader;
    boolean loaded;
    private Object lock = new Object();
    ProcessListener listener = null;

    private Context mContext;
    private PackageManager packageManager;
    ActivityManager activityManager;
    private ArrayList processList;

    public ProcessManager(Context context) {
        mContext = context;
        activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = mContext.getPackageManager();
        processList = new ArrayList(10);
    }

    public final void setListener(ProcessListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the list and the listener, so no callback reaches a listener after closing.
     */
    private void close() {
        processList.clear();
        listener = null;
    }

    public final void printProcessList() {
        for(int i=0; i<processList.size(); i++) {
            ProcessInfo info = (ProcessInfo) processList.get(i);
            if (info != null) {
                String pname = info.getLabel();
                Logger2.info("PackageName:" + info.getPackageName() + ", Label:" + pname
                        + ", Version:" + info.getVersionName() + ", icon size:" + info.getIconBytes().length);
            }
        }
    }

    public final ArrayList getProcessList() {
        return processList;
    }

    /**
     * Must add exactly the bytes that serialize writes per field, or the arraycopy calls overrun
     * or leave a gap. Example: package "com.a" is 5 chars, so 10 UTF-16LE bytes plus a 2-byte
     * prefix makes 12. A 300-byte icon adds 4 + 300.
     */
    private int computeDataSize(int flag) {
        int size = 0;
        Iterator it = processList.iterator();
        while (it.hasNext()) {
            ProcessInfo info = (ProcessInfo) it.next();
            if (info != null) {
                try {
                    String label = info.getLabel();
                    String packageName = info.getPackageName();
                    String version = info.getVersionName();
                    byte[] fromIcon = info.getIconBytes();
                    if ((flag & FLAG_ID) == FLAG_ID) {
                        ++ size;
                    }
                    if ((flag & FLAG_LABEL) == FLAG_LABEL) {
                        size += 2;
                        if (label != null) {
                            if (label.length() > 0) {
                                size += label.getBytes("UTF-16LE").length;
                            }
                        }
                    }
                    if ((flag & FLAG_PROCESS_NAME) == FLAG_PROCESS_NAME) {
                        size += 2;
                        if (packageName != null) {
                            if (packageName.length() > 0) {
                                size += packageName.getBytes("UTF-16LE").length;
                            }
                        }
                    }
                    if ((flag & FLAG_VERSION) == FLAG_VERSION) {
                        size += 2;
                        if (version != null) {
                            if (version.length() > 0) {
                                size += version.getBytes("UTF-16LE").length;
                            }
                        }
                    }
                    if ((flag & FLAG_ICON) == FLAG_ICON) {
                        size += 4;
                        if (fromIcon != null) {
                            if (fromIcon.length > 0) {
                                size += fromIcon.length;
                            }
                        }
                    }
                } catch (UnsupportedEncodingException e) { }
            }
        }
        return size;
    }

    /**
     * Prefers the icon bytes already held for a listed package. Otherwise it loads the application
     * icon and falls back to the default activity icon when the package is unknown or the icon is
     * not a BitmapDrawable. Returns null only when processList is null.
     */
    private byte[] getIcon(String packageName) {
        if (processList != null) {
            Iterator it = processList.iterator();
            while ( it.hasNext()) {
                ProcessInfo iInfo = (ProcessInfo) it.next();
                if (iInfo.getPackageName().equals(packageName)) {
                    return iInfo.getIconBytes();
                }
            }
            Drawable icon = null;
            try {
                icon = packageManager.getApplicationIcon(packageName);
                if (icon == null || !(icon instanceof BitmapDrawable)) {
                    icon = packageManager.getDefaultActivityIcon();
                }
            } catch (PackageManager.NameNotFoundException e) {
                icon = packageManager.getDefaultActivityIcon();
            }
            ProcessInfo tmpInfo = new ProcessInfo(this);
            return tmpInfo.iconToBytes(icon);
        }
        return null;
    }

    /**
     * Builds the wire form: a 4-byte little-endian entry count, then, for each non-null entry, the
     * selected fields in a fixed order: label, package name, version, icon. The order does not
     * depend on the flag values, so a reader must parse in this order. Strings are UTF-16LE with a
     * 2-byte little-endian length prefix. The icon has a 4-byte prefix. An absent or empty value
     * is written as a zero length with no body. Example: label "Maps" with FLAG_LABEL alone gives
     * 4 + (2 + 8) = 14 bytes. Returns null if an encoding fails.
     */
    private byte[] serialize(int flag) {
        int	pos;
        byte[] byteArray = null;
        // Refills processList before sizing, so computeDataSize and the write loop see the same
        // entries.
        loadProcessList();
        // The extra 4 bytes hold the leading entry count, which is not part of computeDataSize.
        byteArray = new byte[computeDataSize(flag) + 4];
        int total = processList.size();
        System.arraycopy(ByteConverter.intToBytesLE(total), 0, byteArray, 0, 4);
        pos = 4;
        Iterator it = processList.iterator();
        while (it.hasNext()) {
            ProcessInfo info = (ProcessInfo) it.next();
            if (info == null) {
                continue;
            }
            try {
                int valueLen = 0;
                String label = info.getLabel();
                String packageName = info.getPackageName();
                byte[] fromIcon = info.getIconBytes();
                String version = info.getVersionName();

                if ((flag & FLAG_LABEL) == FLAG_LABEL) {
                    if (label != null && label.length() > 0) {
                        byte[] toLabel = label.getBytes("UTF-16LE");
                        valueLen = toLabel.length;
                        // The length is cast to short, so the prefix holds the true byte count
                        // only up to 32767.
                        System.arraycopy(ByteConverter.shortToBytesLE((short)valueLen), 0, byteArray, pos, 2);
                        pos += 2;
                        System.arraycopy(toLabel, 0, byteArray, pos, toLabel.length);
                        pos += valueLen;
                    } else {
                        System.arraycopy(ByteConverter.shortToBytesLE((short)0), 0, byteArray, pos, 2);
                        pos += 2;
                    }
                }
                if ((flag & FLAG_PROCESS_NAME) == FLAG_PROCESS_NAME) {
                    if (packageName != null && packageName.length() > 0) {
                        byte[] tpackageName = packageName.getBytes("UTF-16LE");
                        valueLen = tpackageName.length;
                        System.arraycopy(ByteConverter.shortToBytesLE((short)valueLen), 0, byteArray, pos, 2);
                        pos += 2;
                        System.arraycopy(tpackageName, 0, byteArray, pos, tpackageName.length);
                        pos += valueLen;
                    } else {
                        System.arraycopy(ByteConverter.shortToBytesLE((short)0),
                                0, byteArray, pos, 2);
                        pos += 2;
                    }
                }
                if ((flag & FLAG_VERSION) == FLAG_VERSION) {
                    if (version != null && version.length() > 0) {
                        byte[] versionBytes = version.getBytes("UTF-16LE");
                        valueLen = versionBytes.length;
                        System.arraycopy(ByteConverter.shortToBytesLE((short)valueLen),
                                0, byteArray, pos, 2);
                        pos += 2;
                        System.arraycopy(versionBytes, 0, byteArray, pos, versionBytes.length);
                        pos += valueLen;
                    } else {
                        System.arraycopy(ByteConverter.shortToBytesLE((short)0), 0, byteArray, pos, 2);
                        pos += 2;
                    }
                }
                if ((flag & FLAG_ICON) == FLAG_ICON) {
                    if (fromIcon != null && fromIcon.length > 0) {
                        valueLen = fromIcon.length;
                        System.arraycopy(ByteConverter.intToBytesLE(valueLen),
                                0, byteArray, pos, 4);
                        pos += 4;
                        System.arraycopy(fromIcon, 0, byteArray, pos, fromIcon.length);
                        pos += valueLen;
                    } else {
                        System.arraycopy(ByteConverter.intToBytesLE(0), 0, byteArray, pos, 4);
                        pos += 4;
                    }
                }


            } catch (UnsupportedEncodingException ex) {
                byteArray = null;
                Logger2.error(ex.getLocalizedMessage());
                break;
            }
        }
        return byteArray;
    }

    /**
     * Blocks the calling thread until the loader thread sets loaded. It polls every 20 ms. An
     * interrupt is only logged, and the wait goes on.
     */
    private ArrayList loadProcessList() {
        // Cleared before the loader starts, so a value of true left from an earlier load cannot
        // end this wait early.
        loaded = false;
        loader = new ProcessLoaderThread(this);
        loader.start();
        while (!loaded) {    // wait until process list is loaded
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Logger2.warnException(e);
            }
        }
        return processList;
    }

    /**
     * Returns the first non-null, non-empty entry. A null array or no such entry gives "", so
     * callers test the length rather than null.
     */
    private static String firstNonEmpty(String[] strs) {
        if (strs != null) {
            String[] values = strs;
            int count = strs.length;

            for (int i = 0; i < count; ++i) {
                String s = values[i];
                if (s != null && s.length() > 0) {
                    return s;
                }
            }
        }

        return "";
    }

    /**
     * Sets the label, and the package name when the system knows the subject. An unknown subject
     * becomes its own label. For a name such as "app.x:sync" the package part is looked up, and
     * the suffix is kept on the label, e.g. "Mail:sync". The package name stays unset when both
     * lookups fail.
     */
    private void fillPackageInfo(String subject, ProcessInfo info) {
        try {
            ApplicationInfo appInfo = this.packageManager.getApplicationInfo(subject, 0);
            if (appInfo != null) {
                CharSequence pkgName = this.packageManager.getApplicationLabel(appInfo);
                info.packageName = appInfo.packageName;
                if (pkgName != null) {
                    info.label = pkgName.toString();
                } else {
                    info.label = subject;
                }
            } else {
                info.label = subject;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // process names may carry a ":suffix"; retry with the package part
            int idx = subject.indexOf(58);
            if (idx != -1) {
                String pkg = subject.substring(0, idx);

                try {
                    ApplicationInfo appInfo1 = this.packageManager.getApplicationInfo(pkg, 0);
                    info.packageName = appInfo1.packageName;
                    CharSequence pkgName1 = this.packageManager.getApplicationLabel(appInfo1);
                    if (pkgName1 != null) {
                        info.label = pkgName1.toString() + subject.substring(idx);
                    } else {
                        info.label = subject;
                    }

                    // Returning here skips the fallback below, which would overwrite the label
                    // just built.
                    return;
                } catch (PackageManager.NameNotFoundException e1) {
                }
            }

            info.label = subject;
        }

    }

    /**
     * Leaves info.icon unset only when getApplicationInfo returns null. Every other path ends with
     * either the app icon or the default activity icon. OutOfMemoryError while loading is treated
     * like a missing icon.
     */
    private void fillIcon(ProcessInfo info, ActivityManager.RunningAppProcessInfo processInfo) {
        try {
            ApplicationInfo appInfo = this.packageManager.getApplicationInfo(processInfo.processName, 0);
            if (appInfo != null) {
                try {
                    Drawable icon = this.packageManager.getApplicationIcon(appInfo);
                    if (icon != null && icon instanceof BitmapDrawable) {
                        info.icon = icon;
                    } else {
                        info.icon = this.packageManager.getDefaultActivityIcon();
                    }
                } catch (OutOfMemoryError e) {
                    info.icon = this.packageManager.getDefaultActivityIcon();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            info.icon = this.packageManager.getDefaultActivityIcon();
        }

    }

    /**
     * Rebuilds processList from scratch. Processes whose names start with a listed system prefix,
     * or with this app's own package, are dropped. An entry with no resolved package name takes
     * the first non-empty name from pkgList, or is skipped when there is none.
     */
    private void refreshProcessList(List<ActivityManager.RunningAppProcessInfo> runningAppProcesses) {
        synchronized (this.lock) {
            this.processList.clear();
            if (runningAppProcesses != null) {
                int size = runningAppProcesses.size();

                for (int i = 0; i < size; ++i) {
                    ActivityManager.RunningAppProcessInfo removedpkgs = runningAppProcesses.get(i);
                    boolean b = removedpkgs.processName.startsWith("com.google.process")
                            || removedpkgs.processName.startsWith("com.android.phone")
                            || removedpkgs.processName.startsWith("android.process")
                            || removedpkgs.processName.startsWith("system")
                            || removedpkgs.processName.startsWith("com.android.inputmethod")
                            || removedpkgs.processName.startsWith("com.android.alarmclock")
                            || removedpkgs.processName.startsWith(this.mContext.getPackageName());
                    if (!b) {
                        ProcessInfo info = new ProcessInfo(this);
                        String subject = removedpkgs.processName;
                        fillPackageInfo(subject, info);
                        if (info.getPackageName() == null || info.getPackageName().length() <= 0) {
                            String pkg = firstNonEmpty(removedpkgs.pkgList);
                            if (pkg.length() <= 0) {
                                Logger2.warn("ignoring pakage..., name:" + subject + ",package:" + info.getPackageName());
                                continue;
                            }

                            info.packageName = pkg;
                        }

                        // Runs after the package-name fallback, so the version is looked up for
                        // the name that ends up in the list.
                        info.setVersionName(getVersionName(info.packageName));
                        fillIcon(info, removedpkgs);
                        info.runningInfo = removedpkgs;
                        processList.add(info);
                    }
                }

            }
        }
    }

    /**
     * Matches by substring, so "com.a" also matches "com.ab". Returns the first process found, or
     * null.
     */
    private ActivityManager.RunningAppProcessInfo findProcessByPackage(String pname) {
        List procList = this.activityManager.getRunningAppProcesses();
        int size = procList.size();

        for (int i = 0; i < size; ++i) {
            ActivityManager.RunningAppProcessInfo proc = (ActivityManager.RunningAppProcessInfo) procList.get(i);
            if (proc.pkgList != null) {
                for (int j = 0; j < proc.pkgList.length; ++j) {
                    if (proc.pkgList[j] != null && proc.pkgList[j].contains(pname)) {
                        return proc;
                    }
                }
            } else {
                Logger2.warn("pkglist is null(" + pname + ")");
            }
        }

        return null;
    }

    /**
     * Uses the same substring match as findProcessByPackage, so a shorter name can report a longer
     * one as running.
     */
    public final boolean isPackageRunning(String pname) {
        List procList = this.activityManager.getRunningAppProcesses();
        int size = procList.size();

        for (int i = 0; i < size; ++i) {
            ActivityManager.RunningAppProcessInfo proc = (ActivityManager.RunningAppProcessInfo) procList.get(i);
            if (proc.pkgList != null) {
                for (int j = 0; j < proc.pkgList.length; ++j) {
                    if (proc.pkgList[j] != null && proc.pkgList[j].contains(pname)) {
                        return true;
                    }
                }
            } else {
                Logger2.warn("pkglist is null(" + pname + ")");
            }
        }

        return false;
    }

    /**
     * Gives the versionCode as text, not the version name. Returns "1" when the name is empty or
     * the package is not found.
     */
    private String getVersionName(String packageName) {
        String version = "1";
        if (this.packageManager != null && packageName != null && packageName.length() > 0) {
            try {
                PackageInfo pInfo = this.packageManager.getPackageInfo(packageName, 0);
                version = Integer.toString(pInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.error(e.getLocalizedMessage());
            }
        }

        return version;
    }

    /**
     * Adds the task only when a running process matches its package. When no package name was
     * resolved, it takes the first non-null entry of that process's pkgList instead.
     */
    private void addTaskInfo(ActivityManager.RunningTaskInfo info) {
        if (info != null && this.mContext != null) {
            String pkgName = info.topActivity.getPackageName();
            ApplicationInfo pInfo = null;
            ProcessInfo task = new ProcessInfo(this);

            try {
                pInfo = this.packageManager.getApplicationInfo(pkgName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.warnException(e);
            }

            if (pInfo != null) {
                fillPackageInfo(pInfo.processName, task);
                // fillPackageInfo may leave the package name unset for a process name it cannot
                // resolve, so the top activity's package is used.
                if (task.getPackageName().length() <= 0 && pkgName.length() > 0) {
                    task.packageName = pkgName;
                }

                task.setVersionName(getVersionName(pkgName));
                try {
                    try {
                        Drawable icon = this.packageManager.getApplicationIcon(pkgName);
                        if (icon != null && icon instanceof BitmapDrawable) {
                            task.icon = icon;
                        } else {
                            task.icon = this.packageManager.getDefaultActivityIcon();
                        }
                    } catch (OutOfMemoryError e) {
                        task.icon = this.packageManager.getDefaultActivityIcon();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    task.icon = this.packageManager.getDefaultActivityIcon();
                }
                task.runningInfo = findProcessByPackage(pkgName);
                if (task.runningInfo != null && task.getPackageName().length() > 0) {
                    this.processList.add(task);
                } else if (task.runningInfo != null && task.runningInfo.pkgList != null) {
                    String[] pkgs = task.runningInfo.pkgList;
                    int len = pkgs.length;

                    for (int i = 0; i < len; ++i) {
                        String pkg = pkgs[i];
                        if (pkg != null) {
                            task.packageName = pkg;
                            this.processList.add(task);
                            break;
                        }
                    }
                }

            }
        }
    }

    /**
     * Treats a null or empty name as excluded. Matches by substring, not prefix.
     */
    private static boolean isExcludedPackage(String pkgName) {
        boolean b = pkgName == null || pkgName.length() <= 0
                || pkgName.contains("com.motorola.blur.home")
                || pkgName.contains("com.sec.android.app.twlauncher")
                || pkgName.contains("com.lge.launcher2")
                || pkgName.contains("com.android.systemui")
                || pkgName.contains("com.samsung.sec.android.inputmethod.axt9");
        return b;
    }

    /**
     * Filters in two stages: first by name prefix (this list also drops launcher packages, unlike
     * refreshProcessList), then by the same substrings as isExcludedPackage. Tasks without a top
     * activity are skipped.
     */
    public final void refreshTaskList(List taskList) {
        synchronized (this.lock) {
            this.processList.clear();
            if (taskList != null) {
                Iterator it = taskList.iterator();

                while (it.hasNext()) {
                    ActivityManager.RunningTaskInfo task = (ActivityManager.RunningTaskInfo) it.next();
                    if (task.topActivity == null) {
                        Logger2.debug("ignoring a package that activity doesn't exist(" + task.toString() + ")");
                    } else {
                        boolean b = task.topActivity.getPackageName().startsWith("com.google.process")
                                || task.topActivity.getPackageName().startsWith("com.android.phone")
                                || task.topActivity.getPackageName().startsWith("android.process")
                                || task.topActivity.getPackageName().startsWith("system")
                                || task.topActivity.getPackageName().startsWith("com.android.launcher")
                                || task.topActivity.getPackageName().startsWith("com.android.inputmethod")
                                || task.topActivity.getPackageName().startsWith("com.android.alarmclock")
                                || task.topActivity.getPackageName().startsWith(this.mContext.getPackageName());
                        if (!b) {
                            String pkgName = task.topActivity.getPackageName();
                            b = pkgName != null && pkgName.length() > 0 ? pkgName.contains("com.motorola.blur.home") || pkgName.contains("com.sec.android.app.twlauncher")
                                    || pkgName.contains("com.lge.launcher2") || pkgName.contains("com.android.systemui")
                                    || pkgName.contains("com.samsung.sec.android.inputmethod.axt9") : true;
                            if (!b) {
                                this.addTaskInfo(task);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Null entries are skipped; each remaining package is passed to restartPackage on the given
     * manager.
     */
    private static void restartPackages(ActivityManager manager, String[] pkgs) {
        if (pkgs != null) {
            String[] names = pkgs;
            int len = pkgs.length;

            for (int i = 0; i < len; ++i) {
                String pkg = names[i];
                if (pkg != null) {
                    manager.restartPackage(pkg);
                }
            }
        }

    }

    /**
     * A SecurityException is logged. Any other exception is dropped, so callers cannot tell
     * whether the restart took effect.
     */
    private void restartPackage(String pkgName) {
        try {
            this.activityManager.restartPackage(pkgName);
        } catch (SecurityException e) {
            Logger2.error("end process:" + e.getLocalizedMessage());
        } catch (Exception e) {
        }

    }

    private boolean isHomeInForeground() {
        boolean home = false;
        ResolveInfo homeActivity = getHomeActivity();
        if (homeActivity != null) {
            String packageName = getForegroundPackage();
            if (packageName.equals(homeActivity.activityInfo.packageName)) {
                home = true;
            }
        }

        return home;
    }

    /**
     * Returns "" only when there is no context. Otherwise it reads the top activity of the single
     * most recent task.
     */
    private String getForegroundPackage() {
        return this.mContext == null ? "" : ((ActivityManager.RunningTaskInfo) ((ActivityManager) this.mContext
                .getSystemService("activity")).getRunningTasks(1).get(0)).topActivity.getPackageName();
    }

    /**
     * With exactly one home activity, that one is returned. Otherwise the one matching the
     * resolved default is preferred, then the first in the list.
     */
    private ResolveInfo getHomeActivity() {
        if (this.mContext == null) {
            return null;
        } else {
            Intent homeIntent = new Intent();
            homeIntent.setAction("android.intent.action.MAIN");
            homeIntent.addCategory("android.intent.category.HOME");
            PackageManager pm = this.mContext.getPackageManager();
            List allHomes = pm.queryIntentActivities(homeIntent, 65536);
            if (allHomes.size() != 1) {
                ResolveInfo guessedHome = pm.resolveActivity(homeIntent, 65536);
                int size = allHomes.size();

                for (int i = 0; i < size; ++i) {
                    if (((ResolveInfo) allHomes.get(i)).activityInfo.packageName.equals(guessedHome.activityInfo.packageName)) {
                        return (ResolveInfo) allHomes.get(i);
                    }
                }

                return (ResolveInfo) allHomes.get(0);
            } else {
                return (ResolveInfo) allHomes.get(0);
            }
        }
    }

    /**
     * Finds the process whose name contains info's process name. If it is in one of the two listed
     * importance levels and home is not already in front, it starts the home activity and waits
     * two seconds before the caller restarts the package. Returns true once a matching process is
     * found.
     */
    private boolean bringHomeIfTopMost(ProcessInfo info) {
        List procList = this.activityManager.getRunningAppProcesses();
        int size = procList.size();

        for (int i = 0; i < size; ++i) {
            if (info.runningInfo != null
                    && ((ActivityManager.RunningAppProcessInfo) procList.get(i)).processName.contains(info.runningInfo.processName)) {
                if (((ActivityManager.RunningAppProcessInfo) procList.get(i)).importance == 100
                        || ((ActivityManager.RunningAppProcessInfo) procList.get(i)).importance == 200) {
                    Logger2.debug("Top most process:" + info.packageName);
                    if (this.isHomeInForeground()) {
                        // Skips the return below, so scanning continues with the next process.
                        continue;
                    }
                    if (this.mContext != null) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.MAIN");
                        intent.addCategory("android.intent.category.HOME");
                        intent.addFlags(329252864);
                        this.mContext.startActivity(intent);
                    }

                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                        Logger2.warnException(e);
                    }
                }

                return true;
            }
        }

        return false;
    }

    private void killPackageAsync(String pkgName) {
        new ProcessKillerThread(this, pkgName, 1).start();
    }

    private void killAllAndWait(HashMap processToKill) {
        ProcessKillerThread th = new ProcessKillerThread(this, processToKill);
        th.start();

        try {
            th.join();
        } catch (InterruptedException e) {
            Logger2.error("all process kill error");
        }

    }

    /**
     * Returns true whenever the package name is non-empty, whether or not any restart succeeded,
     * since restartPackage swallows its errors. It restarts the main package first, then each
     * package sharing its process.
     */
    protected final boolean killProcess(ProcessInfo info) {
        if (info != null) {
            this.bringHomeIfTopMost(info);
            if (info.packageName != null && info.packageName.length() > 0) {
                Logger2.info("starting to kill process(package:" + info.packageName + ")");
                this.restartPackage(info.packageName);
                if (info.runningInfo != null && info.runningInfo.pkgList != null) {
                    String[] pkgs = info.runningInfo.pkgList;
                    int len = pkgs.length;

                    for (int i = 0; i < len; ++i) {
                        String pkg = pkgs[i];
                        if (pkg != null && pkg.length() > 0) {
                            this.restartPackage(pkg);
                        }
                    }

                    return true;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Uses an exact name match, unlike the substring match in isPackageRunning. Holds lock for the
     * whole call, including the two-second sleep, so refreshes wait meanwhile. package1 is
     * restarted even when no running process lists it.
     */
    final boolean killByPackage(String package1) {
        if (this.processList == null) {
            Logger2.warn("processlist is null");
            return false;
        } else if (package1 != null && package1.length() > 0) {
            synchronized (this.lock) {
                List procList = this.activityManager.getRunningAppProcesses();
                ActivityManager.RunningAppProcessInfo pInfo = null;

                Iterator it = procList.iterator();
                search:
                while (it.hasNext()) {
                    ActivityManager.RunningAppProcessInfo candidate = (ActivityManager.RunningAppProcessInfo) it.next();
                    for (int i = 0; i < candidate.pkgList.length; ++i) {
                        if (package1.equals(candidate.pkgList[i])) {
                            pInfo = candidate;
                            break search;
                        }
                    }
                }

                if (pInfo != null) {
                    // The home activity is started first, so a process in one of these importance
                    // levels is not in front when its packages are restarted.
                    if (pInfo.importance == 100 || pInfo.importance == 200) {
                        if (this.mContext != null) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.MAIN");
                            intent.addCategory("android.intent.category.HOME");
                            intent.addFlags(329252864);
                            this.mContext.startActivity(intent);
                            try {
                                Thread.sleep(2000L);
                            } catch (InterruptedException e) {
                                Logger2.warnException(e);
                            }
                        }
                    }

                    for (int i = 0; i < pInfo.pkgList.length; ++i) {
                        this.restartPackage(pInfo.pkgList[i]);
                    }
                }

                this.restartPackage(package1);
                return true;
            }
        } else {
            Logger2.warn("packagename is null");
            return false;
        }
    }

    private void killPackageAsyncByName(String pkgName) {
        new ProcessKillerThread(this, pkgName, 2).start();
    }

    /**
     * Returns true while pkgName is still found in the refreshed list, and false once it is gone.
     * Setting loaded here also ends any wait in loadProcessList.
     */
    public final boolean isProcessKilled(String pkgName) {
        synchronized (this.lock) {
            this.refreshProcessList(this.activityManager.getRunningAppProcesses());
            this.loaded = true;
            Iterator it = this.processList.iterator();

            while (it.hasNext()) {
                ProcessInfo info = (ProcessInfo) it.next();
                if (info != null) {
                    if (info.packageName != null && info.packageName.length() > 0) {
                        if (pkgName.equals(info.packageName)) {
                            return true;
                        }
                    } else if (info.runningInfo != null && info.runningInfo.pkgList != null) {
                        String[] pkgs = info.runningInfo.pkgList;
                        int size = pkgs.length;

                        for (int i = 0; i < size; ++i) {
                            String pkg = pkgs[i];
                            if (pkg != null && pkg.length() > 0 && pkg.equals(pkgName)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }

        Logger2.info(pkgName + ": process was killed");
        return false;
    }

    /**
     * Returns false for an empty name, a missing context, a package without a launch intent, or
     * when no activity handles the intent.
     */
    public final boolean launchApp(String pkgName) {
        boolean b = false;
        if (pkgName != null && pkgName.length() > 0) {
            if (this.mContext != null) {
                Intent intent = this.packageManager.getLaunchIntentForPackage(pkgName);
                if (intent != null) {
                    try {
                        this.mContext.startActivity(intent);
                        b = true;
                    } catch (ActivityNotFoundException e) {
                        Logger2.error(e.getLocalizedMessage());
                    }
                }
            }
        }

        return b;
    }
}
