/*
 * DrawSegment subtype that can only be built privately, from a start point, a last point and a
 * paint.
 */
package com.raltetix.mvagent.module.draw;

import android.graphics.Paint;

final class OutlineShape extends DrawSegment {
    private OutlineShape(ShortPoint start, ShortPoint last, Paint p) {
        super(start, last, p);
    }
}
