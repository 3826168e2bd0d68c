/*
 * Native byte-array encryption and decryption, backed by a library loaded when the class
 * initializes.
 */
package com.raltetix.android.aes;

public class RijndaelNative {
	static {
		System.loadLibrary("rijndael");
	}

	public native byte[] encrypt(byte[] message);

	public native byte[] decrypt(byte[] cipher, int length);
}
