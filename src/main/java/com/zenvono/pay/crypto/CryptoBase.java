/*
 * Symmetric cipher base: the text methods turn the key and text into bytes, call the subclass's
 * byte cipher, and convert to or from lowercase hex through SignUtil. Failures are logged and
 * return null.
 */
package com.zenvono.pay.crypto;

import com.zenvono.pay.utils.LogUtil;

/**
 * 对称加解密基类，字节级算法由子类实现
 */
public abstract class CryptoBase {
	public final String encryptText(String key, String text,
			String charsetName) {
		String str = null;
		try {
			str = SignUtil.bytesToHex(encryptBytes(key.getBytes(),
					text.getBytes(charsetName)));
		} catch (Exception e) {
			LogUtil.e("SecurityUtil", e.toString());
		}
		return str;
	}

	public final String decryptText(String key, String cipherText,
			String charsetName) {
		String str;
		try {
			// hexToBytes drops a trailing odd character. A null from decryptBytes makes the String
			// constructor throw, which is caught and gives null.
			str = new String(decryptBytes(key.getBytes(),
					SignUtil.hexToBytes(cipherText)), charsetName);
		} catch (Exception e) {
			LogUtil.e("SecurityUtil", e.toString());
			str = null;
		}
		return str;
	}

	protected abstract byte[] encryptBytes(byte[] key,
			byte[] data);

	protected abstract byte[] decryptBytes(byte[] key,
			byte[] data);
}
