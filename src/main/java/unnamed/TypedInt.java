/*
 * Encodes a one-byte kind followed by a four-byte int value, five bytes in all as size() reports;
 * writeBuffer reads that layout back.
 */
package unnamed;

import com.raltetix.common.misc.ByteConverter;

public final class TypedInt extends PacketBuffer {
	
	public int kind;
	public int value;
	
	@Override
	public final void writeTail(final byte[] buf, final int offset) {
		// Only the low 8 bits of kind are stored, and reading returns 0 to 255, so a kind of 300
		// comes back as 44.
		buf[offset] = (byte) this.kind;
		System.arraycopy(ByteConverter.intToBytesLE(this.value), 0, buf, offset + 1, 4);
	}
	
	@Override
	public final void writeBuffer(final byte[] buf, final int offset) {
		this.kind = buf[offset] & 0xFF;
		this.value = ByteConverter.bytesToIntLE(buf, offset + 1);
	}
	
	@Override
	public final void writeRange(final byte[] buffer, final int offset, final int length) {
	}
	
	@Override
	public final int size() {
		return 5;
	}
	
	public final void clear() {
		this.kind = 0;
		this.value = 0;
	}
}
