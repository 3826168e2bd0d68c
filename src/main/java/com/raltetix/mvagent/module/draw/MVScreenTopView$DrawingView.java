/*
 * Base overlay view for MVScreenTopView. onDraw hands the canvas to the owning top view, which
 * passes it to its listener's drawAll when a listener is set. The mode field tells default (0)
 * from laser (1).
 */
package com.raltetix.mvagent.module.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class MVScreenTopView$DrawingView extends View {

    protected static final int MODE_DEFAULT = 0;
    protected static final int MODE_LASER = 1;
    protected Paint paint;

    final MVScreenTopView topView;
    protected int mode = MODE_DEFAULT;

    public MVScreenTopView$DrawingView(MVScreenTopView view, Context context) {
        super(context);

        topView = view;
        mode = MODE_DEFAULT;
    }

    @Override
    public void onDraw(Canvas canvas) {
        topView.onDrawCanvas(canvas);
    }
}
