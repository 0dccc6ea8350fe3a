/*
 * Prepares the launcher's local files before play is allowed, and can also hand over to a freshly
 * downloaded updater. run disables the launch buttons first. If both update flags are set, it
 * fetches Update.jar, starts it with the current Java runtime and exits. Otherwise it makes sure
 * the natives folder, MCRLib.jar and the res folder exist, or fetches all three again when rem is
 * set. Each fetch goes through downloadResources and, for zips, unpackResources. Six success flags
 * then decide between "Ready!" and a list of failures, and the buttons are re-enabled either way.
 */
package com.ixrolor.mcrlauncher;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

class ResourceCheckThread implements Runnable {

	Gui main;
	/**
	 * When true, every resource is fetched again even if it already exists locally.
	 */
	boolean rem;
	boolean updateLauncher;
	boolean wantedUpdate;

	ResourceCheckThread(Gui gui, boolean removeAll, boolean lUpdate, boolean wu) {
		main = gui;
		rem = removeAll;
		updateLauncher = lUpdate;
		wantedUpdate = wu;
	}

	@Override
	public void run() {

		main.playOffline.setEnabled(false);
		main.btnLogin.setEnabled(false);
		main.btnMoreOptions.setEnabled(false);
		// Each resource has one download flag and one unpack flag; they start true so a resource
		// that needs no fetch counts as a success.
		boolean dRSuc = true;
		boolean uRSuc = true;
		boolean dNSuc = true;
		boolean uNSuc = true;
		boolean dJSuc = true;
		boolean uJSuc = true;
		// Clearing Update.jar first means any Update.jar present afterwards came from this run's
		// download.
		File f = new File("Update.jar");
		if (f.exists()) {
			f.delete();
		}
		File natives = new File("lwjgl");
		// Self-update happens only when both flags are true; otherwise the resource checks below
		// run directly.
		if (updateLauncher && wantedUpdate) {
			boolean isSuccessful = downloadResources("Update.jar");
			if (isSuccessful) {
				try {
					// Hand over to the downloaded updater and quit the launcher
					String[] commands = {
							System.getProperty("java.home")
									+ System.getProperty("file.separator")
									+ "bin"
									+ System.getProperty("file.separator")
									+ Gui.javaName, "-jar", "Update.jar" };
					// The command runs bin/Gui.javaName under java.home, so the updater uses the
					// same Java installation as the launcher.
					ProcessBuilder pr = new ProcessBuilder();
					pr.command(Arrays.asList(commands));
					pr.start();
					File updatef = new File("version.ver");
					if (updatef.exists()) {
						updatef.delete();
					}
					// This line is reached only if the process started; an IOException falls
					// through to the resource checks instead.
					System.exit(0);

				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}

		if (!natives.isDirectory() || rem) {
			main.downloadInfo.setText("Downloading natives...");
			dNSuc = downloadResources(main.nativesName + ".zip");
			// The status text changes even after a failed download, but unpacking is skipped in
			// that case.
			main.downloadInfo.setText("Unpacking natives...");
			if (dNSuc) {
				uNSuc = unpackResources(main.nativesName + ".zip", "lwjgl");
			}
			File natzip = new File(main.nativesName + ".zip");
			// The zip is deleted whether or not unpacking worked.
			natzip.delete();
		}

		File mcrLib = new File("MCRLib.jar");
		if (!mcrLib.exists() || rem) {
			this.main.downloadInfo.setText("Downloading MCRLib.jar...");
			dJSuc = downloadResources("MCRLib.jar");
			this.main.downloadInfo.setText("Unpacking MCRLib.jar...");
			File smcr = new File("MCRLib.jar");
			smcr.renameTo(mcrLib);
			if (dJSuc) {
				// For MCRLib.jar the second flag comes from setVersion, so its "failed to unpack"
				// message means version.ver could not be written.
				uJSuc = setVersion();
			}
		}

		File resources = new File("res");
		if (!resources.isDirectory() || rem) {
			this.main.downloadInfo.setText("Downloading resources...");
			dRSuc = downloadResources("res.zip");
			this.main.downloadInfo.setText("Unpacking resources...");
			if (dRSuc) {
				uRSuc = unpackResources("res.zip", "res");
			}
			File reszip = new File("res.zip");
			reszip.delete();
		}

		if (dRSuc && uRSuc && dNSuc && uNSuc && dJSuc && uJSuc) {
			this.main.progressBar.setValue(100);
			this.main.downloadInfo.setText("Ready!");
			this.main.playOffline.setEnabled(true);
			this.main.btnLogin.setEnabled(true);
			this.main.btnMoreOptions.setEnabled(true);
		} else {
			String errmsg = "";
			if (!dRSuc) {
				errmsg += "Resources failed to download\n";
			}
			if (!uRSuc) {
				errmsg += "Resources failed to unpack\n";
			}
			if (!dNSuc) {
				errmsg += "Natives failed to download\n";
			}
			if (!uNSuc) {
				errmsg += "Natives failed to unpack\n";
			}
			if (!dJSuc) {
				errmsg += "MCRLib.jar failed to download\n";
			}
			if (!uJSuc) {
				errmsg += "MCRLib.jar failed to unpack\n";
			}
			this.main.progressBar.setValue(0);
			this.main.downloadInfo.setText("Failed:" + errmsg);
			// The buttons are re-enabled on failure too; only the progress bar and message differ.
			this.main.playOffline.setEnabled(true);
			this.main.btnLogin.setEnabled(true);
			this.main.btnMoreOptions.setEnabled(true);
		}

	}

	public boolean setVersion() {
		URL url;
		try {
			url = new URL("http://updates.example/MCR/Autoupdate/isUpdate.txt");
			HttpURLConnection updateConnection = (HttpURLConnection) url
					.openConnection();
			updateConnection.setDoOutput(true);
			updateConnection.setDoInput(true);
			updateConnection.connect();
			BufferedReader webReader = new BufferedReader(
					new InputStreamReader(updateConnection.getInputStream()));
			double versionNo = Double.parseDouble(webReader.readLine());
			webReader.readLine();
			double resourceVer = Double.parseDouble(webReader.readLine());
			webReader.close();
			updateConnection.disconnect();
			File update = new File("version.ver");
			update.createNewFile();
			BufferedWriter verwriter = new BufferedWriter(new FileWriter(update));
			verwriter.write(String.valueOf(versionNo));
			verwriter.newLine();
			verwriter.write(String.valueOf(resourceVer));
			verwriter.close();
			main.lblANewUpdate.setVisible(false);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Turns an IOException from UnzipUtility into false; otherwise returns true.
	 */
	public boolean unpackResources(String zip, String out) {
		UnzipUtility uz = new UnzipUtility();
		try {
			uz.unzip(zip, out);
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	/**
	 * Saves the remote file under the same name in the working directory. Only an HTTP 200 reply
	 * returns true; other codes and any exception return false.
	 */
	public boolean downloadResources(String fileName) {
		try {
			URL url = new URL("http://updates.example/MCR/Autoupdate/" + fileName);
			HttpURLConnection httpConn = (HttpURLConnection) url
					.openConnection();
			int responseCode = httpConn.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {
				int contentLength = httpConn.getContentLength();
				InputStream inputStream = httpConn.getInputStream();
				FileOutputStream outputStream = new FileOutputStream(
						fileName);
				int bytesDownloaded = 0;
				int bytesRead = -1;
				byte[] buffer = new byte[4096];
				// Reads in 4096-byte chunks and sets the bar to the percentage received, e.g. 2048
				// of 8192 bytes gives 25.
				while ((bytesRead = inputStream.read(buffer)) != -1) {
					bytesDownloaded += bytesRead;
					outputStream.write(buffer, 0, bytesRead);
					// Progress counted in bytes
					this.main.progressBar
							.setValue((int) ((double) bytesDownloaded
									/ contentLength * 100));
				}

				outputStream.close();
				inputStream.close();

				return true;
			} else {
				System.out.println("No file to download. Server replied HTTP code: "
						+ responseCode);
			}
			httpConn.disconnect();
		} catch (Exception e) {
		}
		return false;
	}

}
