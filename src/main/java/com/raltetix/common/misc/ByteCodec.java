package com.raltetix.common.misc;

import android.util.Base64;

/**
 * Base64 text form of byte values, as stored in the backup XML (photos, bytearray values) and in
 * the device key. encode writes one line without breaks; decode also accepts line breaks and
 * throws IllegalArgumentException on text that is not Base64.
 */
public final class ByteCodec {

	private ByteCodec() {
	}

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(byte[] text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
