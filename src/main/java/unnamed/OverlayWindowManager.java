/*
 * Shows overlay views as separate windows placed relative to anchor views, or full screen, or
 * centered, through the activity's WindowManager. addEntry registers entries by id in a Hashtable.
 * refresh then attaches each unattached view with default top-left parameters and posts this
 * Runnable on a Handler. run reads each anchor's on-screen rectangle into the shared Rect and
 * turns the entry's flag bits into x, y and size for updateViewLayout. remove and removeAll detach
 * views and drop entries, and destroy clears all references, after which addEntry does nothing.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.raltetix.mvagent.ui.activity.MVAbstractActivity;

import java.util.Enumeration;
import java.util.Hashtable;

public final class OverlayWindowManager implements Runnable {

    /**
     * Scratch rectangle reused by run for each anchor's visible bounds; a value holds only within
     * one loop pass.
     */
    private Rect map = null;

    /**
     * Placement flags are distinct bits and may be ORed together: flagBelow | flagCenterX centers
     * the overlay under its anchor.
     */
    public static final int flagAbove = 1;

    public static final int flagAlignRight = 2;

    public static final int flagAlignLeft = 4;

    public static final int flagBelow = 8;

    public static final int flagCenterX = 16;

    public static final int flagCenterY = 32;

    /**
     * Takes precedence over the other anchor flags: the overlay gets the anchor's width and
     * height, placed at its top-left corner.
     */
    public static final int flagFillTarget = 64;

    /**
     * flagFullScreen and flagCenterScreen are only consulted when an entry has no anchor view.
     */
    public static final int flagFullScreen = 128;

    public static final int flagCenterScreen = 256;

    private WindowManager windowManager = null;

    private Hashtable infoList = null;

    /**
     * Created with the manager, so it posts to the Looper of the thread that built the manager.
     */
    private Handler handler = new Handler();

    public OverlayWindowManager(MVAbstractActivity activity) {
        infoList = new Hashtable();
        windowManager = activity.getWindowManager();
        map = new Rect();
    }

    /**
     * removeAll runs before windowManager is nulled, because remove detaches views through it.
     */
    public final synchronized void destroy() {
        handler = null;
        if (handler != null) {
            handler.removeCallbacks(this);
            handler = null;
        }
        removeAll();
        infoList = null;
        map = null;
        windowManager = null;
    }

    /**
     * Overlay 정보 전체 삭제한다
     */
    public final void removeAll() {
        // Each entry is detached through remove and then cleared; the final clear empties the
        // table whatever remove did.
        if (infoList != null) {
            Enumeration elem = infoList.elements();
            while (elem.hasMoreElements()) {
                OverlayEntry entry = (OverlayEntry) elem.nextElement();
                remove(entry.id);
                entry.destroy();
            }
            infoList.clear();
        }
    }

    /**
     * Overlay 정보 해당 항목만 삭제한다
     */
    public final synchronized void remove(int id) {
        // The WindowManager only gets a removeView call for an overlay whose view has a parent,
        // that is, one attached by refresh; an unknown id does nothing.
        if (infoList.containsKey(id)) {
            OverlayEntry entry = (OverlayEntry) infoList.remove(id);
            if (entry.overlayView.getParent() != null) {
                windowManager.removeView(entry.overlayView);
            }
            entry.destroy();
        }
    }

    /**
     * Overlay 정보를 추가한다
     */
    public final synchronized void addEntry(int id, View overlay, View anchor,
            int location) {
        // An id already present is ignored, so the first overlay and its flags stay. The view's
        // tag is set to its entry so that code holding the view can reach it.
        if (infoList != null && !infoList.containsKey(id)) {
            OverlayEntry entry = new OverlayEntry(this);
            entry.id = id;
            entry.targetView = anchor;
            entry.flags = location;

            infoList.put(id, entry);
            entry.overlayView = overlay;
            entry.overlayView.setTag(entry);
        }
    }

    /**
     * Views already in a window keep their parameters; new ones start at top-left with wrap size
     * until run places them.
     */
    private View attachView(View overlayView) {
        WindowManager.LayoutParams params;

        if (overlayView.getParent() == null) {
            params = createLayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
            windowManager.addView(overlayView, params);
        }
        return overlayView;
    }

    @Override
    public final void run() {
        WindowManager.LayoutParams params;
        int tempX, tempY;
        Hashtable list;

        list = infoList;
        // A run posted before destroy finds infoList null and returns.
        if (list == null)
            return;

        try {
            if (list != null) {
                Enumeration e = infoList.elements();
                while (e.hasMoreElements()) {
                    OverlayEntry entry = (OverlayEntry) e.nextElement();
                    View overlayView = entry.overlayView;
                    if (entry.targetView != null) {
                        params = createLayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT,
                                Gravity.TOP | Gravity.LEFT);
                        tempX = 0;
                        tempY = 0;

                        // The following steps use anchor bounds left 100, top 200, right 300,
                        // bottom 260 and an 80 by 40 overlay.
                        entry.targetView.getGlobalVisibleRect(map);
                        tempX = map.left;
                        tempY = map.top;
                        // With this flag the size becomes 200 by 60 at (100, 200), and every other
                        // anchor flag is ignored.
                        if (hasFlag(entry.flags, flagFillTarget)) {
                            // fillTarget
                            params.width = map.right - map.left;
                            params.height = map.bottom - map.top;
                        } else {
                            // setLocation
                            if (hasFlag(entry.flags, flagAbove)) {
                                // flagAbove gives y 160 and flagBelow y 260; both add to the
                                // anchor's top, so setting both leaves y at 220.
                                tempY -= overlayView.getHeight();
                            }
                            if (hasFlag(entry.flags, flagBelow)) {
                                tempY += map.height();
                            }
                            // Assigns rather than adds, so it overrides Above and Below: 230 - 20
                            // = 210.
                            if (hasFlag(entry.flags, flagCenterY)) {
                                tempY = map.centerY() - overlayView.getHeight()
                                        / 2;
                            }
                            // Leaves x at the anchor's left edge, 100.
                            if (hasFlag(entry.flags, flagAlignRight)) {
                                tempX += 0;
                            }
                            // Aligns the overlay's right edge with the anchor's: 100 - 80 + 200 =
                            // 220.
                            if (hasFlag(entry.flags, flagAlignLeft)) {
                                tempX = tempX - overlayView.getWidth()
                                        + map.width();
                            }
                            // Assigns, so it overrides both align flags: 200 - 40 = 160.
                            if (hasFlag(entry.flags, flagCenterX)) {
                                tempX = map.centerX() - overlayView.getWidth()
                                        / 2;
                            }
                        }
                    } else if (hasFlag(entry.flags, flagFullScreen)) {
                        // Fills the screen at origin; gravity and size alone place it, so x and y
                        // stay 0.
                        params = createLayoutParams(LayoutParams.FILL_PARENT,
                                LayoutParams.FILL_PARENT,
                                Gravity.TOP | Gravity.LEFT);
                        tempX = 0;
                        tempY = 0;
                    } else if (hasFlag(entry.flags, flagCenterScreen)) {
                        params = createLayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                        tempX = 0;
                        tempY = 0;
                    } else {
                        params = createLayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT,
                                Gravity.TOP | Gravity.LEFT);
                        tempX = 0;
                        tempY = 0;
                    }
                    // Offsets use the overlay's current size, and a view not yet laid out reports
                    // 0 by 0, so it sits at the unadjusted anchor corner until a later invalidate.
                    params.y = tempY;
                    params.x = tempX;

                    Logger2.verbose("layoutParams.x(" + params.x
                            + "), layoutParams.y(" + params.y
                            + "), layoutParams.width(" + params.width
                            + "), layoutParams.height(" + params.height + "), ");

                    // updateViewLayout needs the view to be attached already, which is why refresh
                    // attaches first. One failure is logged and ends the pass for the remaining
                    // entries.
                    windowManager.updateViewLayout(overlayView, params);
                }
            }
        } catch (Exception e) {
            Logger2.debugException(e);
        }
    }

    /**
     * Call after addEntry and whenever anchors move: it attaches new views at once, then queues
     * run.
     */
    public final synchronized void refresh() {
        attachAll();
        invalidate();
    }

    /**
     * Posts instead of running directly, so positioning happens later on the Handler's thread.
     */
    public final void invalidate() {
        if (handler != null) {
            handler.post(this);
        }
    }

    /**
     * Tests that every bit of flag is set; for these single-bit flags that is the same as a
     * nonzero AND.
     */
    private static boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }

    /**
     * FLAG_NOT_FOCUSABLE keeps key focus with the activity, and FLAG_LAYOUT_NO_LIMITS lets x and y
     * place the window partly off screen, as flagAbove can.
     */
    private static LayoutParams createLayoutParams(int width, int height,
            int gravity) {
        WindowManager.LayoutParams params;
        params = new WindowManager.LayoutParams();
        params.width = width;
        params.height = height;
        params.x = 0;
        params.y = 0;
        params.gravity = gravity;
        params.format = android.graphics.PixelFormat.TRANSLUCENT;
        params.type = android.view.WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        params.flags = LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | LayoutParams.FLAG_NOT_FOCUSABLE;
        return params;
    }

    private synchronized void attachAll() {
        {
            Enumeration elem = infoList.elements();
            while (elem.hasMoreElements()) {
                OverlayEntry entry = (OverlayEntry) elem.nextElement();
                Logger2.verbose("attachWindow : " + entry.id);
                attachView(entry.overlayView);
            }
        }
    }

    /**
     * Logs the count at debug level on each call, and returns false after destroy.
     */
    public final boolean hasEntries() {
        boolean res = false;
        if (infoList != null) {
            Logger2.debug("infoList.size() : " + infoList.size());
            if (infoList.size() > 0) {
                res = true;
            }
        }
        return res;
    }
}
