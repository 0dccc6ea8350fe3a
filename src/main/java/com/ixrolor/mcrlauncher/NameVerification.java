package com.ixrolor.mcrlauncher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Checks a username and password against the launcher's sign-in server.
 */
public class NameVerification {

	/**
	 * The session token of the last successful verification, passed to the game.
	 */
	public static String token;
	String username;
	String password;

	public NameVerification(String user, String pass) {
		username = user;
		password = pass;
	}

	/**
	 * Posts the pair as a form. A 200 reply's first line is the token, a 403 is a refusal; no
	 * connection throws.
	 */
	public boolean doVerify() throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL("http://updates.example/MCR/login").openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = con.getOutputStream();
		out.write(("username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
		out.close();
		if (con.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) {
			return false;
		}
		BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
		token = br.readLine();
		br.close();
		return true;
	}
}
