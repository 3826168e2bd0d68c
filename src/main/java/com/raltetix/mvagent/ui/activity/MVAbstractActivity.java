/*
 * Base activity that subclasses extend to get a shared header bar, a single background task
 * runner, tooltip and guide overlays, and a slide-out option menu. startTask runs doTask on a new
 * worker thread. That thread posts messages to mHandler, which on the main thread shows or
 * dismisses a progress dialog and calls onProgressComplete or onTaskError. The activity reports
 * its lifecycle to the AgentHost application and registers statusListener with AgentManager only
 * while resumed. The header views, overlays and menu are reached through lazily looked-up views
 * and fields that onDestroy nulls, so most helpers check for null and do nothing after teardown.
 * When the locale changes, the user's current data is saved and the app restarts at
 * SplashActivity.
 */
package com.raltetix.mvagent.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltetix.mvagent.AgentHost;
import com.raltetix.mvagent.AgentManager;
import com.raltetix.mvagent.MessageHandler;
import com.raltetix.mvagent.config.ToastUtil;
import com.raltetix.mvagent.ui.activity.setting.ResetDevice;
import com.raltetix.mvagent.ui.activity.splash.SplashActivity;
import com.raltetix.mvagent.ui.dialog.DialogFactory;
import com.raltetix.mvagent.ui.dialog.MessageDialogBuilder;
import com.raltetix.mvagent.ui.dialog.ProgressDialog;
import com.raltetix.mvagent1.R;

import unnamed.CodedException;
import unnamed.DeviceInfo;
import unnamed.ErrorClassifier;
import unnamed.Logger2;
import unnamed.MenuItem;
import unnamed.MenuItemSelectListener;
import unnamed.OverlayWindowManager;
import unnamed.SlideMenu;

/**
 * The class is the Handler.Callback for mHandler, the Runnable each worker thread runs, the cancel
 * listener of its progress dialogs, and the listener of its own slide menu.
 */
