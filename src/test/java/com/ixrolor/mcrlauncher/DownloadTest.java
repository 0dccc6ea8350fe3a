/*
 * Tests the news page, the version check, the resource check and both update paths against the
 * local server, then reads the working folder and the Gui's labels and buttons. Threads are called
 * with run(), so their work ends before the asserts. Button and link clicks start background work,
 * which waitFor polls for.
 */
package com.ixrolor.mcrlauncher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;

public class DownloadTest extends LauncherCase {

	/**
	 * Compares the game jar in the working folder byte for byte with the jar the server lays out,
	 * so an old or broken local copy fails the check.
	 */
	static void assertGameIsTheServedOne() throws Exception {
		assertArrayEquals(Files.readAllBytes(new File(served, "MCRLib.jar").toPath()), Files.readAllBytes(new File("MCRLib.jar").toPath()));
	}

	@Test
	public void newsPageShowsTheServedPageOrSaysItCouldNotFetchIt() throws Exception {
		Gui gui = new Gui();
		new ServerDownloadThread(gui).run();
		assertTrue(gui.lblUpdateInfo.getText().contains("Stand-in news page"));
		// Pointing the proxy at a free port with nothing listening makes the next fetch fail, and
		// the news label then reports the failure instead of showing the page.
		useServer(false);
		new ServerDownloadThread(gui).run();
		assertEquals("Uh oh! Could not fetch updates page!", gui.lblUpdateInfo.getText());
	}

	@Test
	public void updateLinkShowsOnlyWhenTheServedVersionIsNewer() throws Exception {
		// Equal local and served versions keep the update link hidden; the served list below
		// raises the first value to 1.1, which shows the link.
		write(new File("version.ver"), "1.0\n1.0");
		Gui gui = new Gui();
		new ServerDownloadThread(gui).run();
		assertFalse(gui.lblANewUpdate.isVisible());
		serveVersions("1.1\n2048\n1.0\n2.2\n");
		new ServerDownloadThread(gui).run();
		assertTrue(gui.lblANewUpdate.isVisible());
	}

	@Test
	public void checkUpdatesAnswers() throws Exception {
		URL isUpdate = new URL("http://updates.example/MCR/Autoupdate/isUpdate.txt");
		CheckUpdates check = new CheckUpdates();
		// No version.ver yet: it is written as 0 and 2, so the served version is due.
		assertEquals(2048, check.checkUpdates(isUpdate));
		assertEquals("0\n2", read(new File("version.ver")));
		write(new File("version.ver"), "1.0\n1.0");
		assertEquals(-1, check.checkUpdates(isUpdate));
		// A two-line list whose first version matches the local one gives -1 and leaves both Gui
		// update flags false.
		serveVersions("1.0\n2048\n");
		assertEquals(-1, check.checkUpdates(isUpdate));
		assertFalse(Gui.updateReplaces || Gui.updateLauncher);
		serveVersions("1.0\n2048\n1.5\n2.3\n");
		assertEquals(2048, check.checkUpdates(isUpdate));
		assertTrue(Gui.updateReplaces && Gui.updateLauncher);
		// A version that is not a number makes checkUpdates throw NumberFormatException instead of
		// returning.
		serveVersions("new\n2048\n");
		try {
			check.checkUpdates(isUpdate);
			fail("A non-numeric version was taken");
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void resourceCheckUnpacksNativesAndResourcesAndDownloadsTheGame() throws Exception {
		Gui gui = readyGui();
		assertTrue(new File("lwjgl/placeholder.txt").isFile());
		assertTrue(new File("res/placeholder.txt").isFile());
		assertFalse(new File(gui.nativesName + ".zip").exists() || new File("res.zip").exists());
		assertGameIsTheServedOne();
		assertEquals("1.0\n1.0", read(new File("version.ver")));
		assertEquals("Ready!", gui.downloadInfo.getText());
		assertTrue(gui.playOffline.isEnabled() && gui.btnLogin.isEnabled() && gui.btnMoreOptions.isEnabled());
	}

	@Test
	public void resourceCheckListsWhatFailedAndStillEnablesTheButtons() throws Exception {
		// Moving the resources zip aside makes its download fail. The finally block restores it
		// because the served folder is shared by every test in this JVM.
		File resources = new File(served, "res.zip");
		File away = new File(served, "res.zip.away");
		resources.renameTo(away);
		try {
			Gui gui = readyGui();
			assertEquals("Failed:Resources failed to download\n", gui.downloadInfo.getText());
			assertTrue(gui.playOffline.isEnabled() && gui.btnLogin.isEnabled() && gui.btnMoreOptions.isEnabled());
		} finally {
			away.renameTo(resources);
		}
	}

	@Test
	public void forceUpdateDownloadsAndUnpacksEverythingAgain() throws Exception {
		Gui gui = readyGui();
		new File("lwjgl/placeholder.txt").delete();
		new File("res/placeholder.txt").delete();
		write(new File("MCRLib.jar"), "broken");
		// Clearing the label first keeps the earlier Ready! from satisfying waitFor before the
		// forced update has finished.
		gui.downloadInfo.setText("");
		options(gui).update.doClick();
		waitFor(() -> "Ready!".equals(gui.downloadInfo.getText()));
		assertTrue(new File("lwjgl/placeholder.txt").isFile() && new File("res/placeholder.txt").isFile());
		assertGameIsTheServedOne();
	}

	@Test
	public void updateLinkDownloadsTheGameAndNewerResourcesAgainAndHidesItself() throws Exception {
		Gui gui = readyGui();
		new File("res/placeholder.txt").delete();
		write(new File("MCRLib.jar"), "old");
		serveVersions("1.1\n2048\n1.1\n2.2\n");
		new ServerDownloadThread(gui).run();
		assertTrue(gui.lblANewUpdate.isVisible());
		gui.downloadInfo.setText("");
		// A label has no doClick, so a click event is dispatched directly; the listener's work
		// then runs in the background.
		gui.lblANewUpdate.dispatchEvent(new MouseEvent(gui.lblANewUpdate, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		waitFor(() -> "Ready!".equals(gui.downloadInfo.getText()));
		assertFalse(gui.lblANewUpdate.isVisible());
		assertEquals("1.1\n1.1", read(new File("version.ver")));
		assertTrue(new File("res/placeholder.txt").isFile());
		assertGameIsTheServedOne();
	}
}
