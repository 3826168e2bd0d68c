/*
 * Runnable that empties both object lists of the top view's listener, drops its current object and
 * then asks the top view for a position update.
 */
package com.raltetix.mvagent.module.draw;

final class ClearDrawRunnable implements Runnable
{
    final MVScreenTopView topView;

    ClearDrawRunnable(MVScreenTopView topView)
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
