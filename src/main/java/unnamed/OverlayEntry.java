/*
 * Holds one overlay's id, its anchor view, the overlay view itself and placement flag bits;
 * destroy drops both view references.
 */
package unnamed;

import android.view.View;

/**
 * 팝업정보를 관리한다<br>
 * 
 */
public final class OverlayEntry {
    final OverlayWindowManager owner;

    public int id;

    public View targetView;

    public View overlayView;

    public int flags;

    /**
     * 생성자
     */
    public OverlayEntry(OverlayWindowManager owner) {
        this.owner = owner;
        this.id = 0;
        this.flags = 0;
        this.targetView = null;
        this.overlayView = null;
    }

    public final void destroy() {
        this.targetView = null;
        this.overlayView = null;
    }
}
