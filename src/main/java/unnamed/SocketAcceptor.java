/*
 * Receives accepted sockets; the implementers here return 0 from acceptSocket, or -1 when a new
 * channel cannot be initialised.
 */
package unnamed;

import java.net.Socket;

public interface SocketAcceptor {

	public int acceptSocket(Socket s);

	public void onFailure();
}
