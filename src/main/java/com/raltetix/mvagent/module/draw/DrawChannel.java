/*
 * Turns draw telegrams into DrawObject instances and keeps them in two lists: a normal one and an
 * overlay list for the type 5 object. onDrawMessage maps message ids to internal commands. A start
 * command builds a current object from mode, colour and width, stroke data goes to that object's
 * handleData, and clear commands empty the lists. View work is posted to DrawChannelHandler by
 * arg1 code. drawAll renders one list, then acknowledges pending strokes through writeCallback.
 */
package com.raltetix.mvagent.module.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.raltetix.common.misc.ByteConverter;
import com.raltetix.mvagent.config.ResourceLookup;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.DataWriter;
import unnamed.Logger2;

public final class DrawChannel
{
	protected Context mContext = null;

	protected ArrayList normalObjects = null;
	/**
	 * Each add to this list is guarded by an emptiness check, so it holds at most one type 5
	 * object.
	 */
	protected ArrayList overlayObjects = null;

	/**
	 * Receives stroke data; while it is null, the next stroke builds a new object from drawParams
	 * and adds it to a list.
	 */
	protected DrawObject currentObject = null;

	protected MVScreenTopView topView = null;
	protected DrawSettings drawParams = null;
	protected DataWriter writeCallback = null;

	/**
	 * Set by every stroke and cleared when drawAll acknowledges, so all strokes arriving between
	 * two redraws share one acknowledgement.
	 */
	protected boolean callbackPending = false;
	/**
	 * -1 until the first start command, 1 right after one and 0 after a stroke. The value 2 exists
	 * only while handling a stroke that had no start command since the previous stroke.
	 */
	protected short drawState = -1;
	protected Object lock = new Object();

	protected Handler handler = null;

	public DrawChannel(Context context)
	{
		// A Handler built this way binds to the looper of the thread running this constructor, so
		// posted view work runs on that thread.
		handler = new DrawChannelHandler(this);

		mContext = context;

		drawParams = new DrawSettings();

		normalObjects = new ArrayList(5);
		overlayObjects = new ArrayList(1);
	}


	private void initCurrent()
	{
		currentObject = createDrawObject(drawParams.mode);
		currentObject.setColorAndWidth(drawParams.flags, drawParams.width);
		currentObject.setOffset(getStrokeScale());
	}


	public final boolean ensureTopView()
	{
		if(topView == null) 
		{
			topView = MVScreenTopView.getInstance(mContext, this);
		}

		return true;
	}


	public final void release()
	{
		// Order matters here. Lists are emptied and handler messages posted first, and the 20 ms
		// pauses give the handler time to act. clearAll reads the lists without a null check, so
		// it must run before they are set to null, and release can run only once.
		resetDrawing();
		pause();
		clearAll();
		pause();

		if(normalObjects != null) clearList(false);
		normalObjects = null;

		if(overlayObjects != null) clearList(true);
		overlayObjects = null;

		currentObject = null;

		if (topView != null) topView.destroy();
		topView = null;
	}


	private static void pause()
	{
		try
		{
			Thread.sleep(20L);
		}
		catch (InterruptedException ex)
		{
			ex.printStackTrace();
		}
	}


	private boolean createTopViewIfNeeded()
	{
		if(topView == null) 
		{
			topView = MVScreenTopView.getInstance(mContext, this);
		}

		return true;
	}


	private void destroyTopView()
	{
		if (topView != null) topView.destroy();
		topView = null;
	}


	public final void setWriteCallback(DataWriter callback)
	{
		writeCallback = callback;
	}


	public final void clearCurrent()
	{
		currentObject = null;
	}


	public final boolean isLaserCurrent()
	{
		return (currentObject == null) ? false : (currentObject.getType() == 5);
	}


	/* called from DrawChannelHandler */
	static void openTopView(DrawChannel channel)
	{
		channel.topView = MVScreenTopView.getInstance(channel.mContext, channel);
		channel.topView.showView();
		channel.topView.start();
	}


