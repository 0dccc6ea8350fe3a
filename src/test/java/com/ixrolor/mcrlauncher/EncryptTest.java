/*
 * Tests that Encrypt's output hides the text, stays on one line and turns back into that text.
 */
package com.ixrolor.mcrlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class EncryptTest {

	@Test
	public void encryptGivesOneLineThatDecryptTurnsBack() {
		// Non-ASCII letters, a space and the characters ; and = check that UTF-8 text survives the
		// round trip.
		String secret = "p\u00e4ss word;=\u2603";
		String line = Encrypt.encrypt(secret);
		assertFalse(line.contains(secret) || line.contains("\n") || line.contains("\r"));
		assertEquals(secret, Encrypt.decrypt(line));
	}

	@Test
	public void aMissingLineDecryptsToNothing() {
		assertNull(Encrypt.decrypt(null));
	}
}
