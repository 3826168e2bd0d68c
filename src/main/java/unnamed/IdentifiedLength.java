/*
 * Holds two ints as an 8-byte record, the size size() reports. writeTail copies len to offset and
 * id to offset + 4 through ByteConverter.intToBytesLE, and writeBuffer reads them back from the
 * same places.
 */
package unnamed;

import com.raltetix.common.misc.ByteConverter;

public final class IdentifiedLength extends PacketBuffer {
	
	public int len;
	public int id;
	
	@Override
	public final void writeTail(final byte[] buf, final int offset) {
		System.arraycopy(ByteConverter.intToBytesLE(this.len), 0, buf, offset, 4);
		System.arraycopy(ByteConverter.intToBytesLE(this.id), 0, buf, offset + 4, 4);
	}
	
	@Override
	public final void writeBuffer(final byte[] buf, final int offset) {
		this.len = ByteConverter.bytesToIntLE(buf, offset);
		this.id = ByteConverter.bytesToIntLE(buf, offset + 4);
	}
	
	@Override
	public final void writeRange(final byte[] buffer, final int offset, final int length) {
	}
	
	@Override
	public final int size() {
		return 8;
	}
}