public abstract class MVAbstractActivity
        extends Activity
        implements DialogInterface.OnCancelListener, Handler.Callback, Runnable, MenuItemSelectListener {
    /**
     * The literals 000, 001 and 002 are octal but equal 0, 1 and 2. handleMessage, onCreateDialog
     * and onPrepareDialog only handle ids 0 and 1, so a task started with any other id shows no
     * progress dialog.
     */
    public static final int     MSG_PROGRESS_DIALOG_A 				= 000;
    public static final int     MSG_PROGRESS_DIALOG_B 				= 001;
    public static final int     MSG_PROGRESS_DIALOG_C 				= 002;
    /**
     * Private message codes for worker-to-main-thread traffic; handleMessage switches on the same
     * values written as the literals 800, 900 and 999.
     */
    private final int           MSG_PROGRESS_UPDATE 				= 800;
    private final int           MSG_TASK_COMPLETE 					= 900;
    private final int           MSG_TASK_ERROR 						= 999;
    private TextView            depthTextView 						= null;
    private TextView            stateTextView 						= null;
    Button                      helpButton 							= null;
    Button                      menuButton 							= null;
    private LinearLayout        titleLayout 						= null;
    private String              titleText 							= null;
    private String              subtitleText 						= null;
    private boolean             helpVisible 						= false;
    private boolean             menuVisible 						= false;
    private boolean             listenerEnabled 					= false;
    protected ProgressBar       progressBar 						= null;
    /**
     * Public value that run passes as the argument of doTask and as arg1 of the progress,
     * completion and error messages. It stays 0 unless a subclass sets it, and onDestroy resets it
     * to 0.
     */
    public int                  progressValue 						= 0;
    /**
     * Dialog id used by run to show the progress dialog before doTask and dismiss it afterwards.
     */
    private int                 taskWhat 							= 0;
    /**
     * Read by onPrepareDialog each time the progress dialog is shown, so it follows the latest
     * startTask call.
     */
    private boolean             progressVisible 					= false;
    /**
     * Created in onCreate on the main thread, so messages the worker posts are handled there.
     * After onDestroy it is null, and every send helper then drops its message.
     */
    private Handler             mHandler 							= null;
    private Thread              workerThread 						= null;
    private String              localeName 							= null;
    private AgentHost           agentApp 							= null;
    private OverlayWindowManager tooltipOverlay 					= null;
    private OverlayWindowManager guideOverlay 						= null;
    SlideMenu                   optionMenu 							= null;
    /**
     * True from startTask until the worker's run ends; while true, dispatchTouchEvent swallows
     * every touch.
     */
    private boolean             taskRunning 						= false;
    /**
     * Starting tooltip count used by shouldShowTooltip only when no count has been stored yet for
     * this activity class.
     */
    private int                 tooltipCount 						= 1;
    /**
     * Registered with AgentManager in onResume when listenerEnabled is true, and cleared in
     * onPause.
     */
    private MessageHandler statusListener = new AgentStatusListener(this);
    Handler handler = new Handler(new MessageCallback(this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation request is made before the superclass creation step runs.
        applyOrientation();

        super.onCreate(savedInstanceState);
        mHandler = new Handler(this);
        // Set to true on every create. disableListener must therefore be called after
        // super.onCreate, and before onResume, to keep statusListener unregistered.
        listenerEnabled = true;
        if (this.tooltipOverlay == null) {
            this.tooltipOverlay = new OverlayWindowManager(this);
        }
        if (this.guideOverlay == null) {
            this.guideOverlay = new OverlayWindowManager(this);
        }
        if (this.optionMenu == null) {
            this.optionMenu = new SlideMenu(this);
            this.optionMenu.setListener(this);
        }
        // Null when the Application is not an AgentHost. Every agent-related helper below then
        // does nothing or returns false.
        this.agentApp = getAgentApp();
        if (this.agentApp != null) {
            this.agentApp.onActivityCreated(this);
        }
        // Saved so onConfigurationChanged can detect a locale switch by comparing display names.
        this.localeName = getResources().getConfiguration().locale.getDisplayName();
        Logger2.debug("onCreate()");
    }

    /**
     * Only affects the next onResume. A callback that is already registered stays until onPause
     * clears it.
     */
    public final void disableListener() {
        this.listenerEnabled = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls agentApp.onActivityStarted with this activity. finish calls it as well, so a
        // finished activity reports twice unless agentApp is already null.
        detachFromAgent(this);

        if (this.tooltipOverlay != null) {
            this.tooltipOverlay.destroy();
            this.tooltipOverlay = null;
        }
        if (this.guideOverlay != null) {
            this.guideOverlay.destroy();
            this.guideOverlay = null;
        }
        if (this.optionMenu != null) {
            this.optionMenu.destroy();
            this.optionMenu = null;
        }
        // Clearing these fields makes later calls from a still-running worker or a late listener
        // fall through their null checks.
        this.helpVisible = false;
        this.menuVisible = false;
        this.progressVisible = false;
        this.progressValue = 0;
        this.taskWhat = 0;
        this.mHandler = null;
        this.agentApp = null;
        this.localeName = null;
        this.depthTextView = null;
        this.stateTextView = null;
        this.helpButton = null;
        this.menuButton = null;
        this.titleLayout = null;
        this.titleText = null;
        this.subtitleText = null;
        this.workerThread = null;
        this.progressBar = null;
        this.agentApp = null;
        this.localeName = null;
        this.taskRunning = false;
        Logger2.debug("onDestroy()");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger2.debug("newConfig.locale.getDisplayName(" + newConfig.locale.getDisplayName() + "),  localeDisplayName(" + this.localeName + ")");
        // If the activity was built under one locale and the name now differs, the user's data is
        // saved, SplashActivity is started and this activity finishes. The new name is stored so
        // that a repeat callback with the same locale does nothing.
        if (!newConfig.locale.getDisplayName().equals(this.localeName)) {
            Logger2.info("savedCurrentData");
            if (DeviceInfo.getCurrentUser().hasCurrentData()) {
                DeviceInfo.getCurrentUser().saveCurrentData(this);
            }
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            this.localeName = getResources().getConfiguration().locale.getDisplayName();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Overlay entries are refreshed only when focus is gained, not when it is lost.
        if (hasFocus) {
            if (this.tooltipOverlay != null) {
                this.tooltipOverlay.refresh();
            }
            refreshGuides();
        }
    }

    private void showTip(int id, View view, View tooltipView, int gravity) {
        if (this.tooltipOverlay != null) {
            this.tooltipOverlay.addEntry(id, view, tooltipView, gravity);
        }
    }

    protected final void showGuide(int id, View view, View guideView, int gravity) {
        if (this.guideOverlay != null) {
            this.guideOverlay.addEntry(id, view, guideView, gravity);
        }
    }

    protected final void removeTip(int id) {
        if (this.tooltipOverlay != null) {
            this.tooltipOverlay.remove(id);
        }
    }

    /**
     * onGuidesRemoved runs only if the guide overlay still exists.
     */
    protected final void clearGuides() {
        if (this.guideOverlay != null) {
            this.guideOverlay.removeAll();
            onGuidesRemoved();
        }
    }

    private void refreshTips() {
        if (this.tooltipOverlay != null) {
            this.tooltipOverlay.refresh();
        }
    }

    /**
     * These two guide methods synchronize on the activity, the same lock used by the attribute and
     * reset helpers below.
     */
    protected final synchronized void invalidateGuides() {
        if (this.guideOverlay != null) {
            this.guideOverlay.invalidate();
        }
    }

    public final synchronized void refreshGuides() {
        if (this.guideOverlay != null) {
            this.guideOverlay.refresh();
        }
    }

    /**
     * Follows the same save-and-restart steps as a locale change, without updating localeName.
     */
    private void restartSplash() {
        Logger2.info("savedCurrentData");
        if (DeviceInfo.getCurrentUser().hasCurrentData()) {
            DeviceInfo.getCurrentUser().saveCurrentData(this);
        }
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    /**
     * The -1 title keeps the current title text unchanged, and both header buttons are hidden.
     */
    protected final void setSubtitleRes(int subtitle) {
        setHeaderRes(-1, subtitle, false, false);
    }

    protected final void setSubtitleResWithButtons(int subtitle) {
        setHeaderRes(-1, subtitle, true, true);
    }

    /**
     * A resource id of -1 keeps the stored text as it is; it does not clear it. For example,
     * setHeaderRes(-1, s, true, false) replaces only the subtitle, shows the menu button and hides
     * help.
     */
    protected final void setHeaderRes(int title, int subtitle, boolean visibleMenu, boolean visibleHelp) {
        if (title != -1) {
            this.titleText = getResources().getString(title);
        }
        if (subtitle != -1) {
            this.subtitleText = getResources().getString(subtitle);
        }
        this.helpVisible = visibleHelp;
        this.menuVisible = visibleMenu;
        refreshHeaderViews();
    }

    /**
     * Unlike setSubtitleRes, this passes a null title, which clears the title text.
     */
    private void setPath(String text) {
        setHeader(null, text, false, false);
    }

    private void setSubtitleText(String subtitle, boolean visibleMenu, boolean visibleHelp) {
        setHeader(null, subtitle, visibleMenu, visibleHelp);
    }

    /**
     * Null or empty strings are stored as given, and refreshHeaderViews treats both as absent.
     */
    protected final void setHeader(String title, String subtitle, boolean visibleMenu, boolean visibleHelp) {
        this.titleText = title;
        this.subtitleText = subtitle;
        this.helpVisible = visibleHelp;
        this.menuVisible = visibleMenu;
        refreshHeaderViews();
    }

    @Override
    public void finish() {
        // Reports to the host before the superclass finish, mirroring onDestroy.
        detachFromAgent(this);
        super.finish();
    }

    private void detachFromAgent(MVAbstractActivity activity) {
        if (this.agentApp != null) {
            this.agentApp.onActivityStarted(activity);
        }
    }

    public final void registerAgent() {
        if (this.agentApp != null) {
            this.agentApp.onActivityResumed(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger2.verbose("onPause");
        // Clears the secondary callback so status updates stop arriving while the activity is not
        // in the foreground.
        AgentManager.getInstance().setSecondaryCallback((MessageHandler)null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger2.verbose("onStop");
    }

    /**
     * Views are looked up once and cached, and click listeners are attached only at that first
     * lookup. Visibility 0 is View.VISIBLE and 8 is View.GONE: the title layout is shown and the
     * title_div divider is hidden when either text exists, and the reverse when neither does.
     */
    private void refreshHeaderViews() {
        if (hasText(this.titleText) || hasText(this.subtitleText)) {
            if (this.titleLayout == null) {
                this.titleLayout = (LinearLayout) findViewById(R.id.title_layout);
            }
            if (this.titleLayout != null) {
                this.titleLayout.setVisibility(0);
                LinearLayout llDivTitle = (LinearLayout) findViewById(R.id.title_div);
                if (llDivTitle != null) {
                    llDivTitle.setVisibility(8);
                }
            }
        } else {
            if (this.titleLayout == null) {
                this.titleLayout = (LinearLayout) findViewById(R.id.title_layout);
            }
            if (this.titleLayout != null) {
                this.titleLayout.setVisibility(8);
                LinearLayout llDivTitle = (LinearLayout) findViewById(R.id.title_div);
                if (llDivTitle != null) {
                    llDivTitle.setVisibility(0);
                }
            }
        }
        // Text views are only updated when their string has text. An empty title or subtitle
        // leaves the view's previous text and visibility as they were.
        if (hasText(this.titleText)) {
            if (this.depthTextView == null) {
                this.depthTextView = (TextView) findViewById(R.id.common_state_depth);
                if (this.depthTextView != null) {
                    this.depthTextView.setOnClickListener(new TitleClickListener(this));
                }
            }
            if (this.depthTextView != null) {
                this.depthTextView.setText(this.titleText);
                this.depthTextView.setVisibility(0);
            }
        }
        if (hasText(this.subtitleText)) {
            if (this.stateTextView == null) {
                this.stateTextView = (TextView) findViewById(R.id.common_state);
            }
            if (this.stateTextView != null) {
                this.stateTextView.setText(this.subtitleText);
                this.stateTextView.setVisibility(0);
                if (hasText(this.titleText)) {
                    // Gravity 19 is applied only when a title is shown alongside the subtitle.
                    this.stateTextView.setGravity(19);
                }
            }
        }
        // Button visibility follows the flags every time, but a button that was never looked up
        // can only be hidden after it has been shown once.
        if (this.helpVisible) {
            if (this.helpButton == null) {
                this.helpButton = (Button) findViewById(R.id.help_button);
                if (this.helpButton != null) {
                    this.helpButton.setOnClickListener(new HelpClickListener(this));
                }
            }
            if (this.helpButton != null) {
                this.helpButton.setVisibility(0);
            }
        } else if (this.helpButton != null) {
            this.helpButton.setVisibility(8);
        }
        if (this.menuVisible) {
            if (this.menuButton == null) {
                this.menuButton = (Button) findViewById(R.id.menu_button);
                if (this.menuButton != null) {
                    this.menuButton.setOnClickListener(new MenuClickListener(this));
                }
            }
            if (this.menuButton != null) {
                this.menuButton.setVisibility(0);
            }
        } else if (this.menuButton != null) {
            this.menuButton.setVisibility(8);
        }
    }

    protected final void addMenuItem(MenuItem item) {
        if (this.optionMenu != null) {
            this.optionMenu.addItem(item);
        }
    }

    @Override
    protected void onResume() {

        Logger2.verbose("onResume");
        // The header is re-applied on each resume, using whatever texts and flags were last set.
        refreshHeaderViews();
        super.onResume();
        if (this.listenerEnabled) {
            AgentManager.getInstance().setSecondaryCallback(this.statusListener);
        }
    }

    /**
     * Callable from the worker thread, because the message is posted to the main-thread handler.
     * The Boolean in obj selects showing (true) or dismissing (false) dialog id what.
     */
    public final void sendDialogMessage(int what, boolean visible) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = Boolean.valueOf(visible);

        if(this.mHandler != null) {
            this.mHandler.sendMessage(msg);
        }

    }

    /**
     * The message code is always MSG_TASK_ERROR. The caller's value travels in arg1 and the
     * exception in obj, and handleMessage passes both to onTaskError.
     */
    private void sendErrorMessage(int what, Exception e) {
        Message msg = Message.obtain();
        msg.what = this.MSG_TASK_ERROR;
        msg.arg1 = what;
        msg.obj = e;
        if (this.mHandler != null) {
            this.mHandler.sendMessage(msg);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            boolean isVisible;
            switch (msg.what) {
                case 0:
                case 1:
                    isVisible = (Boolean) msg.obj;
                    Logger2.debug("isVisible : " + isVisible);
                    // dismissDialog throws for an id that was never shown through showDialog, and
                    // this catch absorbs that case.
                    try {
                        if (isVisible) {
                            showDialog(msg.what);
                            break;
                        }
                        dismissDialog(msg.what);
                        break;
                    } catch (Exception e) {
                        break;
                    }
                case 800:
                    int i = msg.arg1;
                    break;
                case 900:
                    onProgressComplete(msg.arg1);
                    break;
                case 999:
                    // For a retryable error with a stored device email, the user is logged out and
                    // ResetDevice opens with that email; onTaskError is then skipped. With an
                    // empty email, or a non-retryable error, onTaskError receives arg1 and the
                    // exception.
                    boolean phandle = false;
                    if (ErrorClassifier.isRetryableError((Exception) msg.obj)) {
                        String registeredEmailTmp = getSharedPreferences("raltetix_mvagent_reg_device_info", 0).getString("reg_key_device_email", "");
                        if (!registeredEmailTmp.equals("")) {
                            DeviceInfo.getCurrentUser().logout();
                            Intent intent = new Intent(this, ResetDevice.class);
                            intent.putExtra("extra_key_called_splash", true);
                            intent.putExtra("extra_key_reset_device", true);
                            intent.putExtra("extra_key_email", registeredEmailTmp);
                            startActivity(intent);
                            phandle = true;
                        }
                    }
                    if (!phandle) {
                        onTaskError(msg.arg1, (Exception) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e2) {
            Logger2.warnException(e2);
        }
        return false;
    }

    /**
     * Applies the same retryable-error check and ResetDevice launch as the MSG_TASK_ERROR case of
     * handleMessage. It returns true only when that launch happened.
     */
    private boolean handleResetError(Exception e) {
        boolean handle = false;
        if (ErrorClassifier.isRetryableError(e)) {
            String registeredEmail = getRegisteredEmail(this);
            if (!registeredEmail.equals("")) {
                DeviceInfo.getCurrentUser().logout();
                Intent intent = new Intent(this, ResetDevice.class);
                intent.putExtra("extra_key_called_splash", true);
                intent.putExtra("extra_key_reset_device", true);
                intent.putExtra("extra_key_email", registeredEmail);
                startActivity(intent);
                handle = true;
            }
        }
        return handle;
    }

    /**
     * Returns an empty string when no device email is stored, and callers treat the empty string
     * as not registered.
     */
    private static String getRegisteredEmail(Context context) {
        return context.getSharedPreferences("raltetix_mvagent_reg_device_info", 0).getString("reg_key_device_email", "");
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 0:
            case 1:
                Logger2.debug("onCreateDialog HANDLER_WHAT_PROGRESS");
                // Dialog ids 0 and 1 get a dialog from DialogFactory, with this activity as cancel
                // listener. Any other id falls back to Activity, which returns null.
                dialog = new DialogFactory(this).createDialog(id);
                dialog.setOnDismissListener(new DialogDismissListener(this));
                dialog.setOnCancelListener(this);
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case 0:
            case 1:
                // Runs before every showDialog of ids 0 and 1. The transparency therefore follows
                // progressVisible from the most recent startTask, and the spinner is made visible
                // each time.
                Logger2.debug("onPrepareDialog HANDLER_WHAT_PROGRESS");
                ((ProgressDialog) dialog).setTransparent(this.progressVisible);
                ((ProgressBar) dialog.findViewById(R.id.progcircle)).setVisibility(0);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public final void run() {
        // Runs on the worker thread. The steps are: show dialog taskWhat, post a progress message,
        // run doTask, then post completion, or post an error if doTask throws. In both outcomes
        // the dialog is dismissed and taskRunning is cleared.
        Thread.yield();
        sendDialogMessage(this.taskWhat, true);
        try {
            int progress = this.progressValue;
            Message msg = Message.obtain();
            msg.what = this.MSG_PROGRESS_UPDATE;
            msg.arg1 = progress;
            if(this.mHandler != null) {
                this.mHandler.sendMessage(msg);
            }

            // doTask receives progressValue, not taskWhat. A subclass that needs the task id must
            // read it some other way.
            doTask(this.progressValue);

            sendCompleteMessage(this.progressValue);
        } catch (InterruptedException e) {
            sendErrorMessage(this.progressValue, e);
            Logger2.warn(Log.getStackTraceString(e));
        } catch (Exception e2) {
            sendErrorMessage(this.progressValue, e2);
            Logger2.warn(Log.getStackTraceString(e2));
        }
        sendDialogMessage(this.taskWhat, false);
        this.taskRunning = false;
    }

    /**
     * Blocks the calling thread on the worker Thread's own monitor until notifyWorker is called.
     * It also returns when the worker ends, because a terminating Thread notifies all waiters on
     * itself. It must not be called from the main thread while the worker needs that thread.
     */
    public final void waitWorker()  throws InterruptedException{
        if (this.workerThread != null) {
            synchronized (this.workerThread) {
                this.workerThread.wait();
            }
        }
    }

    /**
     * Interrupting only sets the worker's flag. doTask must check it or block in an interruptible
     * call for the task to stop early.
     */
    private void interruptWorker() {
        if (this.workerThread == null) {
            return;
        }

        synchronized (this.workerThread) {
            this.workerThread.interrupt();
        }

    }

    /**
     * Wakes one thread blocked in waitWorker. With no waiter the notify is lost, so a later
     * waitWorker still blocks.
     */
    public final void notifyWorker() {
        if (this.workerThread != null) {
            synchronized (this.workerThread) {
                this.workerThread.notify();
            }
        }
    }

    private void sendProgressUpdate(int what) {
        Message msg = Message.obtain();
        msg.what = this.MSG_PROGRESS_UPDATE;
        msg.arg1 = what;

        if (this.mHandler != null) {
            this.mHandler.sendMessage(msg);
        }

    }

    private void sendCompleteMessage(int what) {
        Message msg = Message.obtain();
        msg.what = this.MSG_TASK_COMPLETE;
        msg.arg1 = what;

        if (this.mHandler != null) {
            this.mHandler.sendMessage(msg);
        }
    }

    /**
     * Hook called on the main thread after doTask returns normally, with the progressValue posted
     * by run.
     */
    public void onProgressComplete(int taskWhat) {
    }

    /**
     * Hook called on the main thread when doTask throws and the error is not turned into a device
     * reset.
     */
    public void onTaskError(int what, Exception e) {
    }

    /**
     * Runs on the worker thread, so it must not touch views directly. Results are reported through
     * the completion or error hooks.
     */
    public void doTask(int what) throws InterruptedException, CodedException {
    }

    private static void noOp() {
    }

    /**
     * Only one worker is tracked at a time. A live previous worker is interrupted and dropped, but
     * its run still finishes on its own and posts its messages, including the final dismiss and
     * clearing taskRunning.
     */
    public final void startTask(int what, boolean visibleProgressDialog) {
        this.taskRunning = true;
        if (this.workerThread != null) {
            if (this.workerThread != null) {
                if (this.workerThread.isAlive()) {
                    synchronized (this.workerThread) {
                        this.workerThread.interrupt();
                    }
                }
            }
            this.workerThread = null;
        }
        this.progressVisible = visibleProgressDialog;
        this.taskWhat = what;
        this.workerThread = new Thread(this);
        this.workerThread.start();
    }

    private void stopWorker() {
        if (this.workerThread != null) {
            if (this.workerThread.isAlive()) {
                synchronized (this.workerThread) {
                    this.workerThread.interrupt();
                }
            }
        }
        this.workerThread = null;
    }

    /**
     * With no worker, the method reports interrupted (true), so a polling loop treats the absence
     * of a task as a stop request.
     */
    private boolean isInterrupted() {
        if (this.workerThread != null) {
            return this.workerThread.isInterrupted();
        }
        return true;
    }

    /**
     * Null and the empty string both count as no text; any other string, even whitespace, counts
     * as text.
     */
    protected static boolean hasText(String text) {
        if (text == null || (text != null && text.equals(""))) {
            return false;
        }
        return true;
    }

    /**
     * Only a CodedException produces a toast, which is shown long (1). Code 10101 gives the
     * network error text followed by "\n[10101]"; a server retcode its mapped message and the code.
     */
    public final boolean showExceptionToast(Exception e) {
        if (!(e instanceof CodedException)) {
            return false;
        }
        // A server retcode (below 10000) carries the web_msg_* text WebServerApi mapped it to.
        String text = ((CodedException) e).getCode() < 10000 && hasText(e.getMessage()) ? e.getMessage() : getString(getErrorMessageRes(((CodedException) e).getCode()));
        // Example: code 500 with message "Busy" yields "Busy\n[500]", while code 12345 yields the
        // exception_message text followed by "\n[12345]".
        ToastUtil.showToast(this, new StringBuilder(String.valueOf(text)).append("\n[").append(((CodedException) e).getCode()).append("]").toString(), 1);
        return true;
    }

    private AgentHost getAgentApp() {
        // The host is fetched once in onCreate and cached in agentApp, then cleared in onDestroy.
        return getApplication() instanceof AgentHost ? (AgentHost) getApplication() : null;
    }

    /**
     * Returns the same object it was given, even when there is no host and nothing was stored.
     */
    public final synchronized Object putAttribute(String tag, Object attribute) {
        if (this.agentApp != null) {
            this.agentApp.setAttribute(tag, attribute);
        }
        return attribute;
    }

    private synchronized void removeAttribute(String tag) {
        if (this.agentApp != null) {
            this.agentApp.removeAttribute(tag);
        }
    }

    private synchronized void resetAgent() {
        if (this.agentApp != null) {
            this.agentApp.onAppBackground();
        }
    }

    /**
     * A stored null is treated the same as a missing tag, so defaultValue is returned in both
     * cases.
     */
    public final synchronized Object getAttributeOr(String tag, Object defaultValue) {
        Object attribute = null;
        if (this.agentApp != null) {
            attribute = this.agentApp.getAttribute(tag);
        }
        if (attribute != null) {
            return attribute;
        }
        return defaultValue;
    }

    protected final void setAgentFlag(boolean keepAlive) {
        if (this.agentApp != null) {
            this.agentApp.setKeepAlive(keepAlive);
        }
    }

    /**
     * A non-empty title is appended in brackets below the message. For example, "Timeout" yields
     * the message text followed by "\n[Timeout]".
     */
    private void showErrorDialog(String title, int messageRes) {
        MessageDialogBuilder builder = new MessageDialogBuilder(this);
        builder.setMode(1);
        builder.setConfirmButton(getString(R.string.common_ok), new OkClickListener(this));
        builder.setTitle(getString(R.string.common_caution));
        String message = getString(messageRes);
        if (!(title == null || title.equals(""))) {
            message = new StringBuilder(String.valueOf(message)).append("\n[").append(title).append("]").toString();
        }

        builder.setMessage(message);
        builder.build().show();
    }

    /**
     * String.valueOf of an int is never null or empty, so the code is always appended. For
     * example, 10100 yields network_error_message followed by "\n[10100]".
     */
    public final void showErrorCodeDialog(int code) {
        String message = String.valueOf(code);
        int messageRes = getErrorMessageRes(code);

        MessageDialogBuilder builder = new MessageDialogBuilder(this);
        builder.setMode(1);
        builder.setConfirmButton(getString(R.string.common_ok), new OkClickListener(this));
        builder.setTitle(getString(R.string.common_caution));
        String message2 = getString(messageRes);
        if (!(message == null || message.equals(""))) {
            message2 = new StringBuilder(String.valueOf(message2)).append("\n[").append(message).append("]").toString();
        }
        builder.setMessage(message2);
        builder.build().show();
    }

    protected final void showDefaultError() {
        // Code 20000 falls into the default branch of getErrorMessageRes, so this shows
        // exception_message followed by "\n[20000]".
        showErrorCodeDialog(20000);
    }

    /**
     * Only codes 10100, 10101 and 10102 map to the network message; every other code, including
     * server retcodes, maps to exception_message.
     */
    private static int getErrorMessageRes(int code) {
        switch (code) {
            case 10100:
            case 10101:
            case 10102:
                return R.string.network_error_message;
            default:
                return R.string.exception_message;
        }
    }

    @Override
    public void onItemSelected(MenuItem item) {
        // After a menu item is chosen, the menu button's selected state is cleared.
        if (this.menuButton != null && this.optionMenu != null) {
            this.menuButton.setSelected(false);
        }
    }

    /**
     * When the menu is open, it is hidden and shown again with false arguments so the visibility
     * change appears right away.
     */
    public final void setMenuItemVisible(int type, boolean visible) {
        Logger2.debug("setMenuItemVisible : " + type + ", visible : " + visible);
        if (this.optionMenu != null) {
            this.optionMenu.setItemVisible(type, visible);
        }
        if (this.optionMenu.isShown() && this.optionMenu != null) {
            this.optionMenu.hide(false);
            this.optionMenu.show(false);
        }
    }

    private void resetOptionMenu() {
        if (this.optionMenu.isShown() && this.optionMenu != null) {
            this.optionMenu.hide(false);
            this.optionMenu.show(false);
        }
    }

    public final void hideMenuButton() {
        setMenuButtonVisibility(8);
    }

    /**
     * Whatever visibility is passed, the menu itself is hidden with hide(true), and the button's
     * selected state then follows isShown. dispatchTouchEvent relies on this by calling it with 0
     * to close the menu.
     */
    private void setMenuButtonVisibility(int visible) {
        if (this.menuButton != null) {
            this.menuButton.setVisibility(visible);
        }
        if (this.optionMenu != null) {
            this.optionMenu.hide(true);
            if (this.menuButton != null) {
                this.menuButton.setSelected(this.optionMenu.isShown());
            }
        }
    }

    public final boolean isMenuSelected() {
        if (this.optionMenu != null) {
            return this.optionMenu.isShown();
        }
        return false;
    }

    /**
     * Mirrors setMenuButtonVisibility, but opens the menu with show(true) instead of hiding it.
     */
    private void showMenuButton() {
        if (this.menuButton != null) {
            this.menuButton.setVisibility(0);
        }
        if (this.optionMenu != null) {
            this.optionMenu.show(true);
            if (this.menuButton != null) {
                this.menuButton.setSelected(this.optionMenu.isShown());
            }
        }
    }

    protected final void clickMenuButton() {
        // Does nothing until refreshHeaderViews has looked up the button with menuVisible set. The
        // click then goes through the listener attached there.
        if (this.menuButton != null && this.menuButton.getVisibility() == 0) {
            this.menuButton.performClick();
        }
    }

    /**
     * The flag values follow the bit layout noted on createTipView: 3 is down and left, 5 is down
     * and right, 10 is up and left, 12 is up and right.
     */
    private View createTipDownLeft(Context context, int title) {
        return createTipView(context, title, 3);
    }

    private View createTipDownRight(Context context, int title) {
        return createTipView(context, title, 5);
    }

    private View createTipUpLeft(Context context, int title) {
        return createTipView(context, title, 10);
    }

    private View createTipUpRight(Context context, int title) {
        return createTipView(context, title, 12);
    }

    // flag bits: 1 = down, 8 = up, 2 = left, 4 = right
    private View createTipView(Context context, int title, int flag) {
        View inflater = View.inflate(context, R.layout.layout_tip, null);
        // The first matching branch wins. A flag with neither a vertical bit nor a horizontal bit
        // keeps the layout's own background.
        if ((flag & 1) == 1 && (flag & 2) == 2) {
            inflater.setBackgroundResource(R.drawable.pop_baloonhelp_down_left);
        } else if ((flag & 1) == 1 && (flag & 4) == 4) {
            inflater.setBackgroundResource(R.drawable.pop_baloonhelp_down_right);
        } else if ((flag & 8) == 8 && (flag & 2) == 2) {
            inflater.setBackgroundResource(R.drawable.pop_baloonhelp_up_left);
        } else if ((flag & 8) == 8 && (flag & 4) == 4) {
            inflater.setBackgroundResource(R.drawable.pop_baloonhelp_up_right);
        }
        TextView textView = (TextView) inflater.findViewById(R.id.id_tool_tip_text);
        textView.setText(context.getResources().getString(title));
        // Tapping the tooltip text is handled by TooltipClickListener, which is given this
        // activity.
        textView.setOnClickListener(new TooltipClickListener(this));
        return inflater;
    }

    private static View createConnectWaitView(Context context) {
        return View.inflate(context, R.layout.layout_guide_connect_wait_bg, null);
    }

    protected static View createIconGuideView(Context context, int resId) {
        View inflater = View.inflate(context, R.layout.layout_guide_icon, null);
        inflater.setBackgroundResource(resId);
        return inflater;
    }

    protected final View createGuideCloseButton(Context context) {
        Button btn = (Button) View.inflate(context, R.layout.layout_guide_close_button, null);
        btn.setText(context.getString(R.string.guide_close));
        // The close button's listener is given this activity. clearGuides is the method that
        // removes guides and then calls onGuidesRemoved.
        btn.setOnClickListener(new GuideCloseListener(this));
        return btn;
    }

    /**
     * Hook called after clearGuides removes every guide entry.
     */
    public void onGuidesRemoved() {
    }

    protected static View createMenuGuideView(Context context) {
        return createGuideView(context, R.string.guide_tip_menu, 12);
    }

    protected static View createUsageGuideView(Context context) {
        return createGuideView(context, R.string.common_state_connect_default_usage, 5);
    }

    protected static View createInfoGuideView(Context context) {
        return createGuideView(context, R.string.common_state_connect_default_info, 3);
    }

    /**
     * 17 combines bits 1 and 16, which selects guide_arrow03 in createGuideView.
     */
    protected static View createSettingGuideView(Context context) {
        return createGuideView(context, R.string.common_state_connect_default_setting, 17);
    }

    /**
     * Tests run in order and the first match sets the arrow. For example, 5 (1|4) selects
     * guide_arrow04 and 12 (8|4) selects guide_arrow01. Other values keep the layout's own
     * background.
     */
    private static View createGuideView(Context context, int title, int direction) {
        View inflater = View.inflate(context, R.layout.layout_guide, null);
        if ((direction & 1) == 1 && (direction & 2) == 2) {
            inflater.setBackgroundResource(R.drawable.guide_arrow02);
        } else if ((direction & 1) == 1 && (direction & 4) == 4) {
            inflater.setBackgroundResource(R.drawable.guide_arrow04);
        } else if ((direction & 1) == 1 && (direction & 16) == 16) {
            inflater.setBackgroundResource(R.drawable.guide_arrow03);
        } else if ((direction & 8) == 8 && (direction & 4) == 4) {
            inflater.setBackgroundResource(R.drawable.guide_arrow01);
        }
        ((TextView) inflater.findViewById(R.id.id_guide_text)).setText(context.getResources().getString(title));
        return inflater;
    }

    // Counts down a per-activity tooltip counter; true while it has not run out.
    protected final boolean shouldShowTooltip() {
        SharedPreferences pref = getSharedPreferences("raltetix_mvagent_tooltip", 0);
        String className = getClass().getName();
        // The key is per class name, so each subclass counts separately. With the default of 1,
        // the first call stores 0 and returns true. Every later call reads 0, finds that 0 - 1 is
        // below zero, and returns false without writing.
        int count = pref.getInt(new StringBuilder("tool_tip_count_").append(className).toString(), this.tooltipCount);
        if (count - 1 < 0) {
            return false;
        }
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(new StringBuilder("tool_tip_count_").append(className).toString(), count - 1);
        editor.commit();
        return true;
    }

    /**
     * Changes only the default used before a count is stored; a count already saved in preferences
     * takes precedence.
     */
    private void setTooltipCount(int count) {
        this.tooltipCount = count;
    }

    /**
     * Default touch hook for subclasses; it returns false.
     */
    public boolean onViewTouched(View v) {
        return false;
    }

    /**
     * Both agent queries return false when there is no AgentHost.
     */
    public final boolean checkAgentState(int state) {
        if (this.agentApp != null) {
            return this.agentApp.isConnectionTypeAllowed(state);
        }
        return false;
    }

    public final boolean isAgentReady() {
        if (this.agentApp != null) {
            return this.agentApp.isReadyToClose();
        }
        return false;
    }

    /**
     * Returns the new visibility as 0 or 8. A missing view also yields 8 with nothing changed, so
     * callers cannot tell "hidden" apart from "not found".
     */
    public final int toggleViewVisibility(int id) {
        int visible = 8;
        View v = findViewById(id);
        if (v != null) {
            if (v.getVisibility() == 0) {
                v.setVisibility(8);
                visible = 8;
            } else {
                v.setVisibility(0);
                visible = 0;
            }
        }
        return visible;
    }

    public final boolean isGuideShowing() {
        if (this.guideOverlay != null) {
            return this.guideOverlay.hasEntries();
        }
        return false;
    }

    /**
     * A null or non-coded exception gives "\n[20000]". A CodedException with code 10101 gives
     * "\n[10101]".
     */
    public static String getErrorDetail(Exception e) {
        String errorDetail = "\n[";
        if (e == null || !(e instanceof CodedException)) {
            errorDetail = new StringBuilder(String.valueOf("\n[")).append(String.valueOf(20000)).toString();
        } else {
            errorDetail = new StringBuilder(String.valueOf(errorDetail)).append(String.valueOf(((CodedException) e).getCode())).toString();
        }
        return new StringBuilder(String.valueOf(errorDetail)).append("]").toString();
    }

    /**
     * True when the event lies inside the slide menu; false when there is no menu.
     */
    private boolean handleTouchOnTip(MotionEvent ev) {
        if (this.optionMenu != null) {
            return this.optionMenu.isTouchInsideMenu(ev);
        }
        return false;
    }

    // Touches are swallowed while a task runs; a touch outside the open menu closes it on release.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.taskRunning) {
            return true;
        }
        if (isMenuSelected() && (this.optionMenu != null ? !this.optionMenu.isTouchInsideMenu(ev) : true)) {
            if (ev.getAction() != 1) {
                return true;
            }
            // The closing release is then passed on to super, so the view under the finger still
            // receives it.
            setMenuButtonVisibility(0);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Called from onCreate before the superclass runs. The display metrics it reads do not take
     * part in the orientation choice.
     */
    private void applyOrientation()
    {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Extra-large screens follow the sensor; all others stay in portrait.
        if ( (this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                4 ) {
            this.setRequestedOrientation(4);
        } else {
            this.setRequestedOrientation(1);
        }
    }
}
