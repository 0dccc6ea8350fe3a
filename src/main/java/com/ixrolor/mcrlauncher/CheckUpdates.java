/*
 * Fetches a plain-text update descriptor over HTTP and compares it with the local version.ver
 * file, returning the download size when anything needs updating and -1 otherwise. The remote
 * lines are, in order, a version number, a size, and two optional numbers that fall back to 0; the
 * local file holds a version and a resource version. As side effects it sets Gui.updateReplaces
 * and Gui.updateLauncher, which Gui later passes to ResourceCheckThread.
 */
package com.ixrolor.mcrlauncher;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class CheckUpdates {
	public CheckUpdates() {
	
	}
	
	public int checkUpdates(URL url) {
		try {
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoOutput(true);
			con.setDoInput(true);
			con.connect();
			BufferedReader webReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
			// The first two lines are required: a missing or non-numeric one throws a runtime
			// exception out of the method, because only IOException is caught below.
			double versionNo = Double.parseDouble(webReader.readLine());
			int size = Integer.parseInt(webReader.readLine());
			double resourceVersion = 0;
			try {
				resourceVersion = Double.parseDouble(webReader.readLine());
			} catch (Exception e) {
				resourceVersion = 0;
			}
			double updateLauncher = 0;
			try {
			    updateLauncher = Double.parseDouble(webReader.readLine());
			} catch (Exception e) {
				updateLauncher = 0;
			}
			webReader.close();
			con.disconnect();
			File update = new File("version.ver");
			// A missing file is seeded with version 0 and resource version 2, so with no local
			// file any remote version above 0 counts as newer.
			if (!update.exists()) {
				update.createNewFile();
				BufferedWriter verwriter = new BufferedWriter(new FileWriter(update));
				verwriter.write("0");
				verwriter.newLine();
				verwriter.write("2");
				verwriter.close();
			}
			BufferedReader verreader = new BufferedReader(new FileReader(update));
			double thisver = Double.parseDouble(verreader.readLine());
			try {
				// Example: remote 1.5, 2048, 3, 2.5 against local 1 and 2 gives updateReplaces
				// true (2 < 3), updateLauncher true (2.5 > 2.2) and a return of 2048. If the local
				// second line is absent, parsing throws, updateReplaces becomes true and
				// updateLauncher keeps its previous value.
				Gui.updateReplaces = Double.parseDouble(verreader.readLine()) < resourceVersion;
				Gui.updateLauncher = updateLauncher > 2.2;
			} catch (Exception e) {
				Gui.updateReplaces = true;
			}
			verreader.close();
			if (versionNo > thisver || Gui.updateLauncher || Gui.updateReplaces) {
				return size;
			}
		} catch (IOException ex) {
			System.out.println("Failed to connect:");
			ex.printStackTrace();
		}
		return -1;
	}
}
