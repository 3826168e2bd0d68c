/*
 * Runs DrawChannel's posted view work on this handler's looper while holding channel.lock,
 * choosing by msg.arg1. 4 opens the top view, 5 closes it, 6 redraws and drops the current object,
 * and 9 requests a view update. Other codes do nothing.
 */
package com.raltetix.mvagent.module.draw;

import android.os.Handler;
import android.os.Message;

final class DrawChannelHandler extends Handler
{
    final DrawChannel channel;

    DrawChannelHandler(DrawChannel channel)
    {
        this.channel = channel;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        synchronized(channel.lock)
        {
	        switch(msg.arg1)
	        {
	        case 4:
	            DrawChannel.openTopView(channel);
	            break;
	        case 5:
	        	DrawChannel.closeTopView(channel);
	            break;
	        case 6:
	        	if (channel.topView != null)
	        		channel.topView.invalidate();
	        	channel.clearCurrent();
	            break;
	        case 9:
	        	if (channel.topView != null)
	        		channel.topView.requestViewUpdate();
	        }
	    }
    }
}
