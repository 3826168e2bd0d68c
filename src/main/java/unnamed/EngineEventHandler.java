package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class EngineEventHandler extends Handler {
	final CommandEngine engine;

	EngineEventHandler(CommandEngine commandEngine, Looper looper) {
		super(looper);
		this.engine = commandEngine;
	}

	@Override
	public final void handleMessage(Message msg) {
		byte[] engineLog = msg.getData().getByteArray("engine");
		
		// The first four bytes are little-endian; bytes 04 00 00 00 give code 4.
		int code = (((((engineLog[3] & 0xFF) << 8 | engineLog[2] & 0xFF) << 8
				| engineLog[1] & 0xFF) << 8 | engineLog[0] & 0xFF));

		switch (code) {
		case 4:
			if (this.engine.eventListener != null) {
				this.engine.eventListener.onData(String.valueOf(code), engineLog, 0x4);
			} else {
				Logger2.error("mEngineDataEventListener is null");
			}
			return;
		case 7:
			// tunnelListener must be set before a code 7 message arrives. Any other code goes to
			// defaultListener with null data.
			this.engine.tunnelListener.onData(String.valueOf(code), engineLog, 0x4);
			return;
		default:
			this.engine.defaultListener.onData(String.valueOf(code), null, 0x0);
			return;
		}
	}
}
