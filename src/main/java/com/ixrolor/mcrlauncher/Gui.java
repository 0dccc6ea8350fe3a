/*
 * Builds the launcher window and starts the game as a separate Java process. The constructor loads
 * launcher settings from functions.txt, picks a per-OS working directory holding login.his, fills
 * the login fields from that file and places every control at fixed pixel positions. Button clicks
 * go to actionPerformed, which builds a command line from the current Java installation, the saved
 * JVM options and MCRLib.jar, then hands the started process to doExit. doExit either ends the
 * launcher or runs ProcessControlThread on that process. The static update flags are written by
 * CheckUpdates and read when a ResourceCheckThread is started.
 */
package com.ixrolor.mcrlauncher;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import com.ixrolor.mcrlauncher.constants.Constants;

public class Gui extends JFrame implements ActionListener, MouseListener {

	private static final long serialVersionUID = 0l;
	private ImageBG contentPane;
	private JTextField textField;
	private JPasswordField passwordField;

	public JFrame main;
	JLabel authRes = new JLabel("");
	JLabel lblNeedAccount = new JLabel("<html><u>Need account?</u></html>");
	JLabel lblANewUpdate = new JLabel("<html><u>A new update is availible!</u></html>");
	public Encrypt encrypt;
	JButton btnLogin = new JButton("Login");
	JButton playOffline = new JButton("Offline");
	File loginhistory;
	int size;
	JTextPane lblUpdateInfo = new JTextPane();
	String jdir = System.getProperty("java.home");
	/**
	 * The program the three launches run: javaw on Windows, java elsewhere.
	 */
	static String javaName = System.getProperty("os.name").toLowerCase().contains("win") ? "javaw" : "java";
	JLabel downloadInfo = new JLabel("Ready");
	JProgressBar progressBar = new JProgressBar();
	JButton btnMoreOptions = new JButton("More options...");
	/**
	 * Written by CheckUpdates.checkUpdates through the class name and read by updateMc and
	 * forceUpdate.
	 */
	public static boolean updateReplaces = false;
	public static boolean updateLauncher = false;
	Font all = new Font(Font.DIALOG, Font.BOLD, 12);
	public String nativesName = "natives";
	/**
	 * Relative path, so functions.txt, like version.ver and MCRLib.jar, resolves against the
	 * process's current directory rather than the working directory chosen in the constructor.
	 */
	File propertiesFile = new File("functions.txt");
	FileOutputStream propertyStore;
	public Properties prop = new Properties();
	/**
	 * Semicolon-separated JVM options passed to the game; it must be non-null whenever
	 * storeNewProperties runs, since Properties rejects null values.
	 */
	public String aditionaljvm;
	// 0 = exit after launch, 1 = minimize, 2 = keep the launcher open
	public int closeType;
	/**
	 * Rewrites functions.txt with the current closeType and aditionaljvm, replacing its previous
	 * contents; called once from the constructor and again when OptionsFrame saves. IO errors are
	 * only printed, and the in-memory values stay in effect.
	 */
	public void storeNewProperties() {
		try {
			prop.setProperty("launcheraction", closeType + "");
			prop.setProperty("jvm", aditionaljvm);
			propertyStore = new FileOutputStream(propertiesFile);
			prop.store(propertyStore, "Launcher properties");
			propertyStore.close();
			System.out.print("What");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public Gui() {
		getContentPane().setPreferredSize(new Dimension(774,472));
		pack();
		if (!propertiesFile.exists()) {
			try {
				System.out.println("Failed to load properties, making new properties");
				propertiesFile.createNewFile();
			} catch (IOException e1) {
				System.out.println("Failed to make new properties!");
				e1.printStackTrace();
			}
		}
		try {
			FileInputStream propertyLoad = new FileInputStream(propertiesFile);
			prop.load(propertyLoad);
			propertyLoad.close();
		} catch (FileNotFoundException e) {
			System.out.println("Failed to load properties! File not found!");
		} catch (IOException e) {
			System.out.println("Failed to load properties! Are program permissions sufficient?");
			e.printStackTrace();
		}
		// A non-numeric launcheraction value throws NumberFormatException here and aborts
		// construction; missing keys fall back to 0 and -Xmx512M.
		closeType = Integer.parseInt(prop.getProperty("launcheraction", "0"));
		aditionaljvm = prop.getProperty("jvm", "-Xmx512M");
		// Writing straight back persists the defaults, so a fresh functions.txt ends up holding
		// both keys.
		storeNewProperties();
		setResizable(false);
		lblUpdateInfo.setBackground(Color.DARK_GRAY);
		lblUpdateInfo.setText("Loading...");
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		String folderName = "minecraftclassic";
		String userHome = System.getProperty("user.home", ".");
		File workingDir;
		
		String osName;
		// The nested tests take the first match in the order win, mac, solaris, sunos, linux,
		// unix, and OperatingSystemLookup turns the enum into a case number. Example: os.name "Mac
		// OS X" maps to macos, case 4, giving <home>/Library/Application Support/minecraftclassic;
		// an unrecognised name maps to 0 and takes the default branch.
		switch (OperatingSystemLookup.lookup[((osName = System.getProperty("os.name").toLowerCase()).contains("win") ? LauncherOS.windows : (osName.contains("mac") ? LauncherOS.macos : ((osName.contains("solaris")) ? LauncherOS.solaris : (osName.contains("sunos") ? LauncherOS.solaris : (osName.contains("linux") ? LauncherOS.linux : (osName.contains("unix") ? LauncherOS.linux : LauncherOS.unknown)))))).ordinal()])
        {
            case 1:
            case 2:
                workingDir = new File(userHome, '.' + folderName + '/');
                break;

            case 3:
                String appData = System.getenv("APPDATA");

                // Without an APPDATA variable, Windows falls back to the same hidden folder in the
                // user's home as the Linux and Solaris cases.
                if (appData != null)
                {
                    workingDir = new File(appData, "." + folderName + '/');
                }
                else
                {
                    workingDir = new File(userHome, '.' + folderName + '/');
                }

                break;

            case 4:
                workingDir = new File(userHome, "Library/Application Support/" + folderName);
                break;

            default:
                workingDir = new File(userHome, folderName + '/');
        }

        // A directory that neither exists nor can be created stops the launcher by throwing from
        // the constructor.
        if (!workingDir.exists() && !workingDir.mkdirs())
        {
            throw new RuntimeException("The working directory could not be created: " + workingDir);
        }
        mainfolder = workingDir;
		// Same substring tests in the same order as the switch above, so the natives folder name
		// agrees with the chosen OS branch.
		if (System.getProperty("os.name").toLowerCase().contains("win")) {
			nativesName = "nativeswin";
		} else if (System.getProperty("os.name").toLowerCase().contains("mac")) {
			nativesName = "nativesmac";
		} else if (System.getProperty("os.name").toLowerCase().contains("solaris") || System.getProperty("os.name").toLowerCase().contains("sunos")) {
			nativesName = "nativessol";
		} else if (System.getProperty("os.name").toLowerCase().contains("linux") || System.getProperty("os.name").toLowerCase().contains("unix")) {
			nativesName = "nativeslin";
		} else {
			nativesName = "natives";
		}
		main = this;
		setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/ClassicalObsidian.png")));
		loginhistory = new File(mainfolder, "login.his");
		setTitle("Minecraft Classic Revived Stand-Alone Launcher");
		// This later call replaces the EXIT_ON_CLOSE set earlier, so closing the window disposes
		// it rather than exiting the JVM directly.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		contentPane = new ImageBG();
		getContentPane().add(contentPane);
		contentPane.setLayout(null);
		contentPane.setPreferredSize(new Dimension(774,472));
		setVisible(true);
		setLocationRelativeTo(null);
		textField = new JTextField();
		textField.setFont(new Font("SansSerif", Font.PLAIN, 11));
		textField.setBounds(519, 396, 163, 25);
		contentPane.add(textField);
		textField.setColumns(10);
		authRes.setFont(new Font("SansSerif", Font.BOLD, 12));
		authRes.setForeground(Color.RED);
		authRes.setHorizontalAlignment(SwingConstants.TRAILING);
		authRes.setBounds(10, 435, 410, 14);
		contentPane.add(authRes);
		JLabel lblUsername = new JLabel("Username:");
		lblUsername.setFont(new Font("SansSerif", Font.BOLD, 12));
		lblUsername.setForeground(new Color(255,255,255));
		lblUsername.setHorizontalAlignment(SwingConstants.TRAILING);
		lblUsername.setBounds(422, 401, 85, 14);
		contentPane.add(lblUsername);
		JLabel lblPassword = new JLabel("Password:");
		lblPassword.setFont(new Font("SansSerif", Font.BOLD, 12));
		lblPassword.setForeground(new Color(255,255,255));
		lblPassword.setHorizontalAlignment(SwingConstants.TRAILING);
		lblPassword.setBounds(432, 435, 75, 14);
		contentPane.add(lblPassword);
		passwordField = new JPasswordField();
		passwordField.setFont(new Font("SansSerif", Font.PLAIN, 11));
		passwordField.setBounds(519, 430, 163, 25);
		contentPane.add(passwordField);
		// login.his holds the username on its first line and the password on its second, each
		// passed through Encrypt; read failures are ignored and leave both fields empty.
		if (!loginhistory.exists()) {
			try {
				loginhistory.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} else {
			try {
				BufferedReader rd = new BufferedReader(new FileReader(loginhistory));
				textField.setText(Encrypt.decrypt(rd.readLine()));
				passwordField.setText(Encrypt.decrypt(rd.readLine()));
				rd.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}
		// Login, Offline and More options all start disabled here; they respond to clicks only
		// once enabled.
		btnLogin.setEnabled(false);
		btnLogin.setBounds(694, 430, 74, 25);
		contentPane.add(btnLogin);
		btnLogin.addActionListener(this);
		lblNeedAccount.setFont(new Font("SansSerif", Font.PLAIN, 11));
		lblNeedAccount.setCursor(new Cursor(Cursor.HAND_CURSOR));
		lblNeedAccount.setForeground(new Color(30,144,255));
		lblNeedAccount.setBounds(338, 401, 85, 14);
		contentPane.add(lblNeedAccount);
		lblNeedAccount.addMouseListener(this);
		lblANewUpdate.setFont(new Font("SansSerif", Font.PLAIN, 11));
		lblANewUpdate.setHorizontalAlignment(SwingConstants.TRAILING);
		lblANewUpdate.setVisible(false);
		playOffline.setEnabled(false);
		playOffline.setBounds(694, 395, 74, 25);
		contentPane.add(playOffline);
		lblANewUpdate.setForeground(new Color(30,144,255));
		lblANewUpdate.setBounds(136, 398, 163, 14);
		lblANewUpdate.setCursor(new Cursor(Cursor.HAND_CURSOR));
		lblANewUpdate.addMouseListener(this);
		contentPane.add(lblANewUpdate);
		JScrollPane scrollPane = new JScrollPane();
		// The width comes from the content pane's visible area, which has a size only because the
		// frame was laid out and shown earlier in this constructor.
		scrollPane.setBounds(0, 0, contentPane.getVisibleRect().width, 365);
		scrollPane.setBackground(Color.DARK_GRAY);
		scrollPane.setBorder(null);
		lblUpdateInfo.setBorder(null);
		contentPane.add(scrollPane);
		scrollPane.setViewportView(lblUpdateInfo);
		playOffline.addActionListener(this);
		progressBar.setForeground(Color.GREEN);
		progressBar.setBounds(0, 364, contentPane.getVisibleRect().width, 14);
		contentPane.add(progressBar);
		downloadInfo.setFont(new Font("SansSerif", Font.PLAIN, 12));
		downloadInfo.setForeground(new Color(255,255,255));
		downloadInfo.setBounds(10, 377, 373, 14);
		contentPane.add(downloadInfo);
		btnMoreOptions.setEnabled(false);
		btnMoreOptions.setBounds(10, 396, 120, 23);
		btnMoreOptions.addActionListener(this);
		contentPane.add(btnMoreOptions);
		contentPane.repaint();
	}
    public Process processFollower;
    public Thread PCT;
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == playOffline) {
			ProcessBuilder pr = new ProcessBuilder();
			Vector<String> arguments = new Vector<String>();
			try {
				// Starts java (javaw on Windows) from the same Java installation that runs the launcher.
				arguments.add(jdir+System.getProperty("file.separator")+"bin"+System.getProperty("file.separator") + javaName);
				// Each semicolon-separated piece becomes one JVM argument; for example,
				// -Xmx512M;-Xms256M adds two, and an empty setting adds a single empty argument.
				String[] vmargs = aditionaljvm.split(";");
				for (int i = 0; i < vmargs.length; i++) {
					System.out.print(vmargs.length);
					arguments.add(vmargs[i]);
				}
				arguments.add("-Djava.library.path=lwjgl");
				arguments.add("-jar");
				arguments.add("MCRLib.jar");
				// The full command is <java> <options> -Djava.library.path=lwjgl -jar MCRLib.jar
				// <username>, with the jar and library path resolved against the current
				// directory.
				arguments.add(textField.getText());
				pr.command(arguments);
				processFollower = pr.start();
				doExit();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		} else if (e.getSource() == btnLogin) {
			String password = "";
			// Rebuilds the password as a String from the field's character array.
			for (int i = 0; i < passwordField.getPassword().length; i++) {
				password = password + passwordField.getPassword()[i];
			}
			NameVerification nv = new NameVerification(textField.getText(), password);
			try {
				// An IOException from doVerify is reported as a connection failure, while false
				// means the credentials were rejected.
				if (nv.doVerify()) {
					ProcessBuilder pr = new ProcessBuilder();
					Vector<String> arguments = new Vector<String>();
					try {
						arguments.add(jdir+System.getProperty("file.separator")+"bin"+System.getProperty("file.separator") + javaName);
						String[] vmargs = aditionaljvm.split(";");
						for (int i = 0; i < vmargs.length; i++) {
							arguments.add(vmargs[i]);
						}
						arguments.add("-Djava.library.path=lwjgl");
						arguments.add("-jar");
						arguments.add("MCRLib.jar");
						arguments.add(textField.getText());
						// The token is read from the static NameVerification.token after a
						// successful verify and passed as the argument after the username.
						arguments.add(NameVerification.token);
						pr.command(arguments);
						processFollower = pr.start();
					} catch (IOException ex) {
						ex.printStackTrace();
						authRes.setText("Failed to start the game");
						// Returning here skips saving credentials and doExit, so the launcher
						// stays open with the error shown.
						return;
					}
					// Credentials are saved, overwriting the file, only after verification
					// succeeded and the game started.
					try {
						BufferedWriter bw = new BufferedWriter(new FileWriter(loginhistory));
						bw.write(Encrypt.encrypt(textField.getText()));
						bw.newLine();
						bw.write(Encrypt.encrypt(password));
						bw.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					doExit();
				} else {
					authRes.setText("Failed to verify, password or username incorrect");
				}
			} catch (IOException ex) {
				authRes.setText("Failed to verify, cannot connect to internet");
			}
		} else if (e.getSource() == btnMoreOptions) {
			OptionsFrame of = new OptionsFrame(this);
			of.setVisible(true);
			of.setLocationRelativeTo(this);
		}
	}
	/**
	 * Unlike updateMc, this passes true in place of updateReplaces and leaves MCRLib.jar in place.
	 */
	public void forceUpdate() {
		Thread download = new Thread(new ResourceCheckThread(this, true, updateLauncher, true));
		download.start();
	}
	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getSource() == lblNeedAccount) {
			if (Desktop.isDesktopSupported()) {
				try {
					// Failures to open the browser are silently ignored.
					Desktop.getDesktop().browse(new URI("http://www.classicube.net/acc/register/"));
				} catch (Exception ex) {}
			}
		} else if (e.getSource() == lblANewUpdate) {
			updateMc();
		}
	}
	public void updateMc() {
		// Deleting the jar first means there is no MCRLib.jar until something writes a new one.
		File mcrLib = new File("MCRLib.jar");
		if (mcrLib.exists()) {
			mcrLib.delete();
		}
		Thread download = new Thread(new ResourceCheckThread(this, updateReplaces, updateLauncher, true));
		download.start();
	}
	@Override
	public void mouseEntered(MouseEvent e) {}
	@Override
	public void mouseExited(MouseEvent e) {}
	@Override
	public void mousePressed(MouseEvent e) {}
	@Override
	public void mouseReleased(MouseEvent e) {}
	/**
	 * Assigned in the constructor to the per-OS working directory, which holds login.his.
	 */
	File mainfolder;
	/**
	 * Acts on closeType after the game starts. CLOSE ends the launcher JVM at once; HIDE and any
	 * other value start a ProcessControlThread on processFollower, and HIDE also minimizes the
	 * window. running is set to true before start because a previous thread leaves the shared
	 * static flag false when its game exits.
	 */
	public void doExit() {
		if (closeType == Constants.CLOSE) {
			processFollower = null;
			System.exit(0);
		} else if (closeType == Constants.HIDE) {
			PCT = new Thread(new ProcessControlThread(this));
			ProcessControlThread.running = true;
			PCT.start();
			this.setState(JFrame.ICONIFIED);
		} else {
			PCT = new Thread(new ProcessControlThread(this));
			ProcessControlThread.running = true;
			PCT.start();
		}
	}
}