	private void startTopView()
	{
		topView = MVScreenTopView.getInstance(mContext, this);
		topView.showView();
		topView.start();
	}


	/* called from DrawChannelHandler */
	static void closeTopView(DrawChannel channel)
	{
		if(channel.topView != null)
		{
			channel.topView.stop();
			channel.topView.hideView();
		}
	}


	private void stopTopView()
	{
		if(topView != null)
		{
			topView.stop();
			topView.hideView();
		}
	}


	private void postShowTopView()
	{
		Message message = Message.obtain();

		message.arg1 = 4;

		handler.sendMessage(message);
	}


	private void clearAll()
	{
		DrawObject obj = null;

		if(normalObjects.size() > 0)
		{
			Iterator it = normalObjects.iterator();

			while(it.hasNext())
			{
				obj = (DrawObject)it.next();

				if(obj != null) obj.release();
			}

			normalObjects.clear();
		}


		if(overlayObjects.size() > 0)
		{
			Iterator it = overlayObjects.iterator();

			while(it.hasNext())
			{
				obj = (DrawObject)it.next();

				if (obj != null) obj.release();
			}

			overlayObjects.clear();
		}

		// After all objects are released, arg1 5 has the handler stop and hide the top view.
		Message message = Message.obtain();
		message.arg1 = 5;

		handler.sendMessage(message);
	}


	private void dispatchData(byte[] data)
	{
		parseDrawCommand(data);
	}


	private void resetDrawing()
	{
		// Objects are cleared, not released, so they keep their paint; arg1 6 then makes the
		// handler redraw and drop the current object.
		clearList(false);

		clearList(true);

		Message message = Message.obtain();

		message.arg1 = 6;

		handler.sendMessage(message);
	}


	private void finishCurrent()
	{
		// Only the overlay list is emptied, so normal drawings stay; arg1 9 asks the view to
		// update.
		clearList(true);

		currentObject = null;

		Message message = Message.obtain();

		message.arg1 = 9;

		handler.sendMessage(message);
	}


	private void drawOnCurrent(byte[] data, boolean inhibit)
	{
		if(currentObject == null)
		{
			currentObject = createDrawObject(drawParams.mode);
			currentObject.setColorAndWidth(drawParams.flags, drawParams.width);
			currentObject.setOffset(getStrokeScale());

			if(currentObject.getType() != 5)
				addObject(currentObject, false);
			else if(overlayObjects.size() <= 0)
				addObject(currentObject, true);	
		}

		currentObject.handleData(data, inhibit);

		if(topView != null) topView.invalidate();
	}


	public final ArrayList getDrawObjects()
	{
		// While a type 5 object is current, only the overlay list is returned, so drawAll paints
		// no normal objects in that state.
		return ((currentObject != null) && (currentObject.getType() == 5)) ? overlayObjects : normalObjects;
	}


	private short getStrokeScale()
	{
		PhoneSizeHelper sizeHelper = PhoneSizeHelper.getInstance(mContext);

		// This value becomes every new object's offset, which ArrowDrawObject subtracts from each
		// incoming Y.
		return (short)sizeHelper.getSizeIfPhone();
	}


