package com.dravibex.library;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES (DESede/ECB/PKCS5Padding) of UTF-8 text. The 24-byte key is the MD5 of the key
 * string's UTF-8 bytes followed by its first 8 bytes again. The cipher text travels as Base64
 * without line breaks, so it is plain ASCII (android.util.Base64: java.util.Base64 needs API 26,
 * the app runs from API 15).
 */
public class TripleDES {

	public static String encrypt(String text, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
		byte[] data = cipher.doFinal(text.getBytes("UTF-8"));
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String decrypt(String text, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
		byte[] data = cipher.doFinal(Base64.decode(text, Base64.NO_WRAP));
		return new String(data, "UTF-8");
	}

	private static SecretKeySpec secretKey(String key) throws Exception {
		byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		byte[] keyBytes = Arrays.copyOf(md5, 24);
		System.arraycopy(md5, 0, keyBytes, 16, 8);
		return new SecretKeySpec(keyBytes, "DESede");
	}
}
