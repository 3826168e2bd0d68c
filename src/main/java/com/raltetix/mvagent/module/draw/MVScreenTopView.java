/*
 * Manages a singleton pair of full-screen, untouchable, translucent overlay views, added through
 * the window manager, into which a DrawChannel listener draws. getInstance creates the pair once,
 * and showView and hideView attach or detach both views. start records the visible-frame top, the
 * top activity and the display orientation, then starts a TopViewRefreshRunnable thread and asks
 * for a redraw. The update methods compare fresh readings with the stored ones and redraw, reset
 * or clear when something changed. Redraw, position and view requests go as messages to
 * drawHandler; destroy posts to positionHandler.
 */
package com.raltetix.mvagent.module.draw;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.raltetix.common.misc.BundleUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import unnamed.Logger2;

public final class MVScreenTopView {
    private static MVScreenTopView instance = null;

    protected Context mContext = null;
    protected WindowManager windowManager = null;
    /**
     * Slot 0 holds the default drawing view, slot 1 the laser view above it. Slot 1 is read
     * instead when the listener reports laser mode.
     */
    protected MVScreenTopView$DrawingView[] views = new MVScreenTopView$DrawingView[2];
    protected ActivityManager activityManager = null;
    protected Display display = null;
    protected Rect visibleFrame = null;
    protected DrawChannel listener = null;
    protected Handler positionHandler = new TopViewHandler(this);
    protected Handler drawHandler = new InvalidateHandler(this);
    /**
     * Cleared by start and restartWatchers, set by stop and stopWatchers.
     */
    protected boolean stopped;

    private MVScreenTopView(Context mContext, DrawChannel listener) {
        this.mContext = mContext;
        this.listener = listener;

        activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        visibleFrame = new Rect();

        windowManager = createWindowManager();
        // Called for its side effect: it builds both views, so views[1] exists before
        // setViewAttached or getTopPosition reads it.
        getDrawingView();
    }

    /**
     * Lazy singleton. Once an instance exists, later calls return it and ignore their context and
     * listener, until destroy clears it. The check is not synchronized.
     */
    public static MVScreenTopView getInstance(Context mContext, DrawChannel listener) {
        if (instance == null)
            instance = new MVScreenTopView(mContext, listener);
        return instance;
    }

    public final void destroy() {
        visibleFrame = null;

        if (instance != null) {
            // The old instance's position handler gets a message whose obj is Boolean false. This
            // message is sent before the static reference is dropped, so the next getInstance
            // builds a new instance.
            Message msg = Message.obtain();
            msg.obj = new Boolean(false);
            instance.positionHandler.sendMessage(msg);
        }

        instance = null;
    }

    private void refreshWindow() {
        windowManager = createWindowManager();
        getDrawingView();
    }

    private WindowManager createWindowManager() {
        WindowManager wm = null;
        // JELLY_BEAN_MR1 is API level 17; from that level on, the context's window service is used
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        else {
            // Older platforms: obtain the default window manager via reflection
            try {
                // If the reflective lookup or call fails for any reason, the catch below falls
                // back to the context's window service and logs the exception.
                Class<?> wmClass = Class.forName(BundleUtil.decode("YW5kcm9pZC52aWV3LldpbmRvd01hbmFnZXJJbXBs"));
                Method method = wmClass.getMethod(BundleUtil.decode("Z2V0RGVmYXVsdA=="));
                wm = (WindowManager) method.invoke(null);
            }
            catch (Exception e) {
                wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                Logger2.warnException(e);
            }
        }

        return wm;
    }

