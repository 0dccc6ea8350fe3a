/*
 * Mirrors the game process's standard output into the launcher's text pane while the game runs,
 * then restores the pane's earlier HTML content. It reads Gui.processFollower and shares the
 * static running flag with Gui.doExit, which sets the flag to true before each start; the loop
 * clears it once the process has exited.
 */
package com.ixrolor.mcrlauncher;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class ProcessControlThread implements Runnable {
	/**
	 * Static, so it is shared by every instance; a new thread needs it reset to true before start.
	 */
	public static boolean running = true;
	Gui main;
	ProcessControlThread(Gui mainClass) {
		main = mainClass;
	}
	public void run() {
		Process follower = main.processFollower;
		String past = "";
		InputStream processOut = follower.getInputStream();
		try {
			// Saves the pane's current HTML so it can be put back when the game exits, then
			// switches to plain text for the raw output.
			past = main.lblUpdateInfo.getText();
			main.lblUpdateInfo.setText("");
			main.lblUpdateInfo.setFont(main.all);
			main.lblUpdateInfo.setContentType("text/plain");
			main.lblUpdateInfo.setForeground(Color.BLACK);

			BufferedReader br = new BufferedReader(new InputStreamReader(processOut));
			while (running) {
				try {
					// exitValue() throws while the game process is still alive
					System.out.println(main.processFollower.exitValue());
					running = false;
					main.lblUpdateInfo.setContentType("text/html");
					main.lblUpdateInfo.setText(past);
					System.out.print("Closed");
				} catch (Exception e) {
					System.out.print("Still running");
				}
				// readLine blocks until the game prints a line; at end of stream it returns null,
				// and the loop goes back to polling exitValue.
				String read = br.readLine();
				// Lines are appended only while running, so nothing is added after the earlier
				// content has been restored.
				if (read != null && running) main.lblUpdateInfo.setText(main.lblUpdateInfo.getText() + read + '\n');
			}
			br.close();
		} catch (IOException e1) {e1.printStackTrace();}
	}
}
