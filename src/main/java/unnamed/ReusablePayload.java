/*
 * Keeps one data array across reads instead of allocating one per record: the array starts at
 * 65536 bytes, and writeRange copies each payload into it, replacing it only when a payload is
 * larger.
 */
package unnamed;

import com.raltetix.common.misc.ByteConverter;

public final class ReusablePayload extends TypedPayload {
	
	public ReusablePayload() {
		this.data = new byte[65536];
	}
	
	@Override
	public final void writeRange(final byte[] buf, final int offset, final int length) {
		int i = offset;
		this.type = buf[i] & 0xFF;
		i += 1;
		if (i - offset < length) {
			this.dataLength = ByteConverter.bytesToIntLE(buf, i);
			i += 4;
			if (i - offset < length && this.dataLength >= 0 && this.dataLength <= buf.length - i) {
				// Grow the reused buffer only when the payload does not fit
				if (this.dataLength > this.data.length) {
					this.data = new byte[this.dataLength];
				}
				System.arraycopy(buf, i, this.data, 0, this.dataLength);
			}
		}
	}
	
	@Override
	public final void clear() {
		this.dataLength = 0;
		this.type = 0;
	}
}
