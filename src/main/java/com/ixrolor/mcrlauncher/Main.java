package com.ixrolor.mcrlauncher;

/**
 * Starts the launcher: the window, the news page and update check, and the resource check.
 */
public class Main {
	public static void main(String[] args) {
		Gui gui = new Gui();
		new Thread(new ServerDownloadThread(gui)).start();
		new Thread(new ResourceCheckThread(gui, false, false, false)).start();
	}
}
