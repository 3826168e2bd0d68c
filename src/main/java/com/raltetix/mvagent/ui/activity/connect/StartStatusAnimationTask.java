package com.raltetix.mvagent.ui.activity.connect;

import android.graphics.drawable.AnimationDrawable;

import com.raltetix.mvagent1.R;

import unnamed.Logger2;

/**
 * Task that starts the status animation.
 */
final class StartStatusAnimationTask implements Runnable {
    /**
     * Runs on the thread it is posted to. It must reach the UI thread because it touches views.
     */
    final ConnectWait wait;

    /**
     * Instantiates a new start status animation task.
     *
     * @param wait the wait
     */
    StartStatusAnimationTask(ConnectWait wait) {
        this.wait = wait;
    }

    @Override
    public final void run() {
        Logger2.verbose("startStatusAnimation");
        // status_animation must be an animation-list drawable, or the cast to AnimationDrawable on
        // the next line throws.
        wait.statusAnimation.setBackgroundResource(R.drawable.status_animation);
        ((AnimationDrawable) wait.statusAnimation.getBackground()).start();
        // Forces a redraw so the first frame shows at once.
        wait.statusAnimation.invalidate();
    }
}
