/*
 * DrawSegment that also keeps an array of intermediate points. The array is stored as the
 * reference passed in, and getPoints returns that same array.
 */
package com.raltetix.mvagent.module.draw;

import android.graphics.Paint;

final class PolylineShape extends DrawSegment {
    protected ShortPoint[] points = null;

    public PolylineShape(ShortPoint start, ShortPoint last, ShortPoint[] shapePoints, Paint p) {
        super(start, last, p);

        points = shapePoints;
    }

    public final ShortPoint[] getPoints() {
        return points;
    }
}
