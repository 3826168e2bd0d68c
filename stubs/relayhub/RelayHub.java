/*
 * Stand-in for the relay hub (vhub), a server that can't be had: the phone (Rc45Client) and the
 * viewer each connect and send one line with the session's id (the guid of the push message); the
 * first two connections with the same id are paired and the hub relays their bytes both ways
 * until either side closes.
 *
 *   java -cp target/classes relayhub.RelayHub [port]      (port: 7000 by default, 0: any free one)
 */
package relayhub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public final class RelayHub implements Runnable {
	private final ServerSocket server;
	/** Connections waiting for their partner, by id. */
	private final Map<String, Socket> waiting = new HashMap<String, Socket>();

	public RelayHub(int port) throws IOException {
		server = new ServerSocket(port);
	}

	public static void main(String[] args) throws IOException {
		RelayHub hub = new RelayHub(args.length > 0 ? Integer.parseInt(args[0]) : 7000);
		System.out.println("relay hub on port " + hub.getPort());
		hub.run();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public RelayHub start() {
		Thread t = new Thread(this, "RelayHub");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void close() throws IOException {
		server.close();
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				new Thread(new Runnable() {
					public void run() {
						pair(s);
					}
				}, "RelayHub-login").start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Reads the id line; the second connection with an id is joined to the first. */
	private void pair(Socket s) {
		try {
			String id = readLine(s.getInputStream());
			Socket partner;
			synchronized (waiting) {
				partner = waiting.remove(id);
				if (partner == null) {
					waiting.put(id, s);
				}
			}
			System.out.println("relay hub: " + id + (partner == null ? " waits" : " paired"));
			if (partner != null) {
				pipe(s, partner);
				pipe(partner, s);
			}
		} catch (IOException e) {
			close(s);
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n'; line.write(c)) {
			if (c < 0) {
				throw new IOException("closed before its id");
			}
		}
		return line.toString("UTF-8").trim();
	}

	private static void pipe(final Socket from, final Socket to) {
		new Thread(new Runnable() {
			public void run() {
				byte[] buffer = new byte[65536];
				try {
					InputStream in = from.getInputStream();
					OutputStream out = to.getOutputStream();
					for (int n; (n = in.read(buffer)) > 0; out.flush()) {
						out.write(buffer, 0, n);
					}
				} catch (IOException e) {
				}
				close(from);
				close(to);
			}
		}, "RelayHub-pipe").start();
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
		}
	}
}
