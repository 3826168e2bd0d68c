package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.raltetix.common.misc.ByteEncoder;
import com.raltetix.mvagent.MVObserverReceiver;

/**
 * Subclasses supply writeCommand and the lifecycle checks; this class builds the fixed packets.
 */
public abstract class PacketBuilder {
	protected Context mContext = null;

	public PacketBuilder(Context context) {
		this.mContext = context;
	}
	
          // 화면 정보 전송
          public final boolean sendScreenInfo() {
                  boolean sent = true;
                  DisplayMetrics displayMetrics = new DisplayMetrics();
                       ((WindowManager)this.mContext.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);

                  byte[] sendBuffer = new byte[12];
                  sendBuffer[0] = 0;
                  int offset = 1;
                  // Layout: byte 0, then the shorts 1 and 65, then the pixel width and height.
                  offset = ByteEncoder.writeShort(1, sendBuffer, offset);
                  offset = ByteEncoder.writeShort(65, sendBuffer, offset);
                  offset = ByteEncoder.writeShort(displayMetrics.widthPixels, sendBuffer, offset);
                  offset = ByteEncoder.writeShort(displayMetrics.heightPixels, sendBuffer, offset);
                  sent &= writeCommand(sendBuffer, offset);
                  return sent;
          }
          
		/**
		 * The 512-byte buffer limits the string and its terminator to 511 bytes after the opcode.
		 */
		public final boolean sendStringCommand(String s) {
			boolean sent = true;
			int PACKET_SIZE = 0x200;
			byte[] sendBuffer = new byte[PACKET_SIZE];
			sendBuffer[0] = 1;
			int i = 1;
			i = ByteEncoder.writeNullTerminatedString(sendBuffer, 1, s);
			sent &= writeCommand(sendBuffer, i);
			return sent;
		}

	/**
	 * Sends an all-zero screen block, then the string command with null, then finish(false). All
	 * three run even if one fails.
	 */
	public final boolean sendInit() {
		boolean sent = true;

		byte[] sendBuffer = new byte[12];
		sendBuffer[0] = 0;
		int offset = 1;
		offset = ByteEncoder.writeShort(0, sendBuffer, offset);
		offset = ByteEncoder.writeShort(0, sendBuffer, offset);
		offset = ByteEncoder.writeShort(0, sendBuffer, offset);
		offset = ByteEncoder.writeShort(0, sendBuffer, offset);
		sent &= writeCommand(sendBuffer, offset);
		sent &= sendStringCommand(null);
		sent &= finish(false);
		return sent;
	}

	public final void sendRestartBroadcast() {
		Intent intent = new Intent(this.mContext, MVObserverReceiver.class);
		intent.setAction("com.raltetix.service.system.RESTART");
		intent.addCategory(this.mContext.getPackageName());
		this.mContext.sendBroadcast(intent);
	}

	protected abstract boolean writeCommand(byte[] packet, int length);

	public abstract boolean checkFeature(String feature);

	public abstract boolean isActive();

	public abstract boolean isRunning();

	public abstract boolean finish(boolean stopActivity);

	protected abstract boolean queryValue(String key);
}
