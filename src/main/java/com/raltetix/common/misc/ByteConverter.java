package com.raltetix.common.misc;

/**
 * Converts short, int and long values to and from bytes. The LE methods use little-endian order,
 * as the protocol frames do (PacketSocket writes its 4-byte lengths this way, like ByteEncoder);
 * the BE methods use big-endian order (TempFileStore's index file, DrawChannel's colour bytes).
 * The bytesTo methods read from offset on and throw ArrayIndexOutOfBoundsException when the array
 * is too short.
 */
public final class ByteConverter {

	private ByteConverter() {
	}

	/**
	 * 0x1234 gives 34 12.
	 */
	public static byte[] shortToBytesLE(short value) {
		return new byte[] { (byte)value, (byte)(value >> 8) };
	}

	/**
	 * 0x12345678 gives 78 56 34 12.
	 */
	public static byte[] intToBytesLE(int value) {
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			b[i] = (byte)(value >> (8 * i));
		}
		return b;
	}

	public static byte[] longToBytesLE(long value) {
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++) {
			b[i] = (byte)(value >> (8 * i));
		}
		return b;
	}

	/**
	 * 0x12345678 gives 12 34 56 78.
	 */
	public static byte[] intToBytesBE(int value) {
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			b[3 - i] = (byte)(value >> (8 * i));
		}
		return b;
	}

	/**
	 * Sign-extends when used as an int: FF FF reads as -1; callers mask with 0xFFFF for lengths.
	 */
	public static short bytesToShortLE(byte[] data, int offset) {
		return (short)((data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8));
	}

	public static int bytesToIntLE(byte[] data, int offset) {
		int value = 0;
		for (int i = 3; i >= 0; i--) {
			value = (value << 8) | (data[offset + i] & 0xFF);
		}
		return value;
	}

	public static long bytesToLongLE(byte[] data, int offset) {
		long value = 0;
		for (int i = 7; i >= 0; i--) {
			value = (value << 8) | (data[offset + i] & 0xFF);
		}
		return value;
	}

	/**
	 * Reads the first four bytes of data.
	 */
	public static int bytesToIntBE(byte[] data) {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			value = (value << 8) | (data[i] & 0xFF);
		}
		return value;
	}
}