	private synchronized void parseDrawCommand(byte[] cmd)
	{
		// cmd layout: byte 0 is the mode, bytes 1 to 3 are red, green and blue, and byte 5 is the
		// width. Byte 4 is not read, and at least 6 bytes are needed.
		byte mode = cmd[0];
		DrawObject object = createDrawObject(mode);

		byte[] red = new byte[4];
		// Placing a colour byte in the low slot of a big-endian int reads it as unsigned, e.g.
		// byte 0xFF gives 255, not -1.
		red[3] = cmd[1];

		byte[] green = new byte[4];
		green[3] = cmd[2];

		byte[] blue = new byte[4];
		blue[3] = cmd[3];

		int color = Color.rgb(ByteConverter.bytesToIntBE(red), ByteConverter.bytesToIntBE(green), ByteConverter.bytesToIntBE(blue));

		// Casting a byte to char sign-extends, so width bytes from 0x80 up give values from 65408
		// up, e.g. 0x80 gives 65408.
		char width = (char)cmd[5];

		if(object != null)
		{
			currentObject = object;
			currentObject.setColorAndWidth(color, width);
			currentObject.setOffset(getStrokeScale());

			// Saved so that a stroke arriving with no current object rebuilds one with the same
			// mode, colour and width.
			DrawSettings status = drawParams;
			status.mode = mode;
			status.flags = color;
			status.width = width;

			if(currentObject.getType() != 5)
			{
				addObject(currentObject, false);
			}
			else if(overlayObjects.size() <= 0)
			{
				addObject(currentObject, true);	
			}
		}
	}


	private synchronized void handleCommand(int command, byte[] data)
	{
		Message message;

		boolean inhibit = true;

		// Commands come from onDrawMessage: 1 posts show-view, 2 releases everything and hides the
		// view, and 3 starts a new object. 4 feeds stroke data, 5 clears both lists and 6 clears
		// the overlay list.
		switch(command)
		{	
		case 1:
			message = Message.obtain();
			message.arg1 = 4;

			handler.sendMessage(message);
			break;
		case 2:
			clearAll();
			break;
		case 3:
			drawState = 1;

			parseDrawCommand(data);
			break;
		case 4:
			callbackPending = true;

			if(drawState == 1)
				drawState = 0;
			else
				drawState = 2;

			// True only for a stroke with no start command since the previous stroke.
			inhibit = (drawState == 2);

			if(currentObject == null)
			{
				currentObject = createDrawObject(drawParams.mode);
				currentObject.setColorAndWidth(drawParams.flags, drawParams.width);
				currentObject.setOffset(getStrokeScale());

				if(currentObject.getType() != 5)
					addObject(currentObject, false);
				else if(overlayObjects.size() <= 0)
					addObject(currentObject, true);	
			}

			currentObject.handleData(data, inhibit);

			if(topView != null) topView.invalidate();

			drawState = 0;
			break;
		case 5:
			resetDrawing();
			break;
		case 6:
			clearList(true);

			currentObject = null;

			message = Message.obtain();

			message.arg1 = 9;

			handler.sendMessage(message);
			break;
		}
	}

	public final void onDrawMessage(int channelId, int msgId, byte[] telegram)
	{
		// Only channel 204 is handled. Ids map to commands as 0 to 1, 1 to 2, 2 to 3, 3 to 4, 7 to
		// 5 and 100 to 6. Ids 4 to 6 are accepted and ignored, and any other id is only logged.
		if(channelId == 204)
			switch(msgId)
			{
			case 0:
				Logger2.info("msgid: rpltDrawStart");
				handleCommand(1, telegram);
				break;
			case 1:
				Logger2.info("msgid: rpltDrawEnd");
				handleCommand(2, telegram);
				break;
			case 2:
				handleCommand(3, telegram);
				break;
			case 3:
				handleCommand(4, telegram);
				break;
			case 7:
				handleCommand(5, telegram);
				break;
			case 4:
			case 5:
			case 6:
				break;

			case 100:
				handleCommand(6, telegram);
				break;
			default:
				Logger2.info("msgid: rpltMSG skipped : " + msgId);
			}
	}


	private DrawObject createDrawObject(int mode)
	{
		DrawObject object = null;

		// Modes 0 to 3 and any unknown mode give a FreeLine. Mode 5 returns
		// LaserPointer.getInstance and reloads its image on every call.
		switch(mode)
		{
		case 6:
			object = new HighlightPen(mContext);
			break;
		case 5:
			object = LaserPointer.getInstance(mContext);
			((LaserPointer)object).loadImage(mContext.getResources(), ResourceLookup.getResourceId("laserpoint"));
			break;
		case 4:
			object = new ArrowDrawObject(mContext);
			break;
		case 0:
		case 1:
		case 2:
		case 3:
		default:
			object = new FreeLine(mContext);
		}

		return object;
	}


