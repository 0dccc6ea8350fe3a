package com.ixrolor.mcrlauncher;

/**
 * Runs in a child JVM for the tests whose job ends the launcher: starts the window, runs the news
 * and resource checks, then clicks Offline ("offline") or Force Update ("update").
 */
public class LaunchChild {
	public static void main(String[] args) throws Exception {
		Gui gui = new Gui();
		new ServerDownloadThread(gui).run();
		new ResourceCheckThread(gui, false, false, false).run();
		if (args[0].equals("offline")) {
			gui.playOffline.doClick();
		} else {
			LauncherCase.options(gui).update.doClick();
		}
	}
}
