package com.zenvinor.sanguo.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	
	/**
	 * 签名
	 * 
	 * @param pass
	 *            输入密码串
	 * @return 签名信息
	 * @throws UnsupportedEncodingException
	 * @throws NoSuchAlgorithmException
	 */
	public synchronized static String sign(String pass)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {

		// Always encodes as GBK, so non-ASCII input gives a different digest than a UTF-8 encoding
		// of the same text.
		return sign1(pass, "gbk");

	}

	/**
	 * 签名
	 * 
	 * @param pass
	 *            输入密码串
	 * @param charset
	 *            指定编码类型
	 * @return 签名信息
	 * @throws UnsupportedEncodingException
	 * @throws NoSuchAlgorithmException
	 */
	public synchronized static String sign1(String pass, String charset)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {

		// A null input yields an empty string rather than a digest.
		if (pass == null) {
			return "";
		}

		if (charset == null) {
			charset = "UTF-8";
		}
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(pass.getBytes(charset));
		byte[] md5m = md5.digest();

		return bytes2Hex(md5m);
	}

	/**
	 * 字节数组转十六进制串
	 * 
	 * @param bts
	 *            输入字节数组
	 * @return 输出十六进制串
	 */
	private static String bytes2Hex(byte[] bts) {
		String des = "";
		for (int i = 0; i < bts.length; i++) {
			// Masking with 0xFF avoids sign extension: byte -1 would otherwise become "ffffffff"
			// instead of "ff".
			String tmp = Integer.toHexString(bts[i] & 0xFF);
			// Pad single digits so every byte takes two characters. For example, 0x0a gives "0a",
			// and a 16-byte digest gives 32 characters.
			if (tmp.length() == 1) {
				des += "0";
			}
			des += tmp;
		}
		return des;
	}
}
