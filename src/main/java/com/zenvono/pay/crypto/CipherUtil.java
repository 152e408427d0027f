/*
 * Triple-DES encryption and decryption of raw bytes, string wrappers for them, and an MD5 hex
 * digest. The static helpers create a new instance for each call and pass the key and text to the
 * base class's encryptText or decryptText, which call back into encryptBytes or decryptBytes here.
 * Every path catches its exceptions and returns null instead of throwing.
 */
package com.zenvono.pay.crypto;

import android.annotation.SuppressLint;

import com.zenvono.pay.utils.LogUtil;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密算法(3DES和MD5)
 */
public final class CipherUtil extends CryptoBase {
	@Override
	@SuppressLint("TrulyRandom")
	public final byte[] encryptBytes(byte[] bPassword, byte[] bContent) {

		byte[] cipherByte = null;
		try {
			// The key bytes are used exactly as given; a length the DESede provider rejects makes
			// init throw, which is caught so the method returns null.
			final SecretKey securekey = new SecretKeySpec(bPassword, "DESede");
			// Only the algorithm name is given, so the mode and padding are the provider's
			// defaults; both directions must use the same ones to round-trip.
			final Cipher cipher = Cipher.getInstance("DESede");
			cipher.init(Cipher.ENCRYPT_MODE, securekey);
			cipherByte = cipher.doFinal(bContent);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return cipherByte;
	}

	@Override
	public final byte[] decryptBytes(byte[] bPassword, byte[] bContent) {

		byte[] cipherByte = null;
		try {
			final SecretKey securekey = new SecretKeySpec(bPassword, "DESede");
			final Cipher cipher = Cipher.getInstance("DESede");
			cipher.init(Cipher.DECRYPT_MODE, securekey);
			cipherByte = cipher.doFinal(bContent);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return cipherByte;

	}

	private final static String TAG = "Des3Util";

	/**
	 * 3DES解密 desText 解密字符串 key 解密key
	 */
	public static final String decryptDes3(String desText,
			String key) {
		String decryptStr = null;
		try {
			final CipherUtil des3Util = new CipherUtil();
			LogUtil.i(TAG, "5555555555555555555555555");
			// The base method takes the key first and the text second, the reverse of this
			// method's parameters.
			decryptStr = des3Util.decryptText(key,
					desText, "UTF-8");
			LogUtil.i(TAG, "66666666666666666666666");
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return decryptStr;
	}

	/**
	 * 3DES加密 text 明文 key 加密key
	 */
	public static final String encryptDes3(String text,
			String key) {
		String encryptStr = null;
		try {
			// The result is lowercase hex, two characters per ciphertext byte.
			encryptStr = new CipherUtil().encryptText(key,
					text, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptStr;
	}
	
	public static final String md5Hex(String paramText){
		String encryptStr = null;
		try {
			// getBytes() uses the platform default charset, not the UTF-8 that the 3DES helpers
			// pass.
			byte[] bytes = paramText.getBytes();
			// MessageDigest类用于为应用程序提供信息摘要算法的功能，如 MD5 或 SHA 算法。
			// 信息摘要是安全的单向哈希函数，它接收任意大小的数据，并输出固定长度的哈希值。
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(bytes);
			byte[] messageByte = messageDigest.digest();
			if (messageByte == null) {
				return null;
			}
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < messageByte.length; i++) {
				// Masking with 0xff turns a signed byte into 0..255, so byte -1 gives "ff", not
				// "ffffffff". A single-digit result such as "a" for 10 gets a leading zero, so the
				// 16 digest bytes always give 32 characters.
				String tempStr = Integer.toHexString(messageByte[i] & 0xff);
				if (tempStr.length() == 1) {
					stringBuffer.append('0').append(tempStr);
				} else {
					stringBuffer.append(tempStr);
				}
			}
			encryptStr = stringBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptStr;
	}
}
