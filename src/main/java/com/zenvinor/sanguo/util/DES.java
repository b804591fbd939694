/*
 * Encrypts and decrypts UTF-8 text with DES in CBC mode and PKCS5 padding, carrying the ciphertext
 * as Base64 without line breaks. Both directions build the cipher the same way from the key
 * string, so decryption needs the same key.
 */
package com.zenvinor.sanguo.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加解密（DES/CBC/PKCS5Padding，密钥前8字节兼作IV），密文为Base64文本。
 */
public class DES {

	/**
	 * DESKeySpec and the IV both read the first 8 bytes of the key's UTF-8 form, so a shorter key
	 * makes this throw.
	 */
	private static Cipher getCipher(int mode, String key) throws Exception {
		byte[] keyBytes = key.getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
				new IvParameterSpec(keyBytes, 0, 8));
		return cipher;
	}

	public static String encryptDES(String src, String key) throws Exception {
		byte[] data = getCipher(Cipher.ENCRYPT_MODE, key).doFinal(src.getBytes("UTF-8"));
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String decryptDES(String src, String key) throws Exception {
		byte[] data = getCipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(src, Base64.DEFAULT));
		return new String(data, "UTF-8");
	}
}
