/*
 * Tests the launcher's start: the defaults it writes, the buttons held until the resource check
 * ends, and how saved options and accounts carry over to a new Gui that reads the same files.
 */
package com.ixrolor.mcrlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

import javax.swing.JTextField;

import org.junit.Test;

public class StartTest extends LauncherCase {

	@Test
	public void startOpensTheWindowWithItsDefaultsAndTheButtonsWaitForTheResourceCheck() throws Exception {
		// A server that never answers holds the resource check until it is closed.
		ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		// Setting only the port is enough, because cleanWorkingFolder has already set the proxy
		// host.
		System.setProperty("http.proxyPort", "" + silent.getLocalPort());
		Main.main(new String[0]);
		Gui gui = window(Gui.class);
		Properties stored = new Properties();
		// A first start writes functions.txt with close action 0 and -Xmx512M, and it creates the
		// login history.
		stored.load(new FileInputStream("functions.txt"));
		assertEquals("0", stored.getProperty("launcheraction"));
		assertEquals("-Xmx512M", stored.getProperty("jvm"));
		assertTrue(loginHistory().isFile());
		assertFalse(gui.playOffline.isEnabled() || gui.btnLogin.isEnabled() || gui.btnMoreOptions.isEnabled());
		silent.close();
		waitFor(() -> gui.playOffline.isEnabled() && gui.btnLogin.isEnabled() && gui.btnMoreOptions.isEnabled());
		// With the socket closed the downloads fail, and the label lists what failed.
		assertTrue(gui.downloadInfo.getText().startsWith("Failed:"));
	}

	@Test
	public void savedCredentialsFillTheFieldsAtTheNextStart() throws Exception {
		write(loginHistory(), Encrypt.encrypt("player") + "\n" + Encrypt.encrypt("secret") + "\n");
		Gui gui = new Gui();
		assertEquals("player", username(gui).getText());
		assertEquals("secret", new String(password(gui).getPassword()));
	}

	@Test
	public void moreOptionsSaveKeepsTheChoicesForTheNextStartAndCancelDropsThem() throws Exception {
		OptionsFrame options = options(new Gui());
		// The index into btn picks a close action, which the next Gui reads back as closeType 1.
		options.btn[1].setSelected(true);
		((JTextField) field(options, "VMArgs")).setText("-Xmx256M;-Xms64M");
		options.save.doClick();
		Gui next = new Gui();
		assertEquals(1, next.closeType);
		assertEquals("-Xmx256M;-Xms64M", next.aditionaljvm);
		options = options(next);
		options.btn[2].setSelected(true);
		((JTextField) field(options, "VMArgs")).setText("-Xmx1G");
		// Cancel leaves both the open Gui and the stored options as they were.
		options.cancel.doClick();
		assertEquals(1, next.closeType);
		assertEquals("-Xmx256M;-Xms64M", new Gui().aditionaljvm);
	}

	@Test
	public void clearSavedAccountsLeavesTheFieldsEmptyAtTheNextStart() throws Exception {
		write(loginHistory(), Encrypt.encrypt("player") + "\n" + Encrypt.encrypt("secret") + "\n");
		options(new Gui()).clear.doClick();
		// Clearing empties the history file instead of deleting it, and a new Gui then fills
		// neither field.
		assertEquals(0, loginHistory().length());
		Gui next = new Gui();
		assertEquals("", username(next).getText());
		assertEquals(0, password(next).getPassword().length);
	}
}
