package com.raltetix.android.push.service;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import unnamed.Logger2;
import unnamed.MessagingConstants;

/**
 * <pre>
 * One registered id's MQTT connection: run() (re)connects to the service's serverURI and subscribes to
 * the topic named by the id; a lost connection or failed connect retries on the lost-thread executor.
 * </pre>
 */
final class ConnectionController implements Runnable, MqttCallback, MessagingConstants {

	final RSPushService service;
	/** The registered id, also the subscribed topic. */
	final String id;
	private MqttClient client = null;
	private volatile boolean stopped = false;
	private final AtomicBoolean retrying = new AtomicBoolean(false);

	ConnectionController(RSPushService service, String id) {
		this.service = service;
		this.id = id;
	}

	/**
	 * Drops any previous connection and connects anew (first connect, network or server change).
	 */
	@Override
	public final void run() {
		if (!connect()) {
			retry();
		}
	}

	private synchronized boolean connect() {
		if (stopped) {
			return true;
		}
		if (service.serverURI == null) {
			Logger2.verbose("no serverURI yet for " + id);
			return true;
		}
		close();
		try {
			Logger2.verbose("connect serverURI : " + service.serverURI + ", id : " + id);
			client = new MqttClient(service.serverURI, MqttClient.generateClientId(), new MemoryPersistence());
			client.setCallback(this);
			MqttConnectOptions options = new MqttConnectOptions();
			options.setCleanSession(true);
			client.connect(options);
			client.subscribe(id, 2);
			service.broadcast(TYPE_CONNECTED, id.getBytes());
			return true;
		} catch (Exception e) {
			Logger2.errorException(e);
			close();
			service.broadcast(TYPE_CONNECT_ERROR, String.valueOf(e.getMessage()).getBytes());
			return false;
		}
	}

	private synchronized boolean isConnected() {
		return client != null && client.isConnected();
	}

	/**
	 * Tries again on the lost-thread executor, waiting 1, 2, 4 .. 60 seconds, until connected or stopped.
	 */
	private void retry() {
		if (stopped || !retrying.compareAndSet(false, true)) {
			return;
		}
		service.lostExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					for (long delay = 1000; !stopped && !isConnected(); delay = Math.min(delay * 2, 60000)) {
						Thread.sleep(delay);
						if (!isConnected()) {
							connect();
						}
					}
				} catch (InterruptedException e) {
					Logger2.verbose("retry interrupted : " + id);
				} finally {
					retrying.set(false);
				}
			}
		});
	}

	/** No more connects: the id is un-registered. */
	final void stop() {
		stopped = true;
	}

	final synchronized void disconnect() {
		stopped = true;
		close();
		service.broadcast(TYPE_DISCONNECTED, id.getBytes());
	}

	private void close() {
		if (client == null) {
			return;
		}
		try {
			if (client.isConnected()) {
				client.disconnect();
			}
		} catch (Exception e) {
			Logger2.warnException(e);
		}
		try {
			client.close();
		} catch (Exception e) {
			Logger2.warnException(e);
		}
		client = null;
	}

	@Override
	public final void connectionLost(Throwable cause) {
		Logger2.info("connectionLost : " + id);
		service.broadcast(TYPE_CONNECTION_LOST, String.valueOf(cause).getBytes());
		retry();
	}

	@Override
	public final void messageArrived(String topic, MqttMessage message) {
		Logger2.verbose("messageArrived topic : " + topic);
		service.broadcast(TYPE_MSG_ARRIVED, message.getPayload());
	}

	@Override
	public final void deliveryComplete(IMqttDeliveryToken token) {
	}
}
