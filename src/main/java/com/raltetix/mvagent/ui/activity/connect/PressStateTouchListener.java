/*
 * Turns touch events into a visible pressed state and a click. A down event marks the view
 * pressed, an up event clicks it and clears the state, and a cancel event only clears the state.
 */
package com.raltetix.mvagent.ui.activity.connect;

import android.view.MotionEvent;
import android.view.View;

final class PressStateTouchListener implements View.OnTouchListener {
    final ConnectWait wait;

    PressStateTouchListener(ConnectWait wait) {
        this.wait = wait;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setPressed(true);
                break;

            case MotionEvent.ACTION_UP:
                // No break after the click: control falls through so that lifting the finger also
                // clears the pressed state.
                view.performClick();

            case MotionEvent.ACTION_CANCEL:
                view.setPressed(false);
                break;
        }

        // Every event is consumed, so the view's own touch handling never runs and the click must
        // be fired by hand above.
        return true;
    }
}
