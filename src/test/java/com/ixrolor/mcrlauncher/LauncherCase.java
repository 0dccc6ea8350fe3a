/*
 * Every test class shares one server process per JVM, held in static fields and killed by a
 * shutdown hook. Before each test it also resets isUpdate.txt, the Gui update flags and the proxy.
 * After each test it disposes every open window. Static helpers drive Gui and OptionsFrame and
 * read their private fields by reflection.
 */
package com.ixrolor.mcrlauncher;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Base of the tests: starts stubs/StandInServer.java once for the test JVM, points the launcher
 * at it with the proxy settings, and empties the scratch working folder before each test.
 */
public abstract class LauncherCase {

	static File served;
	static int port;
	static Process server;

	@BeforeClass
	public static void startServer() throws IOException {
		// JUnit calls this for every subclass, so a server that is already running is reused
		// instead of being started again.
		if (server != null) {
			return;
		}
		served = Files.createTempDirectory(new File(System.getProperty("basedir"), "target").toPath(), "served").toFile();
		port = freePort();
		server = new ProcessBuilder(javaCommand(), "stubs/StandInServer.java", "" + port, served.getPath())
				.directory(new File(System.getProperty("basedir"))).redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		// Blocks until the server prints its first line, so no test runs before it is listening;
		// standard error is merged, so a compile failure shows up in the assertion message.
		String ready = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		assertTrue(ready, ready != null && ready.startsWith("Stand-in server on"));
	}

	@Before
	public void cleanWorkingFolder() throws IOException {
		for (String name : new String[] {"functions.txt", "version.ver", "MCRLib.jar", "Update.jar", "lwjgl", "res"}) {
			delete(new File(name));
		}
		delete(loginHistory());
		// Tests change isUpdate.txt through serveVersions, so copying the file from stubs restores
		// the default versions.
		Files.copy(new File(System.getProperty("basedir"), "stubs/isUpdate.txt").toPath(), new File(served, "isUpdate.txt").toPath(), StandardCopyOption.REPLACE_EXISTING);
		Gui.updateReplaces = false;
		Gui.updateLauncher = false;
		useServer(true);
	}

	@After
	public void closeWindows() {
		for (Frame frame : Frame.getFrames()) {
			frame.dispose();
		}
	}

	static void useServer(boolean reachable) throws IOException {
		// The launcher's plain HTTP requests go through this proxy and so reach the local server
		// whatever host they name. A port that was just freed has no listener, so connections to
		// it fail.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + (reachable ? port : freePort()));
	}

	/**
	 * A window after the resource check that the start runs.
	 */
	static Gui readyGui() throws IOException {
		Gui gui = new Gui();
		new ResourceCheckThread(gui, false, false, false).run();
		return gui;
	}

	static void serveVersions(String lines) throws IOException {
		write(new File(served, "isUpdate.txt"), lines);
	}

	/**
	 * Binding port 0 lets the system pick an unused port. The socket is closed at once so that
	 * another process can bind the port, or so that nothing answers there.
	 */
	static int freePort() throws IOException {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return socket.getLocalPort();
	}

	static String javaCommand() {
		return System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
	}

	/**
	 * Deletes the children first because File.delete fails on a folder that is not empty; a
	 * missing file is ignored.
	 */
	static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	static File loginHistory() {
		return new File(System.getProperty("user.home"), ".minecraftclassic/login.his");
	}

	static void write(File file, String text) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 300 polls 100 ms apart give the 30 seconds that the failure message reports.
		for (int i = 0; i < 300; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(100);
		}
		fail("Still waiting after 30 seconds");
	}

	/**
	 * A showing window of the given type, such as the Gui that Main made.
	 */
	static <T> T window(Class<T> type) {
		for (Frame frame : Frame.getFrames()) {
			if (type.isInstance(frame) && frame.isShowing()) {
				return type.cast(frame);
			}
		}
		throw new AssertionError("No " + type.getSimpleName() + " is showing");
	}

	/**
	 * Opens More options as its button does.
	 */
	static OptionsFrame options(Gui gui) {
		// The button stays disabled until a resource check finishes, and doClick does nothing on a
		// disabled button, so the button is enabled first.
		gui.btnMoreOptions.setEnabled(true);
		gui.btnMoreOptions.doClick();
		return window(OptionsFrame.class);
	}

	static Object field(Object owner, String name) throws ReflectiveOperationException {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static JTextField username(Gui gui) throws ReflectiveOperationException {
		return (JTextField) field(gui, "textField");
	}

	static JPasswordField password(Gui gui) throws ReflectiveOperationException {
		return (JPasswordField) field(gui, "passwordField");
	}
}
