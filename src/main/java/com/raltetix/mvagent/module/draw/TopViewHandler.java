/*
 * Adds or removes the top view's drawing view through the window manager on the handler's thread;
 * window manager exceptions are logged, not thrown.
 */
package com.raltetix.mvagent.module.draw;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import unnamed.Logger2;

/**
 * msg.obj must be a Boolean. True attaches the drawing view if it has no parent, false detaches it
 * and the laser view and drops views[0]. Nothing happens while windowManager is null.
 */
final class TopViewHandler extends Handler
{
    final MVScreenTopView topView;

    TopViewHandler(MVScreenTopView topView)
    {
        this.topView = topView;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        if(null != topView.windowManager)
        {
            MVScreenTopView$DrawingView myView = (MVScreenTopView$DrawingView)topView.getDrawingView();

            if(((Boolean)msg.obj).booleanValue())
            {
                try
                {
                    View query = myView;

                    // The parent check keeps a repeated show message from adding a view that is
                    // already attached, which addView would reject with an exception.
                    if (query.getParent() == null)
                        topView.windowManager.addView(myView, MVScreenTopView.createLayoutParams());
                }
                catch (Exception ex)
                {
                    Logger2.error("add view:" + ex.getLocalizedMessage());
                }
            }
            else
            {
                try
                {
                    View query = myView;

                    if ((myView != null) && (query.getParent() != null))
                        topView.windowManager.removeViewImmediate(myView);
                    // views[1] is detached only while it has a parent. It is read without a null
                    // check, so it must exist when a hide message arrives.
                    if (topView.views[1].getParent() != null)
                        topView.windowManager.removeViewImmediate(topView.views[1]);
                }
                catch (Exception ex)
                {
                    Logger2.error("remove view:" + ex.getLocalizedMessage());
                }

                // This runs outside the try, so views[0] is dropped even when a removal throws.
                topView.views[0] = null;
            }
        }
    }
}
