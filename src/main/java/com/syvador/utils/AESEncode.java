/*
 * Encrypts and decrypts UTF-8 strings with AES in ECB mode with PKCS5 padding, under one fixed
 * 16-byte key. The same text therefore always encrypts to the same base64 string, and decrypt
 * reverses encrypt.
 */
package com.syvador.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the name and password kept in the preferences; the text is stored as base64.
 */
public class AESEncode {

	private static final byte[] KEY = "ml.account.key16".getBytes(StandardCharsets.UTF_8);

	/**
	 * A new Cipher is made for each call, so no cipher state is shared between calls or threads.
	 */
	private Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "AES"));
		return cipher;
	}

	public String encrypt(String content) throws Exception {
		byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(content.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public String decrypt(String content) throws Exception {
		byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(content, Base64.NO_WRAP));
		return new String(out, StandardCharsets.UTF_8);
	}
}
