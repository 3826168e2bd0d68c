/*
 * Wraps an already connected Socket, supplied through setSocket, as a PacketSocket; connect opens
 * no connection and only wraps the socket's streams in buffered streams.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public final class SocketConnector extends PacketSocket {
	public SocketConnector(Context context) {
		super(context);
	}

	/**
	 * Returns false when no socket has been set or when getting either stream throws, so setSocket
	 * must be called first.
	 */
	@Override
	public final boolean connect() {
        boolean success = false;
        if(socket != null) {
            try {
                inputStream = new BufferedInputStream(socket.getInputStream());
                outputStream = new BufferedOutputStream(socket.getOutputStream());
                success = true;
            } catch (UnknownHostException e) {
                Logger2.error("UnknownHostException:"+e.getLocalizedMessage());
            } catch (IOException e) {
                Logger2.error("IOException:"+e.getLocalizedMessage());
            }
        }

		return success;
	}

    public final void setSocket(Socket socket) {
        this.socket = socket;
    }
}
