package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.raltetix.android.push.service.RSPushService;

/**
 *@brief ropush service manager.
 * 
 *  Binds to the push service and forwards register, un-register
 *  and send requests to it.
 */
public final class PushManager {

	/**
	 * Created lazily inside the class-synchronized getInstance, so only one instance is ever
	 * built.
	 */
	private static PushManager instance = null;
	
	private Context context = null;
	/** Push service session. */
	Provider pushSession = null;
	/** Service bound state. */
	boolean bound = false;

	private Object lock = null;
	private ServiceConnection serviceConnection = new OwnerServiceConnection(
			PushManager.this);
/**
 * @brief Retrieve the Singleton instance of the current Push class.
 * 
 * The instance's context is replaced by the given one.
 * 
 * @return PushManager
 */
	public synchronized static PushManager getInstance(Context context) {
		if (instance == null) {
			instance = new PushManager();
		}
		// The context is replaced on every call, so later binds and starts use the most recent
		// caller's context.
		instance.setContext(context);
		return instance;
	}

	/**
	 * @brief Context setter. (Do not re-created singleton Object. )
	 * 
	 * @param context
	 */
	private void setContext(Context context) {
		this.context = context;
}
	
	private PushManager() {
		lock = new Object();
	}

	/**
	 * @brief Register new subscriber.
	 * 
	 * Binds the service with the id when not bound yet, else registers through the session.
	 * 
	 * @param registerId
	 */
	public final void register(final String registerId) {
		// Serializes the bound and session check with the bind, so concurrent register, unregister
		// and send calls cannot both start a bind.
		synchronized (lock) {
		// Until the session is connected, the id travels as an intent extra: on the bind, or on a
		// start while the bind is pending. After that, the request goes through the session handler.
		if (pushSession == null) {
			Intent intent = new Intent(context, RSPushService.class);
			intent.putExtra("key_register_id", registerId);
			// bound holds bindService's result, so a failed bind leaves it false and the next call
			// tries to bind again.
			if (bound) {
				context.startService(intent);
			} else {
			bound = context.bindService(intent, serviceConnection,
					Context.BIND_AUTO_CREATE);
			}
		} else {
			pushSession.getHandler().onStart(context, registerId);
		}
		}
	}

	/**
	 * @brief Un-register to the current subscribers.
	 * 
	 * @param unregisterId
	 */
	private final void unregister(final String unregisterId) {
		synchronized (lock) {
		if (pushSession == null) {
			Intent intent = new Intent(context, RSPushService.class);
			intent.putExtra("key_un_register_id", unregisterId);
			// Bound but not yet connected: the request goes with a start instead.
			if (bound) {
				context.startService(intent);
			} else {
			bound = context.bindService(intent, serviceConnection,
					Context.BIND_AUTO_CREATE);
			}
		} else {
			pushSession.getHandler().onStop(context, unregisterId);
		}
	}
	}

	/**
	 * Always delivers the server URL and port through startService, independent of the binding
	 * state.
	 */
	public final void setServer(String hostAddr, int port) {
	synchronized (lock) {
		Intent intent = new Intent(context, RSPushService.class);
		intent.putExtra("extra_key_server_url", hostAddr);
		intent.putExtra("extra_key_server_port", port);
		context.startService(intent);
	}
	}
	/**
	 * @brief send message to PushServer.
	 * 
	 * @param topic
	 * @param msg
	 */
	private void sendMessage(final String topic, final String msg) {
		synchronized (lock) {
		if (pushSession == null) {
			Intent intent = new Intent(context, RSPushService.class);
			intent.putExtra("key_send_topic", topic);
			intent.putExtra("key_send_message", msg);
			// Bound but not yet connected: the request goes with a start instead.
			if (bound) {
				context.startService(intent);
			} else {
			bound = context.bindService(intent, serviceConnection,
					Context.BIND_AUTO_CREATE);
			}
		} else {
			pushSession.getHandler().sendMessage(topic, msg);
		}
		}
	}
}
