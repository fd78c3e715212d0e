/*
 * Hashes text with MD5 after encoding it in the given charset.
 */
package com.jalvirex.weixin.tbas.utils;

import java.security.MessageDigest;

public class WxMD5Util {

	/**
	 * MD5 摘要
	 * @param text 原文
	 * @param charset 原文编码
	 * @return 32位小写十六进制
	 */
	public static String MD5Encode(String text, String charset) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// %02x gives two lowercase digits per byte, e.g. -1 gives ff and 10 gives 0a.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
