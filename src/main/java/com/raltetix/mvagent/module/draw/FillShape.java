/*
 * DrawSegment subtype that can only be constructed privately, from a first point, a last point and
 * a paint.
 */
package com.raltetix.mvagent.module.draw;

import android.graphics.Paint;

final class FillShape extends DrawSegment {
    private FillShape(ShortPoint first, ShortPoint last, Paint p) {
        super(first, last, p);
    }
}
