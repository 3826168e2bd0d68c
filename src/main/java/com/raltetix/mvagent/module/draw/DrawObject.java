/*
 * Base for drawable objects: it holds colour, width, a Paint and a segment list. Subclasses decode
 * telegram bytes into segments in handleData and render them in draw. setColorAndWidth rebuilds
 * the paint through the overridable initPaint, so it must run before any segment captures the
 * paint. release clears the segments and then nulls paint and segments.
 */
package com.raltetix.mvagent.module.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class DrawObject
{
	public static final int STATE_0 = 0;
	public static final int STATE_1 = 1;
	public static final int STATE_2 = 2;
	public static final int STATE_3 = 3;

	public static final int MODE_0 = 0;
	public static final int MODE_1 = 1;
	public static final int MODE_2 = 2;
	public static final int MODE_3 = 3;
	public static final int MODE_4 = 4;
	public static final int MODE_5 = 5;
	public static final int MODE_6 = 6;

	protected Context mContext = null;

	protected int type = -1;

	protected short offset = 0;

	protected int color = 0;

	protected int width = 0;

	protected Paint paint = null;

	protected ArrayList segments = null;

	protected ValueProvider listener = null;

	public DrawObject(Context context)
	{
		mContext = context;
		// 38 is only the starting value; DrawChannel replaces it through setOffset after creating
		// each object.
		offset = 38;

		segments = new ArrayList(10);
	}

	private void setListener(ValueProvider provider)
	{
		listener = provider;
	}

	public boolean isReady()
	{
		return true;
	}

	public void release()
	{
		clear();
		paint = null;
		segments = null;
	}

	public final int getType()
	{
		return type;
	}

	public final void setColorAndWidth(int c, int w)
	{
		color = c;
		width = w;
		initPaint(color, width);
	}

	public final void setOffset(short x)
	{
		offset = x;
	}

	private void setPaint(Paint newPaint)
	{
		paint = newPaint;
	}

	protected void initPaint(int color, int width)
	{
		paint = null;

		paint = new Paint();

		// Widths of zero or below fall back to 3, so a width of 0 draws a 3 pixel stroke.
		int size = (width <= 0) ? 3 : width;

		paint.setColor(color);
		paint.setStrokeWidth(size);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
	}

	private int getColor()
	{
		return color;
	}


	private int getWidth()
	{
		return width;
	}

	private Paint getPaint()
	{
		return paint;
	}

	public final void show()
	{
		if (listener != null)
		{
		}
	}


	public void clear()
	{
		if ((segments != null) && (segments.size() > 0))
		{
			segments.clear();

		}
	}

	private boolean addSegment(ShortPoint start, ShortPoint end)
	{
		boolean ret = false;

		if ((start == null) || (end == null) || (segments == null))
		{
		}
		else
		{
			DrawSegment segment = new DrawSegment(start, end, paint);

			segments.add(segment);

			ret = true;
		}
		return ret;
	}


	private void removeSegment(DrawSegment segment)
	{
		if ((segments != null) && (segments.size() > 0))
		{
			Iterator it = segments.iterator();

			while(it.hasNext())
			{
				DrawSegment line = (DrawSegment)it.next();

				// Segments are matched by equals, and only the first match is removed. Returning
				// right away also avoids advancing the iterator after the list changed, which
				// would throw ConcurrentModificationException.
				if(!line.equals(segment))
				{
					continue;
				}

				segments.remove(line);

				return;
			}
		}
	}


	public abstract void draw(Canvas canvas);

	protected abstract void handleData(byte[] data, boolean inhibit);
}
