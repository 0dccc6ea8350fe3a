/*
 * Fills lblUpdateInfo with the server's info.html rendered as HTML, with each line of the file
 * ended by a break tag. If the fetch fails, the label shows a bold plain-text error instead. It
 * then asks CheckUpdates about isUpdate.txt; a result of 0 or more shows lblANewUpdate and stores
 * that result in main.size.
 */
package com.ixrolor.mcrlauncher;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class ServerDownloadThread implements Runnable {
	Gui main;

	ServerDownloadThread(Gui gui) {
		main = gui;
	}

	@Override
	public void run() {
		main.lblUpdateInfo.setFont(new Font("Times New Roman", Font.PLAIN, 14));
		main.lblUpdateInfo.setBackground(Color.GRAY);
		main.lblUpdateInfo.setEditable(false);
		main.lblUpdateInfo.setForeground(Color.WHITE);
		main.lblUpdateInfo.setContentType("text/html");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(
					"http://updates.example/MCR/Autoupdate/info.html")
					.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.connect();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String read = br.readLine();
			String html = "";
			while (read != null) {
				// Adding a break tag keeps the file's line breaks in the HTML view, e.g. lines "a"
				// and "b" become "a<br />b<br />".
				html += read + "<br />";
				read = br.readLine();
			}
			main.lblUpdateInfo.setText(html);
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the HTML styling is replaced: plain text, black, bold, size 20, in the
			// label's current font family.
			main.lblUpdateInfo.setContentType("text/plain");
			main.lblUpdateInfo.setForeground(Color.BLACK);
			main.lblUpdateInfo.setFont(new Font(main.lblUpdateInfo.getFont()
					.getFamily(), Font.BOLD, 20));
			main.lblUpdateInfo.setText("Uh oh! Could not fetch updates page!");

		}

		CheckUpdates update = new CheckUpdates();
		// If the URL is malformed the value stays at -1, so the update label stays hidden.
		int updateExists = -1;
		try {
			updateExists = update.checkUpdates(new URL(
					"http://updates.example/MCR/Autoupdate/isUpdate.txt"));
		} catch (MalformedURLException e) {
		}
		if (updateExists > -1) {
			main.lblANewUpdate.setVisible(true);
			main.size = updateExists;
		}
	}

}
