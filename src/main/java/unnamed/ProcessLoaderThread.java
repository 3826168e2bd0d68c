package unnamed;

import java.util.ArrayList;

/**
 * Loads the running apps (labels, packages, versions, icons) into the manager's list from the
 * running tasks, then sets loaded, which ends the wait in ProcessManager.loadProcessList, and
 * passes the list to the listener.
 */
final class ProcessLoaderThread extends Thread {
    private static final int MAX_TASKS = 100;

    private final ProcessManager manager;

    ProcessLoaderThread(ProcessManager manager) {
        this.manager = manager;
    }

    public final void run() {
        try {
            manager.refreshTaskList(manager.activityManager.getRunningTasks(MAX_TASKS));
        } catch (Exception e) {
            // loaded is still set below, so the waiting caller serializes whatever was collected
            Logger2.warnException(e);
        } finally {
            manager.loaded = true;
        }
        ProcessListener listener = manager.listener;
        if (listener != null) {
            ArrayList list = manager.getProcessList();
            listener.onProcessListLoaded(list);
        }
    }
}
