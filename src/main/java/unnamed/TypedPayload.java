/*
 * Encodes a one-byte type and then, when data holds bytes, a four-byte length followed by that
 * many bytes; writeRange parses the same layout into a freshly allocated array.
 */
package unnamed;

import com.raltetix.common.misc.ByteConverter;

public class TypedPayload extends PacketBuffer {
	
	public int type = 0;
	public int dataLength = 0;
	public byte[] data;
	
	@Override
	public final void writeTail(final byte[] buf, int offset) {
		buf[offset] = (byte) this.type;
		offset += 1;
		// With data null or empty, only the type byte is written.
		if (this.data != null && this.data.length > 0) {
			System.arraycopy(ByteConverter.intToBytesLE(this.dataLength), 0, buf, offset, 4);
			offset += 4;
			System.arraycopy(this.data, 0, buf, offset, this.dataLength);
		}
	}
	
	@Override
	public final void writeBuffer(final byte[] buffer, final int capacity) {
	}
	
	@Override
	public void writeRange(final byte[] buf, final int offset, final int length) {
		int i = offset;
		this.type = buf[i] & 0xFF;
		i += 1;
		// Each stage runs only while bytes remain inside length, so with length 1 only the type is
		// read.
		if (i - offset < length) {
			this.dataLength = ByteConverter.bytesToIntLE(buf, i);
			i += 4;
			// With length 5, the length field is read but the copy is skipped, because 5 is not
			// below 5. A negative dataLength, or one that would run past the end of buf, also
			// leaves data unchanged.
			if (i - offset < length && this.dataLength >= 0 && this.dataLength <= buf.length - i) {
				this.data = new byte[this.dataLength];
				System.arraycopy(buf, i, this.data, 0, this.dataLength);
			}
		}
	}
	
	@Override
	public final int size() {
		return 5 + (this.data != null ? this.data.length : 0);
	}
	
	public void clear() {
		this.dataLength = 0;
		this.data = null;
		this.type = 0;
	}
}
