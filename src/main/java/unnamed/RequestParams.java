package unnamed;

/**
 * The login values of an RC45 session request (Rc45Client.newRequest): the field names are the
 * network library's, the log labels in Rc45P2pServer say which value each holds.
 */
public class RequestParams {
	public int version;
	public String userName;
	public String password;
	public String domain;
	public String hostName;
	public int width;
	public int retryCount;
	public int priority;
}
