/*
 * Turns each stroke telegram into an arrow. handleData reads the start and end points, shifts both
 * Y values up by offset and skips zero-length input. It then computes a four-point head, which
 * addArrow stores with the points in a PolylineShape segment. draw renders each stored segment as
 * a shaft plus a stroked and filled triangle. Both methods synchronize on this object, so drawing
 * never sees the segment list change mid-iteration.
 */
package com.raltetix.mvagent.module.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.raltetix.common.misc.ByteConverter;

import java.util.Iterator;

public final class ArrowDrawObject extends DrawObject
{
	boolean dirty = false;

	private Paint headPaint = null;

	public ArrowDrawObject(Context context)
	{
		super(context);

		// Type 4 is the mode DrawChannel.createDrawObject maps to this class, and getType reports
		// it back.
		type = 4;
	}

	@Override
	public final boolean isReady()
	{
		return super.isReady();
	}


	@Override
	public final void release()
	{
		super.release();
	}


	@Override
	public final void clear()
	{
		super.clear();
	}

	@Override
	protected final void initPaint(int color, int width)
	{
		super.initPaint(color, width);

		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);

		headPaint = new Paint();

		headPaint.setAntiAlias(true);
		headPaint.setColor(color);

		int size = (width <= 0) ? 3 : width;

		headPaint.setStrokeWidth(size);
		headPaint.setStyle(Paint.Style.STROKE);
		headPaint.setStrokeJoin(Paint.Join.MITER);
		// A miter join with a high limit keeps the arrow tip pointed instead of bevelled, while
		// the shaft paint above uses round joins and caps.
		headPaint.setStrokeMiter(28.0F);
	}

	private boolean addArrow(ShortPoint start, ShortPoint end, ShortPoint[] points)
	{
		boolean ret = false;

		// segments is null after release, so an arrow arriving then is dropped and false is
		// returned.
		if ((start == null) || (end == null) || (segments == null))
		{
		}
		else
		{
			DrawSegment segment = new PolylineShape(start, end, points, paint);

			segments.add(segment);

			ret = true;
		}
		return ret;
	}


	private static boolean computeArrowHead(ShortPoint start, ShortPoint end, ShortPoint[] points)
	{
		boolean rv = false;

		// The caller must pass at least four non-null points; they are filled in place rather than
		// replaced.
		if ((points != null) && (points.length >= 4))
		{
			double arrowLength = 20.0D;
			double arrowWidth = 10.0D;

			double theta = Math.atan2(end.getY() - start.getY(), end.getX() - start.getX());
			double sint = Math.sin(theta);
			double cost = Math.cos(theta);

			// The head base sits 20 units back from the tip along the line, with its corners 5
			// units to each side. E.g. start (0,100) and end (100,100) give theta 0, base (80,100)
			// and corners (80,105) and (80,95).
			double x2 = end.getX() - arrowLength * cost;
			double y2 = end.getY() - arrowLength * sint;

			double x3 = x2 - arrowWidth * sint / 2.0D;
			double y3 = y2 + arrowWidth * cost / 2.0D;

			double x4 = x2 + arrowWidth * sint / 2.0D;
			double y4 = y2 - arrowWidth * cost / 2.0D;

			points[0].set(end.getX(), end.getY());
			// Adding 0.5 and casting rounds positive values to nearest, but the cast truncates
			// toward zero, so negative values round up, e.g. -4.5 becomes -4.
			points[1].set((short)(x3 + 0.5D), (short)(y3 + 0.5D));
			points[2].set((short)(x4 + 0.5D), (short)(y4 + 0.5D));
			points[3].set((short)x2, (short)y2);

			rv = true;
		}
		return rv;
	}


	@Override
	protected final synchronized void handleData(byte[] data, boolean flag)
	{
		// data must hold at least 8 bytes: start X, start Y, end X and end Y, each a little-endian
		// short.
		short theStartX = ByteConverter.bytesToShortLE(data, 0);
		short theStartY = (short)(ByteConverter.bytesToShortLE(data, 2) - offset);
		short theEndX = ByteConverter.bytesToShortLE(data, 4);
		short theEndY = (short)(ByteConverter.bytesToShortLE(data, 6) - offset);


		// Equal points give atan2 no direction, so such input adds no arrow.
		if((theStartX == theEndX) && (theStartY == theEndY)) return;

		ShortPoint theStart = new ShortPoint(theStartX, theStartY);
		ShortPoint theEnd = new ShortPoint(theEndX, theEndY);

		ShortPoint[] head = new ShortPoint[4];

		for(int i = 0; i < 4; i++)
		{
			head[i] = new ShortPoint();
		}

		computeArrowHead(theStart, theEnd, head);

		addArrow(theStart, theEnd, head);
	}


	private void drawArrow(Canvas canvas, PolylineShape arrow)
	{
		if (arrow != null)
		{
			ShortPoint[] head = arrow.getPoints();
			Path headPath = new Path();

			headPath.moveTo(head[1].getX(), head[1].getY());
			headPath.lineTo(head[0].getX(), head[0].getY());
			headPath.lineTo(head[2].getX(), head[2].getY());
			headPath.lineTo(head[1].getX(), head[1].getY());
			headPath.close();

			canvas.drawLine(arrow.getStart().getX(), arrow.getStart().getY(), head[3].getX(), head[3].getY(), paint);

			canvas.drawPath(headPath, headPaint);

			Paint.Style tempStyle = headPaint.getStyle();
			headPaint.setStyle(Paint.Style.FILL);

			canvas.drawPath(headPath, headPaint);
			headPaint.setStyle(tempStyle);
		}
	}


	@Override
	public final synchronized void draw(Canvas canvas)
	{
		if((segments != null) && (segments.size() > 0)) 
			for(Iterator i = segments.iterator(); i.hasNext();)
			{
				PolylineShape shape = (PolylineShape)i.next();

				if (shape != null)
				{
					ShortPoint[] head = shape.getPoints();
					Path headPath = new Path();

					headPath.moveTo(head[1].getX(), head[1].getY());
					headPath.lineTo(head[0].getX(), head[0].getY());
					headPath.lineTo(head[2].getX(), head[2].getY());
					headPath.lineTo(head[1].getX(), head[1].getY());
					headPath.close();

					// The shaft ends at the head base, point 3, not at the tip, so the triangle
					// alone forms the point.
					canvas.drawLine(shape.getStart().getX(), shape.getStart().getY(), head[3].getX(), head[3].getY(), paint);

					canvas.drawPath(headPath, headPaint);

					// The head is stroked and then filled with the same paint, and the style is
					// restored so the next arrow starts from stroke again.
					Paint.Style tempStyle = headPaint.getStyle();
					headPaint.setStyle(Paint.Style.FILL);

					canvas.drawPath(headPath, headPaint);
					headPaint.setStyle(tempStyle);
				}
			}
	}
}
