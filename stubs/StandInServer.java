// Stand-in for the launcher's download and sign-in server (http://updates.example/MCR/), which is
// not rebuilt. Run from the project's root: java stubs/StandInServer.java PORT FOLDER
// It lays out FOLDER (info.html and isUpdate.txt copied from stubs/ when missing, so that edits
// stay; the zips from stubs/placeholder.txt; MCRLib.jar from stubs/Game.java and Update.jar from
// stubs/Updater.java), then answers on 127.0.0.1:PORT, through the launcher's proxy settings:
// GET /MCR/Autoupdate/NAME serves FOLDER/NAME or 404; POST /MCR/login checks the form's username
// and password against stubs/accounts.txt (name:password, one a line) and answers 200 with a new
// random token, or 403.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.tools.ToolProvider;

public class StandInServer {
	static File stubs = new File("stubs");
	static File folder;

	public static void main(String[] args) throws IOException {
		folder = new File(args[1]);
		folder.mkdirs();
		for (String name : new String[] {"info.html", "isUpdate.txt"}) {
			File served = new File(folder, name);
			if (!served.exists()) {
				Files.copy(new File(stubs, name).toPath(), served.toPath());
			}
		}
		for (String name : new String[] {"nativeswin", "nativesmac", "nativessol", "nativeslin", "natives", "res"}) {
			ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, name + ".zip")));
			zip.putNextEntry(new ZipEntry("placeholder.txt"));
			zip.write(Files.readAllBytes(new File(stubs, "placeholder.txt").toPath()));
			zip.close();
		}
		buildJar("Game", "MCRLib.jar");
		buildJar("Updater", "Update.jar");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/MCR/Autoupdate/", StandInServer::serveFile);
		server.createContext("/MCR/login", StandInServer::login);
		server.start();
		System.out.println("Stand-in server on 127.0.0.1:" + args[0] + ", serving " + folder);
	}

	static void buildJar(String mainClass, String jarName) throws IOException {
		File classes = Files.createTempDirectory("stand-in").toFile();
		if (ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), new File(stubs, mainClass + ".java").getPath()) != 0) {
			throw new IOException("Could not compile " + mainClass);
		}
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, mainClass);
		JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(folder, jarName)), manifest);
		jar.putNextEntry(new ZipEntry(mainClass + ".class"));
		jar.write(Files.readAllBytes(new File(classes, mainClass + ".class").toPath()));
		jar.close();
	}

	static void serveFile(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/MCR/Autoupdate/".length());
		File file = new File(folder, name);
		if (name.contains("/") || !file.isFile()) {
			reply(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
		} else {
			reply(exchange, 200, Files.readAllBytes(file.toPath()));
		}
	}

	static void login(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] parts = pair.split("=", 2);
			form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
		}
		boolean known = Files.readAllLines(new File(stubs, "accounts.txt").toPath()).contains(form.get("username") + ":" + form.get("password"));
		if (known) {
			reply(exchange, 200, (UUID.randomUUID().toString().replace("-", "") + "\n").getBytes(StandardCharsets.UTF_8));
		} else {
			reply(exchange, 403, "Wrong username or password".getBytes(StandardCharsets.UTF_8));
		}
	}

	static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
