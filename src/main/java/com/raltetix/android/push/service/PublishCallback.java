/*
 * Callback attached to each publishing MQTT client; it only logs events and takes no further
 * action.
 */
package com.raltetix.android.push.service;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import unnamed.Logger2;

final class PublishCallback implements MqttCallback {

	final PublishTask publishTask;

	PublishCallback(PublishTask task) {
		this.publishTask = task;
	}

	@Override
	public final void connectionLost(Throwable cause) {
		Logger2.info("send connectionLost");
	}

	@Override
	public final void messageArrived(String topic, MqttMessage message) {
		Logger2.info("send messageArrived");
	}

	@Override
	public final void deliveryComplete(IMqttDeliveryToken token) {
		// For a QoS 2 publish, this fires only after the broker's full acknowledgement handshake
		// has completed.
		Logger2.info("send deliveryComplete");
	}

}
