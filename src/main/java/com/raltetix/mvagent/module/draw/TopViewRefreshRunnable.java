/*
 * Polls the top view every 500 ms, updating its position, activity and orientation in turn, until
 * stopped is set.
 */
package com.raltetix.mvagent.module.draw;

import android.os.Looper;

import unnamed.Logger2;

final class TopViewRefreshRunnable implements Runnable
{
    final MVScreenTopView topView;

    TopViewRefreshRunnable(MVScreenTopView topView)
    {
        this.topView = topView;
    }

    public final void run()
    {
        Looper.prepare();

        try
        {
            do
            {
                // stopped is read before the sleep, so one more update round can run after it is
                // set.
                if(topView.stopped) break; 
                try
                {
                    Thread.sleep(500L);
                }
                catch (InterruptedException ie)
                {
                    Logger2.warnException(ie);
                }

                topView.updateTopPosition();
                topView.updateActivity();
                topView.updateOrientation();
            }while(true);
        } catch (Exception e) {}

        Looper.loop();
    }
}
