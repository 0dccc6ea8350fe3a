package com.ixrolor.mcrlauncher;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts each line of login.his with AES and writes it as one line of Base64.
 */
public class Encrypt {

	private static final SecretKeySpec key = new SecretKeySpec("MCRLauncherLogin".getBytes(StandardCharsets.UTF_8), "AES");

	public static String encrypt(String text) {
		return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * A missing line (an emptied login.his) gives null, which leaves the field empty.
	 */
	public static String decrypt(String line) {
		if (line == null) {
			return null;
		}
		return new String(cipher(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(line)), StandardCharsets.UTF_8);
	}

	private static byte[] cipher(int mode, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, key);
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
