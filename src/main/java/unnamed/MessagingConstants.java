package unnamed;

/**
 * The types of the push service's com.raltetix.action.push.MESSAGING broadcasts.
 */
public interface MessagingConstants {
	int TYPE_CONNECTED = 100;
	int TYPE_MSG_ARRIVED = 200;
	int TYPE_CONNECTION_LOST = 400;
	int TYPE_DISCONNECTED = 900;
	int TYPE_CONNECT_ERROR = 910;
}
