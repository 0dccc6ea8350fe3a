/*
 * Tests what follows the play buttons: the arguments the game gets, the window state for each
 * close action, the saved account and the login error messages. Game output is read from the news
 * label. Cases in which the launcher ends its own JVM run in a child process through runChild.
 */
package com.ixrolor.mcrlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import org.junit.Test;

public class PlayTest extends LauncherCase {

	/**
	 * Runs LaunchChild in a folder of its own, which is also its user.home, and waits for it to end.
	 */
	static File runChild(String click) throws Exception {
		// The folder sits under the working folder and is both the child's working folder and its
		// home, so the child's files and saved login stay apart from this JVM's.
		File dir = Files.createTempDirectory(Paths.get("").toAbsolutePath(), "child").toFile();
		Process child = new ProcessBuilder(javaCommand(), "-Duser.home=" + dir, "-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + port,
				"-cp", System.getProperty("java.class.path"), LaunchChild.class.getName(), click)
				.directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "child.log")).start();
		try {
			// A child that hangs or exits with a non-zero code fails the test; destroyForcibly in
			// the finally block kills it either way.
			assertTrue("The launcher did not end", child.waitFor(60, TimeUnit.SECONDS));
			assertEquals(0, child.exitValue());
		} finally {
			child.destroyForcibly();
		}
		return dir;
	}

	static String shown(Gui gui) {
		return gui.lblUpdateInfo.getText();
	}

	@Test
	public void offlineStartsTheGameWithTheJvmArgumentsAndTheUsername() throws Exception {
		Gui gui = readyGui();
		gui.closeType = 1;
		// Semicolons separate the JVM options, and the game receives them as separate arguments in
		// this order.
		gui.aditionaljvm = "-Xmx64M;-Dmcr.mark=offline";
		username(gui).setText("Steve");
		gui.playOffline.doClick();
		waitFor(() -> shown(gui).contains("arguments: [Steve]"));
		assertTrue(shown(gui), shown(gui).contains("JVM arguments: [-Xmx64M, -Dmcr.mark=offline, "));
		assertEquals(JFrame.ICONIFIED, gui.getState());
		// Waits for the game thread so that it does not outlive the test.
		gui.PCT.join(20000);
	}

	@Test
	public void keptLauncherShowsTheGameOutputThenTheNewsPageAgain() throws Exception {
		Gui gui = readyGui();
		new ServerDownloadThread(gui).run();
		gui.closeType = 2;
		gui.playOffline.doClick();
		waitFor(() -> shown(gui).contains("Stand-in game running"));
		gui.PCT.join(20000);
		assertFalse(gui.PCT.isAlive());
		assertTrue(shown(gui).contains("Stand-in news page") && !shown(gui).contains("Stand-in game"));
		assertEquals(JFrame.NORMAL, gui.getState());
	}

	@Test
	public void closeActionZeroEndsTheLauncherAfterTheLaunch() throws Exception {
		runChild("offline");
	}

	@Test
	public void loginStartsTheGameWithTheTokenAndSavesTheAccount() throws Exception {
		Gui gui = readyGui();
		gui.closeType = 2;
		username(gui).setText("player");
		password(gui).setText("secret");
		gui.btnLogin.doClick();
		// The token is only known once the login reply arrives, so the expected arguments are
		// rebuilt on each poll; the length check below confirms that a token from the server was
		// used.
		waitFor(() -> shown(gui).contains("arguments: [player, " + NameVerification.token + "]"));
		assertEquals(32, NameVerification.token.length());
		List<String> saved = Files.readAllLines(loginHistory().toPath());
		assertEquals("player", Encrypt.decrypt(saved.get(0)));
		assertEquals("secret", Encrypt.decrypt(saved.get(1)));
		gui.PCT.join(20000);
	}

	@Test
	public void loginSaysWhyItFailed() throws Exception {
		Gui gui = readyGui();
		username(gui).setText("player");
		password(gui).setText("wrong");
		gui.btnLogin.doClick();
		assertEquals("Failed to verify, password or username incorrect", gui.authRes.getText());
		gui.closeType = 1;
		// A Java folder that does not exist makes the launch fail after a good login, leaving no
		// game thread and the window in its normal state.
		gui.jdir = "no-java-here";
		password(gui).setText("secret");
		gui.btnLogin.doClick();
		assertEquals("Failed to start the game", gui.authRes.getText());
		assertNull(gui.PCT);
		assertEquals(JFrame.NORMAL, gui.getState());
		useServer(false);
		gui.btnLogin.doClick();
		assertEquals("Failed to verify, cannot connect to internet", gui.authRes.getText());
		// None of these attempts saves the account, not even the one that verified but could not
		// start the game.
		assertEquals(0, loginHistory().length());
	}

	@Test
	public void newerLauncherHandsOverToTheUpdaterOnForceUpdate() throws Exception {
		serveVersions("1.0\n2048\n1.0\n2.3\n");
		File dir = runChild("update");
		File trace = new File(dir, "updated.txt");
		waitFor(trace::isFile);
		// Force Update ends with the updater writing updated.txt in the child's folder, and
		// version.ver is not written there.
		assertFalse(new File(dir, "version.ver").exists());
	}
}