	private void releaseObjects()
	{
		if(normalObjects != null) clearList(false);
		normalObjects = null;

		if(overlayObjects != null) clearList(true);
		overlayObjects = null;

		currentObject = null;
	}


	private void invalidateTopView()
	{
		if(topView != null) topView.invalidate();
	}


	protected final synchronized void drawAll(Canvas canvas)
	{
		ArrayList objects = getDrawObjects();

		int count = (objects != null) ? objects.size() : 0;

		if((objects != null) && (count > 0)) 
		{
			// An exception from one object skips the remaining objects for this frame and is
			// logged, but the finally block still acknowledges.
			try
			{
				for(int i = 0; i < count; i++)
				{
					DrawObject object = (DrawObject)objects.get(i);

					if(object != null) object.draw(canvas);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();

				Logger2.error("drawObjectAll error:" + ex.getLocalizedMessage());
			}
			finally
			{ /* this needs to always be executed */
				// The acknowledgement runs only for a non-empty list, so with nothing to draw
				// callbackPending stays set until a frame that has objects.
				if (writeCallback != null)
				{
					if (callbackPending)
					{
						writeCallback.writeBytes(204, 8, null, 0);
						callbackPending = false;
					}
				}
				else
					Logger2.debug("DrawChannel mWriteCalllback is null");
			}
		}
	}


	private void clearObjects()
	{
		if(normalObjects.size() > 0)
		{
			Iterator i = normalObjects.iterator();

			while(i.hasNext())
			{
				DrawObject obj = (DrawObject)i.next();

				if (obj != null) obj.release();
			}

			normalObjects.clear();
		}

		if(overlayObjects.size() > 0)
		{
			Iterator i = overlayObjects.iterator();

			while(i.hasNext())
			{
				DrawObject obj = (DrawObject)i.next();

				if(obj != null) obj.release();
			}

			overlayObjects.clear();
		}
	}


	private boolean addObject(DrawObject object, boolean overlay)
	{
		boolean rv = false;

		if(object == null)
		{
			rv = false;
		}
		else
		{
			if(!overlay)
				normalObjects.add(object);
			else
				overlayObjects.add(object);

			rv = true;
		}

		return rv;
	}


	/**
	 * Objects get clear, not release, and the list object stays allocated. An exception leaves the
	 * list partly cleared and not emptied.
	 */
	protected final synchronized boolean clearList(boolean overlay)
	{
		boolean rv = true;

		if(!overlay)
		{
			if((normalObjects != null) && (normalObjects.size() > 0))
				try {
					Iterator it = normalObjects.iterator();

					while(it.hasNext())
					{
						DrawObject obj = (DrawObject)it.next();

						if(obj != null) obj.clear();
					}

					normalObjects.clear();

					rv = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		else if((overlayObjects != null) && (overlayObjects.size() > 0))
			try {
				Iterator i = overlayObjects.iterator();

				while(i.hasNext())
				{
					DrawObject obj = (DrawObject)i.next();

					if (obj != null) obj.clear();
				}

				overlayObjects.clear();

				rv = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rv;
	}


	private synchronized DrawObject findObject(DrawObject object, boolean overlayList)
	{
		DrawObject rv = null;

		if(!overlayList)
		{
			if(normalObjects.size() > 0)
			{
				Iterator it = normalObjects.iterator();

				if(it.hasNext())
				{
					rv = (DrawObject)it.next();

					if((rv != null) && (!rv.equals(object))) rv = null;
				}
			}
		}
		else
		{
			if(overlayObjects.size() > 0)
			{
				Iterator it = overlayObjects.iterator();

				if(it.hasNext())
				{
					rv = (DrawObject)it.next();

					if((rv != null) && (!rv.equals(object))) rv = null;
				}
			}
		}

		return rv;
	}
}
