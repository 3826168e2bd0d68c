package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Kills (restarts) packages off the caller's thread, waits until they have left the running list
 * and reports each to the listener. Mode MODE_LISTED kills the entry of the manager's list with
 * the package name; MODE_BY_NAME kills by the package name among the running processes. The map
 * form kills every given entry (package name to ProcessInfo).
 */
final class ProcessKillerThread extends Thread {
    static final int MODE_LISTED = 1;
    static final int MODE_BY_NAME = 2;
    /** Pause between checks; MAX_WAIT_ATTEMPTS of them bound the wait. */
    private static final long WAIT_INTERVAL = 100L;

    private final ProcessManager manager;
    private String pkgName = null;
    private int mode = 0;
    private HashMap processToKill = null;

    ProcessKillerThread(ProcessManager manager, String pkgName, int mode) {
        this.manager = manager;
        this.pkgName = pkgName;
        this.mode = mode;
    }

    ProcessKillerThread(ProcessManager manager, HashMap processToKill) {
        this.manager = manager;
        this.processToKill = processToKill;
    }

    public final void run() {
        if (processToKill != null) {
            Iterator it = processToKill.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String name = (String) entry.getKey();
                report(name, manager.killProcess((ProcessInfo) entry.getValue()));
            }
        } else if (mode == MODE_BY_NAME) {
            report(pkgName, manager.killByPackage(pkgName));
        } else if (mode == MODE_LISTED) {
            report(pkgName, manager.killProcess(findListed(pkgName)));
        }
    }

    /** The entry of the manager's list with this package name, or null. */
    private ProcessInfo findListed(String name) {
        ArrayList list = manager.getProcessList();
        for (int i = 0; i < list.size(); i++) {
            ProcessInfo info = (ProcessInfo) list.get(i);
            if (info != null && info.getPackageName().equals(name)) {
                return info;
            }
        }
        return null;
    }

    /**
     * A started kill is checked until the package is gone from the refreshed list (isProcessKilled
     * is true while it is still there), at most MAX_WAIT_ATTEMPTS times.
     */
    private void report(String name, boolean started) {
        boolean killed = false;
        if (started && name != null) {
            for (int i = 0; i < ProcessManager.MAX_WAIT_ATTEMPTS; i++) {
                if (!manager.isProcessKilled(name)) {
                    killed = true;
                    break;
                }
                try {
                    Thread.sleep(WAIT_INTERVAL);
                } catch (InterruptedException e) {
                    Logger2.warnException(e);
                    break;
                }
            }
        }
        ProcessListener listener = manager.listener;
        if (listener != null) {
            listener.onProcessKilled(name, killed);
        }
    }
}
