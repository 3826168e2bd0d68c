/*
 * Redraws the top view's two child views by msg.arg1. 3 invalidates views[1] when
 * listener.isLaserCurrent() is true and views[0] otherwise, 9 invalidates only views[1], and 7
 * invalidates both. Null views and other codes are skipped.
 */
package com.raltetix.mvagent.module.draw;

import android.os.Handler;
import android.os.Message;

final class InvalidateHandler extends Handler
{
    final MVScreenTopView topView;

    InvalidateHandler(MVScreenTopView topView)
    {
        this.topView = topView;
    }

    @Override
	public final void handleMessage(Message msg)
    {
        switch (msg.arg1)
        {
        case 3:
            if(topView.listener.isLaserCurrent())
            {
                if(topView.views[1] != null) topView.views[1].invalidate();
            }
            else if(topView.views[0] != null) topView.views[0].invalidate();
            break;
        case 9:
            if(topView.views[1] != null) topView.views[1].invalidate();
            break;
        case 7:
            if(topView.views[0] != null) topView.views[0].invalidate();
            if(topView.views[1] != null) topView.views[1].invalidate();
            break;
        }
    }
}
