package com.raltetix.mvagent.ui.activity.connect;

import com.raltetix.mvagent1.R;

import unnamed.Logger2;

/**
 * Restores the static image.
 */
final class StopStatusAnimationTask implements Runnable {
    final ConnectWait wait;

    /**
     * Instantiates a new stop status animation task.
     *
     * @param wait the wait
     */
    StopStatusAnimationTask(ConnectWait wait) {
        this.wait = wait;
    }

    @Override
    public final void run() {
        Logger2.verbose("stopStatusAnimation");
        // Replacing the background drops the running AnimationDrawable, which ends the animation.
        wait.statusAnimation.setBackgroundResource(R.drawable.img_home_relay);
    }
}
