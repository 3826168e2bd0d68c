package com.raltetix.common.misc;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import unnamed.Logger2;

/**
 * Encrypts the access code stored in the preferences: AES/CBC with a key made by SHA-256 from a
 * fixed app string, a random IV in front of the cipher text, the whole in Base64 (ByteCodec).
 * decrypt(encrypt(x)) gives x back.
 */
public final class CryptoUtil {

	private static final String KEY_SOURCE = "com.raltetix.mvagent.access_code";
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private CryptoUtil() {
	}

	public static String encrypt(String plain) {
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(plain.getBytes("UTF-8"));
			byte[] out = new byte[iv.length + body.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(body, 0, out, iv.length, body.length);
			return ByteCodec.encode(out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Null or empty gives "". A value that is not of encrypt's form is logged and gives "", as if
	 * nothing were stored.
	 */
	public static String decrypt(String encrypted) {
		if (encrypted == null || encrypted.equals("")) {
			return "";
		}
		try {
			byte[] in = ByteCodec.decode(encrypted.getBytes("US-ASCII"));
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, 16));
			return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
		} catch (Exception e) {
			Logger2.errorException(e);
			return "";
		}
	}

	/**
	 * Same as decrypt.
	 */
	public static String decode(String encrypted) {
		return decrypt(encrypted);
	}

	private static SecretKeySpec key() throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_SOURCE.getBytes("UTF-8"));
		return new SecretKeySpec(digest, "AES");
	}
}
