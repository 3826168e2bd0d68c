package unnamed;

import java.util.ArrayList;

/**
 * Receives ProcessManager's results: the process list once ProcessLoaderThread has loaded it, and
 * the outcome of each kill run by ProcessKillerThread.
 */
public interface ProcessListener {
    /** processList holds ProcessInfo entries. */
    void onProcessListLoaded(ArrayList processList);

    /** killed is false when the package was still running after the wait. */
    void onProcessKilled(String packageName, boolean killed);
}
