/*
 * Does the same reset as ClearDrawRunnable: both of the listener's lists are cleared, its current
 * object is dropped, and a position update is requested.
 */
package com.raltetix.mvagent.module.draw;

final class ResetDrawRunnable implements Runnable
{
    final MVScreenTopView topView;

    ResetDrawRunnable(MVScreenTopView topView)
    {
        this.topView = topView;
    }

    public final void run()
    {
        topView.listener.clearList(false);
        topView.listener.clearList(true);
        topView.listener.clearCurrent();

        topView.requestPositionUpdate();
    }
}
