/*
 * Runs the owning server's acceptLoop on its own named thread, so the server's connect can return
 * without waiting for clients.
 */
package unnamed;

public final class AcceptThread extends Thread {
    final TcpServer owner;

    public AcceptThread(TcpServer server) {
        super("AcceptThread");
        owner = server;
    }

    @Override
    public final void run() {
        owner.acceptLoop();
    }
}
