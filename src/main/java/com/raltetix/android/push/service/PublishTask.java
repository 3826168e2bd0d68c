/*
 * Runnable that publishes one text payload to one topic by opening a short-lived MQTT connection
 * to the service's server, sending at QoS 2, then disconnecting. Each run uses a fresh random
 * client id and in-memory persistence, so no state carries over between runs. Any exception is
 * logged and swallowed.
 */
package com.raltetix.android.push.service;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import unnamed.Logger2;

/**
 * <pre>
 * publish 하는 Runnable
 * </pre>
 */
final class PublishTask implements Runnable {
	
	final RSPushService service;
	private final String topic;
	private final String payload;
	
	PublishTask(RSPushService service, String topic, String payload){
		this.service = service;
		this.topic = topic;
		this.payload = payload;
	}

	@Override
	public final void run() {
		try {

			final String id = MqttClient.generateClientId();
			
			Logger2.verbose("send serverURI : " + service.serverURI + ", id : " + id);
			MqttClient publisher = new MqttClient(service.serverURI, id, new MemoryPersistence());
			publisher.setCallback(new PublishCallback(this));
			publisher.connect();

			MqttTopic topic = publisher.getTopic(this.topic);
			// getBytes encodes the payload using the platform's default charset.
			MqttMessage message = new MqttMessage(payload.getBytes());
			message.setQos(2);
			topic.publish(message);
			publisher.disconnect();
		}catch (Exception e) {
			Logger2.errorException(e);
		}
	}
}
