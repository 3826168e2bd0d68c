package com.raltetix.android.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import java.util.Collections;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.Logger2;
import unnamed.ServerUrlListener;

/**
 * MQTT push service: keeps one ConnectionController per registered id on the broker at serverURI and
 * reports its events as com.raltetix.action.push.MESSAGING broadcasts (type, value) to RSPushReceiver.
 */
public class RSPushService extends Service implements ServerUrlListener {

	/** tcp://address:port of the broker, null until the server address arrives. */
	String serverURI = null;
	/** Network the connections were made on, null while there is none. */
	String currentNetworkInfo = null;
	/** Registered id -> its connection. */
	final Hashtable<String, ConnectionController> connectionControllers = new Hashtable<String, ConnectionController>();
	/** Connects, disconnects and publishes. */
	ExecutorService executor = null;
	/** Reconnects after a lost connection or a failed connect. */
	ExecutorService lostExecutor = null;

	private final ServiceBinder binder = new ServiceBinder(this);
	private ConnectivityChangeReceiver connectivityReceiver = null;

	@Override
	public void onCreate() {
		super.onCreate();
		executor = Executors.newSingleThreadExecutor(new PushThreadFactory(this));
		lostExecutor = Executors.newCachedThreadPool(new ConnectionLostThreadFactory(this));
		currentNetworkInfo = getNetworkInfo();
		connectivityReceiver = new ConnectivityChangeReceiver(this);
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra(KEY_SERVER_URL)) {
			onServerAddress(intent.getStringExtra(KEY_SERVER_URL), String.valueOf(intent.getIntExtra(KEY_SERVER_PORT, 0)));
		}
		handleRequest(intent);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		handleRequest(intent);
		return binder;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(connectivityReceiver);
		synchronized (connectionControllers) {
			for (String id : Collections.list(connectionControllers.keys())) {
				onStop(this, id);
			}
		}
		executor.shutdown();
		lostExecutor.shutdownNow();
		super.onDestroy();
	}

	/**
	 * The requests PushManager puts on its first bind (or a start): register, un-register, send.
	 */
	private void handleRequest(Intent intent) {
		if (intent == null) {
			return;
		}
		if (intent.hasExtra("key_register_id")) {
			onStart(this, intent.getStringExtra("key_register_id"));
		}
		if (intent.hasExtra("key_un_register_id")) {
			onStop(this, intent.getStringExtra("key_un_register_id"));
		}
		if (intent.hasExtra("key_send_topic")) {
			sendMessage(intent.getStringExtra("key_send_topic"), intent.getStringExtra("key_send_message"));
		}
	}

	/**
	 * Sets the broker address; a changed address reconnects every registered id. A port of 0 or less
	 * takes the MQTT default 1883.
	 */
	@Override
	public void onServerAddress(String urlValue, String portValue) {
		if (urlValue == null || urlValue.equals("")) {
			Logger2.error("push server address empty");
			return;
		}
		int port = Integer.parseInt(portValue);
		String uri = "tcp://" + urlValue + ":" + (port > 0 ? port : 1883);
		synchronized (connectionControllers) {
			if (uri.equals(serverURI)) {
				return;
			}
			serverURI = uri;
			Logger2.verbose("serverURI : " + serverURI);
			for (ConnectionController c : Collections.list(connectionControllers.elements())) {
				executor.execute(c);
			}
		}
	}

	/**
	 * Registers the id: its controller connects and subscribes to the id's topic.
	 */
	@Override
	public void onStart(Context context, String registerId) {
		if (registerId == null || registerId.equals("")) {
			return;
		}
		synchronized (connectionControllers) {
			if (connectionControllers.containsKey(registerId)) {
				return;
			}
			ConnectionController c = new ConnectionController(this, registerId);
			connectionControllers.put(registerId, c);
			executor.execute(c);
		}
	}

	/**
	 * Un-registers the id: its controller disconnects and is dropped.
	 */
	@Override
	public void onStop(Context context, String unregisterId) {
		final ConnectionController c = unregisterId == null ? null : connectionControllers.remove(unregisterId);
		if (c != null) {
			c.stop();
			executor.execute(new Runnable() {
				@Override
				public void run() {
					c.disconnect();
				}
			});
		}
	}

	@Override
	public void sendMessage(String topic, String message) {
		executor.execute(new PublishTask(this, topic, message));
	}

	/**
	 * Describes the active network (type and extra info), null when there is none.
	 */
	String getNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return null;
		}
		return info.getTypeName() + "," + info.getExtraInfo();
	}

	/**
	 * Sends one event to RSPushReceiver: a TYPE_* and its value (the message or the reason).
	 */
	void broadcast(int type, byte[] value) {
		Intent intent = new Intent("com.raltetix.action.push.MESSAGING");
		intent.setPackage(getPackageName());
		intent.putExtra("extra_key_type", type);
		intent.putExtra("extra_key_value", value);
		sendBroadcast(intent);
	}
}
