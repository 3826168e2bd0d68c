/*
 * Holds one stroke's start and end points and the Paint it was built with, all stored by
 * reference; only the start is readable outside the class.
 */
package com.raltetix.mvagent.module.draw;

import android.graphics.Paint;

public class DrawSegment
{
    protected ShortPoint start = null;
    protected ShortPoint end = null;
    protected Paint paint = null;

    public DrawSegment(ShortPoint s, ShortPoint e, Paint p)
    {
        start = s;
        end = e;
        paint = p;
    }

    public final ShortPoint getStart()
    {
        return start;
    }

    private ShortPoint getEnd()
    {
        return end;
    }

    private Paint getPaint()
    {
        return paint;
    }
}
