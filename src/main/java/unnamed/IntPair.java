/*
 * Uses the same 8-byte, two-int layout as IdentifiedLength under other names: writeTail stores
 * firstValue at offset and secondValue at offset + 4, and writeBuffer loads them back from those
 * positions.
 */
package unnamed;

import com.raltetix.common.misc.ByteConverter;

public final class IntPair extends PacketBuffer {
	
	public int firstValue;
	public int secondValue;
	
	public IntPair() {
		this.firstValue = 0;
		this.secondValue = 0;
	}
	
	@Override
	public final void writeTail(final byte[] buf, final int offset) {
		// The target needs at least 8 bytes from offset, or System.arraycopy throws
		// IndexOutOfBoundsException.
		System.arraycopy(ByteConverter.intToBytesLE(this.firstValue), 0, buf, offset, 4);
		System.arraycopy(ByteConverter.intToBytesLE(this.secondValue), 0, buf, offset + 4, 4);
	}
	
	@Override
	public final void writeBuffer(final byte[] buf, final int offset) {
		this.firstValue = ByteConverter.bytesToIntLE(buf, offset);
		this.secondValue = ByteConverter.bytesToIntLE(buf, offset + 4);
	}
	
	@Override
	public final void writeRange(final byte[] buffer, final int offset, final int length) {
	}
	
	@Override
	public final int size() {
		return 8;
	}
	
	private void clear() {
		this.firstValue = 0;
		this.secondValue = 0;
	}
}