    /**
     * A new params object is made for each addView. FLAG_NOT_TOUCHABLE passes touches through to
     * whatever is beneath, TRANSLUCENT keeps undrawn pixels see-through, and TYPE_TOAST lets the
     * window be added without an activity.
     */
    static WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.format = PixelFormat.TRANSLUCENT;
        wlp.type = WindowManager.LayoutParams.TYPE_TOAST;
        wlp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        return wlp;
    }

    private boolean hasView() {
        return views[0] != null;
    }

    /**
     * Showing adds the drawing and laser views only when they have no parent, so repeated shows
     * don't add them twice. Hiding removes them at once and clears slot 0, so the next show builds a fresh view. Returns
     * false only without a window manager.
     */
    private synchronized boolean setViewAttached(boolean visible) {
        boolean succeeded = false;

        if (windowManager != null) {
            // getDrawingView rebuilds views[0] if an earlier hide cleared it, so children is
            // non-null here.
            MVScreenTopView$DrawingView children = (MVScreenTopView$DrawingView) getDrawingView();

            if (visible) {
                try {
                    if (children.getParent() == null) {
                        windowManager.addView(children, createLayoutParams());
                    }
                    // views[1] is never cleared on hide, so the same laser view instance is added
                    // again on each show.
                    if (views[1].getParent() == null) {
                        windowManager.addView(views[1], createLayoutParams());
                    }
                }
                catch (Exception e) {
                    Logger2.error("add view:" + e.getLocalizedMessage());
                }
            }
            else {
                try {
                    if (children != null && children.getParent() != null) {
                        windowManager.removeViewImmediate(children);
                    }
                    if (views[1].getParent() != null) {
                        windowManager.removeViewImmediate(views[1]);
                    }
                }
                catch (Exception e) {
                    Logger2.error("remove view:" + e.getLocalizedMessage());
                }
                // This runs after the try, so even a failed removal drops the default view, and
                // the next call creates a new one.
                views[0] = null;
            }

            succeeded = true;
        }

        return succeeded;
    }

    /**
     * Creates the default and laser views lazily and returns the default one. It is synchronized so concurrent callers get one instance.
     */
    protected final synchronized View getDrawingView() {
        if (views[0] == null) {
            views[0] = new MVScreenTopView$DrawingView(this, mContext);
        }
        if (views[1] == null) {
            views[1] = new MVScreenTopView$DrawLaserView(this, mContext);
        }

        return views[0];
    }

    public final void start() {
        this.stopped = false;
        // The baseline readings are taken before the watcher thread starts, so its first
        // comparisons are against current values.
        this.topPosition = getTopPosition();
        this.foregroundActivity = getTopActivityName();
        this.orientation = getOrientation();

        new Thread(new TopViewRefreshRunnable(this)).start();
        invalidate();
    }

    public final void stop() {
        this.stopped = true;
    }

    private int getOrientation() {
        return display.getOrientation();
    }

    final String getTopActivityName() {
        // Asking for one task returns at most the top task. get(0) throws if the list comes back
        // empty.
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
        return taskInfo.get(0).topActivity.getClassName();
    }

    String foregroundActivity;
    int orientation;
    short topPosition;
    short currentTop;

    String currentActivity;
    int currentOrientation;

    /**
     * Without a listener, the result is the pointer size from PhoneSizeHelper, after the helper is
     * initialised. Otherwise the view matching the listener's mode fills visibleFrame, and its top
     * is returned cast to short. For example, a frame top of 72 returns 72, and a missing view
     * returns 0.
     */
    final short getTopPosition() {
        if (listener == null) {
            PhoneSizeHelper.getInstance(mContext);
            return (short) PhoneSizeHelper.getPointerSize();
        }

        if (this.visibleFrame == null) {
            this.visibleFrame = new Rect();
        }
        // Emptying the rect first means a missing view gives 0 instead of a stale top from the
        // last call.
        this.visibleFrame.setEmpty();

        if (listener.isLaserCurrent()) {
            if (views[1] != null) {
                views[1].getWindowVisibleDisplayFrame(this.visibleFrame);
            }
        }
        else if (views[0] != null) {
            views[0].getWindowVisibleDisplayFrame(this.visibleFrame);
        }

        return (short) this.visibleFrame.top;
    }

    /**
     * Example: stored 0 and fresh 72 make topPosition 72, and invalidate queues a redraw. Equal
     * values do nothing.
     */
    void updateTopPosition() {
        this.currentTop = getTopPosition();
        if (this.topPosition != this.currentTop) {
            this.topPosition = this.currentTop;
            invalidate();
        }
    }

    void updateActivity() {
        if (this.listener == null) {
            return;
        }
        this.currentActivity = getTopActivityName();
        // foregroundActivity must have been set by start or resetWatchers first; otherwise equals
        // is called on null.
        if (!this.foregroundActivity.equals(this.currentActivity)) {
            this.foregroundActivity = this.currentActivity;
            // A change of foreground activity is handled on a new thread by ResetDrawRunnable, and
            // the caller does not wait for it.
            new Thread(new ResetDrawRunnable(this)).start();
        }
    }

    void updateOrientation() {
        if (this.listener == null) {
            return;
        }
        this.currentOrientation = getOrientation();
        if (this.orientation != this.currentOrientation) {
            this.orientation = this.currentOrientation;
            // An orientation change, for example from 0 to 1, is handled on a new thread by
            // ClearDrawRunnable.
            new Thread(new ClearDrawRunnable(this)).start();
        }
    }

    private void resetWatchers() {
        this.topPosition = getTopPosition();
        this.foregroundActivity = getTopActivityName();
        this.orientation = getOrientation();

        new Thread(new TopViewRefreshRunnable(this)).start();
    }

    /**
     * Differs from resetWatchers only in clearing stopped before it takes the baseline readings.
     */
    private void restartWatchers() {
        this.stopped = false;
        this.topPosition = getTopPosition();
        this.foregroundActivity = getTopActivityName();
        this.orientation = getOrientation();

        new Thread(new TopViewRefreshRunnable(this)).start();
    }

    private void stopWatchers() {
        this.stopped = true;
    }

    /**
     * Synchronized on the instance, the same lock used by setViewAttached and getDrawingView, so a
     * draw cannot interleave with attaching or detaching views.
     */
    protected final synchronized void onDrawCanvas(Canvas canvas) {
        if (listener != null) {
            listener.drawAll(canvas);
        }
    }

    protected final synchronized void drawShapes(Canvas canvas) {
        if (listener == null) {
            return;
        }

        ArrayList<DrawObject> objects = listener.getDrawObjects();

        // A null or empty list returns before any position work or drawing.
        if (objects == null || objects.size() <= 0) {
            return;
        }

        // The return value is discarded. The call runs for its side effect of refreshing
        // visibleFrame from the view of the current mode.
        getTopPosition();

        for (DrawObject obj : objects) {
            if (obj != null) {
                // Null entries in the list are skipped, and the rest draw in list order.
                obj.draw(canvas);
            }
        }
    }

    public final void showView() {
        setViewAttached(true);
    }

    public final void hideView() {
        setViewAttached(false);
    }

    public final void invalidate() {
        Message msg = Message.obtain();
        // arg1 tells drawHandler which request this is: 3 for a redraw here, 7 for a position
        // update, 9 for a view update.
        msg.arg1 = 3;

        this.drawHandler.sendMessage(msg);
    }

    public final void requestPositionUpdate() {
        Message msg = Message.obtain();
        msg.arg1 = 7;
        this.drawHandler.sendMessage(msg);
    }

    public final void requestViewUpdate() {
        Message msg = Message.obtain();
        msg.arg1 = 9;
        this.drawHandler.sendMessage(msg);
    }
}
