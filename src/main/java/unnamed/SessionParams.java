package unnamed;

/**
 * The connection values of an RC45 session (Rc45Client.newSessionParams): another host to reach
 * and its port, or the port to wait on.
 */
public class SessionParams {
	public String sessionToken;
	public int sessionFlags;
}
