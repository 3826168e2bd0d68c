/*
 * Callbacks for start, progress, completion and error, each returning a boolean.
 */
package unnamed;

public interface StatusListener {
    boolean notifyDone();

    boolean notifyError();

    boolean notifyStart();

    boolean notifyProgress();
}
