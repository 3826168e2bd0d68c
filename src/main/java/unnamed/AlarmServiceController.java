/*
 * Controls the agent's server service by restarting it through a delayed alarm broadcast instead
 * of starting it directly. The constructor starts a private handler thread and a WifiObserver, and
 * the observer's events reach NetworkEventListener, which calls setConnectType with the stored
 * lastPort. setConnectType records the value, stops MVService, and then arms an elapsed-realtime
 * wakeup alarm. That alarm fires a RESTART broadcast to MVObserverReceiver carrying the value as
 * "key_port". The wifi start and stop checks delegate to the AgentManager singleton. destroy
 * cancels the alarm, releases the observer and quits the handler thread before the superclass
 * teardown.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.raltetix.mvagent.AgentManager;
import com.raltetix.mvagent.ConnectionInfo;
import com.raltetix.mvagent.MVObserverReceiver;
import com.raltetix.mvagent.MVService;

public final class AlarmServiceController extends WifiServerService {
    /**
     * Gap between stopping the service and the restart alarm firing: a call at elapsed time 5000
     * ms fires at 5100 ms.
     */
    private long restartDelayMillis = 100L;

    private Observer networkObserver = null;
    private HandlerThread handlerThread = null;
    private Handler handler = null;
    /**
     * Last value passed to setConnectType or startWifiServer. It starts at -1, so a startServer
     * call before either of them schedules a restart with key_port -1.
     */
    int lastPort = -1;

    public AlarmServiceController(Context context) {
        super(context);

        // The handler runs on this dedicated thread's looper; destroy removes retryTask from it
        // and then quits the thread.
        handlerThread = new HandlerThread("Controller handlerThread");
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper());

        Logger2.debug("createObserver type(" + 0 + ")");
        networkObserver = new WifiObserver(context);
        // netListener is an initialized field, so field initialization has already set it when the
        // constructor body runs.
        networkObserver.startObserving(netListener);
    }

    @Override
    public final void destroy() {
        Logger2.verbose("destroy");

        Intent intent = new Intent(context, MVObserverReceiver.class);
        intent.setAction("com.raltetix.service.system.RESTART");
        PendingIntent sender = PendingIntent.getBroadcast(
                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The restart alarm is cancelled first, so a restart broadcast is less likely to arrive
        // while the observer and thread are being released.
        am.cancel(sender);

        Observer observers = networkObserver;
        Logger2.debug("release");
        // Only ObserverBase instances expose destroy; any other Observer is simply dropped when
        // the field is nulled.
        if (observers != null && observers instanceof ObserverBase) {
            ((ObserverBase) observers).destroy();
        }

        networkObserver = null;

        if (handler != null) {
            // Removing retryTask before quitting the thread keeps a queued retry from running
            // after teardown.
            handler.removeCallbacks(retryTask);
            handler = null;
        }

        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
        super.destroy();
    }

    private StateListener netListener = new NetworkEventListener(this);

    @Override
    public final void startServer() {
        // Restarts with the value remembered from the previous setConnectType or startWifiServer
        // call.
        setConnectType(lastPort);
    }

    @Override
    public final void setConnectType(int type) {
        lastPort = type;
        Logger2.verbose("restartServcie : " + type);
        // The service is stopped here, and the alarm brings it back restartDelayMillis later
        // through MVObserverReceiver.
        stopServer();

        Intent intent = new Intent(context, MVObserverReceiver.class);
        intent.setAction("com.raltetix.service.system.RESTART");
        intent.addCategory(context.getPackageName());
        intent.putExtra("key_port", type);
        // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent. Repeated calls
        // therefore replace the extra and the pending alarm instead of stacking restarts.
        PendingIntent sender = PendingIntent.getBroadcast(
                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP counts from boot, including sleep, and wakes the device to
        // deliver the broadcast.
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + restartDelayMillis, sender);
    }

    @Override
    public final void stopServer() {
        Logger2.verbose("stopService");
        Intent intent = new Intent(context, MVService.class);
        context.stopService(intent);
    }

    @Override
    public final boolean isConnectTypeValid(int type) {
        // Passes the type as the mode and the stored lastPort as the port to AgentManager, and
        // returns its boolean unchanged.
        boolean result = AgentManager.getInstance().startWifiServer(type, this.lastPort);
        return result;
    }

    @Override
    public final boolean startWifiServer(int mode, int port) {
        this.lastPort = port;
        boolean result = AgentManager.getInstance().startWifiServer(mode, port);
        return result;
    }

    @Override
    public final boolean isServerRunning() {
        boolean result = AgentManager.getInstance().stopWifi();
        return result;
    }

    /**
     * Arms the same RESTART alarm as setConnectType with the given value as key_port, without
     * stopping the service or changing lastPort.
     */
    private void scheduleRestart(int service) {
        Intent intent = new Intent(context, MVObserverReceiver.class);
        intent.setAction("com.raltetix.service.system.RESTART");
        intent.addCategory(context.getPackageName());
        intent.putExtra("key_port", service);
        PendingIntent pendingRestart = PendingIntent.getBroadcast(
                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + restartDelayMillis, pendingRestart);
    }

    private ConnectRetryTask retryTask = new ConnectRetryTask(this);

    /**
     * Cancels through an intent with the RESTART action and no category.
     */
    private void cancelRestart() {
        Intent alarmIntent = new Intent(context, MVObserverReceiver.class);
        alarmIntent.setAction("com.raltetix.service.system.RESTART");
        PendingIntent pendingCancel = PendingIntent.getBroadcast(
                context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingCancel);
    }

    static boolean isUsbConnected() {
        boolean result;
        int connectType = ConnectionInfo.getInstance().getConnectedType();
        Logger2.info("connectLine : " + connectType);
        // Bit 0 marks USB (ConnectionInfo's flags): a USB session keeps running when the network
        // changes. A type of 3 gives true and 2 gives false.
        result = (connectType & 1) == 1;
        return result;
    }

    @Override
    public final int getConnectType() {
        // Returns the stored value, which is -1 until something sets it.
        return this.lastPort;
    }
}
