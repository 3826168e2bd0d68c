/*
 * Scrolls the help scroll view down just far enough for a newly expanded usage section to show its
 * bottom edge. It runs as a posted task so that the layout has finished and the section's bottom
 * already reflects the expanded height.
 */
package com.raltetix.mvagent.ui.activity.connect;

import android.view.View;

final class ScrollUsageIntoViewTask implements Runnable {

    final UsageToggleClickListener toggleListener;
    private final View usageView;

    ScrollUsageIntoViewTask(UsageToggleClickListener toggleListener, View usageView) {
        this.toggleListener = toggleListener;
        this.usageView = usageView;
    }

    @Override
    public final void run() {
        // Bottom of the visible area in content coordinates: for example, a height of 800 plus a
        // scrollY of 200 gives 1000.
        int currentScrollMaxPos =
                toggleListener.wait.helpScrollView.getHeight() +toggleListener.wait.helpScrollView.getScrollY();
        int usageEndPos = usageView.getBottom();

        if (usageEndPos - currentScrollMaxPos > 0) {
            // With a section bottom of 1150 against 1000, this scrolls by 150. When the section is
            // already fully visible, nothing scrolls.
            toggleListener.wait.helpScrollView.smoothScrollBy(0, (usageEndPos - currentScrollMaxPos));
        }
    }
}
