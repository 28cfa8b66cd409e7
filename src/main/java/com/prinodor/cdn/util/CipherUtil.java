/*
 * Encrypts strings to AES-GCM bytes laid out as a 12-byte random IV followed by the ciphertext and
 * its 128-bit tag, and decrypts that layout back. One lazily created shared instance holds the key
 * and the random source.
 */
package com.prinodor.cdn.util;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Payload cipher shared with the CDN servers: AES-GCM, a fresh 12-byte IV ahead of the ciphertext.
 * The key is the deployment's secret with those servers (a placeholder here).
 */
public class CipherUtil {
	private static final int IV_LENGTH = 12;
	private static CipherUtil instance;

	/**
	 * The key bytes are the UTF-8 encoding of a fixed string; AES accepts only keys of 16, 24 or
	 * 32 bytes.
	 */
	private final SecretKeySpec key = new SecretKeySpec("YOUR_CDN_AES_KEY".getBytes(Charset.forName("UTF-8")), "AES");
	private final SecureRandom random = new SecureRandom();

	public static synchronized CipherUtil getInstance() {
		if (instance == null) {
			instance = new CipherUtil();
		}
		return instance;
	}

	public byte[] encrypt(String plain) throws GeneralSecurityException {
		byte[] iv = new byte[IV_LENGTH];
		// GCM needs a fresh IV for every message under one key, so each call draws a new one.
		random.nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
		byte[] body = cipher.doFinal(plain.getBytes(Charset.forName("UTF-8")));
		byte[] out = new byte[IV_LENGTH + body.length];
		System.arraycopy(iv, 0, out, 0, IV_LENGTH);
		System.arraycopy(body, 0, out, IV_LENGTH, body.length);
		return out;
	}

	public byte[] decrypt(byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		// The IV is read from the first 12 bytes and the rest is ciphertext plus tag. Altered
		// input makes doFinal throw AEADBadTagException, which is a GeneralSecurityException.
		cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, IV_LENGTH));
		return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
	}
}
