/*
 * Laser-mode overlay view. It sets mode 1 and draws by asking the top view to render the
 * listener's draw objects, not the whole canvas.
 */
package com.raltetix.mvagent.module.draw;

import android.content.Context;
import android.graphics.Canvas;

public class MVScreenTopView$DrawLaserView extends MVScreenTopView$DrawingView {

    final MVScreenTopView topView;

    MVScreenTopView$DrawLaserView(MVScreenTopView view, Context context) {
        super(view, context);

        topView = view;
        super.mode = 1;
    }

    @Override
    public void onDraw(Canvas canvas) {
        topView.drawShapes(canvas);
    }
}
