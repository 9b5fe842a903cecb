package com.calriza.im.util;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES (DESede/CBC/PKCS5Padding) with a fixed key and IV. The cipher text is written as URL-safe
 * Base64 without padding or line breaks, so it can follow "?code=" as it is and survives the
 * removal of white space from the URL. The backend decodes the "code" parameter with this class.
 */
public class Des3 {
	/** 24 bytes: the three 8-byte DES keys. */
	private final static String secretKey = "qzim-3des-key-2014-calr!";
	/**
	 * Eight bytes, the DES block size that CBC needs for its IV.
	 */
	private final static String iv = "01234567";
	private final static String encoding = "utf-8";
	private final static int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

	public static String encode(String plainText) throws Exception {
		byte[] encryptData = cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(encoding));
		// PKCS5 pads to whole 8-byte blocks. A 5-byte text becomes 8 bytes and 11 Base64
		// characters; an 8-byte text becomes 16 bytes and 22 characters.
		return Base64.encodeToString(encryptData, flags);
	}

	public static String decode(String encryptText) throws Exception {
		// Text not produced by encode usually fails the padding check and throws.
		byte[] decryptData = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptText, flags));
		return new String(decryptData, encoding);
	}

	/**
	 * The value of a "code" URL parameter; "" when the text cannot be encoded (e.g. null).
	 */
	public static String entryURIParameter(String param) {
		try {
			return encode(param);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Built fresh on each call, so no cipher state carries over between calls.
	 */
	private static Cipher cipher(int mode) throws Exception {
		Key deskey = SecretKeyFactory.getInstance("desede")
				.generateSecret(new DESedeKeySpec(secretKey.getBytes(encoding)));
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		cipher.init(mode, deskey, new IvParameterSpec(iv.getBytes(encoding)));
		return cipher;
	}
}
