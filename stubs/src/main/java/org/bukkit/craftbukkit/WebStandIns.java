/* Stand-in host (no Spigot server is served here): the update and error-report web servers the plugin talks to, on loopback. */
package org.bukkit.craftbukkit;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Scanner;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;

/**
 * Every https URL opened in this JVM goes to one loopback server, which answers for the folder of
 * the server started last: update checks and downloads from its updates/, reports kept in its
 * reports/.
 */
public class WebStandIns {
	private static volatile File folder;
	private static HttpServer http;

	public static synchronized void start(CraftServer server) {
		folder = server.getFolder();
		if (http != null) return;
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		http.createContext("/mcplugins/update", WebStandIns::update);
		http.createContext("/mcplugins/report", WebStandIns::report);
		http.start();
		URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL u) throws IOException {
				return new URL("http", "127.0.0.1", http.getAddress().getPort(), u.getFile()).openConnection();
			}
		});
	}

	/** CHECK: 200 and the newest version in updates/ when newer than the User-Agent's, else 204; UPDATE: that jar. */
	private static void update(HttpExchange ex) throws IOException {
		String[] agent = ex.getRequestHeaders().getFirst("User-Agent").split(" ");
		File newest = null;
		String newestVersion = agent[1];
		File[] jars = new File(folder, "updates").listFiles();
		for (File jar : jars == null ? new File[0] : jars) {
			String name = jar.getName();
			if (!name.startsWith(agent[0] + "-") || !name.endsWith(".jar")) continue;
			String version = name.substring(agent[0].length() + 1, name.length() - 4);
			if (newer(version, newestVersion)) {
				newest = jar;
				newestVersion = version;
			}
		}
		if (newest == null) {
			send(ex, 204, new byte[0]);
		} else {
			boolean check = "CHECK".equals(ex.getRequestHeaders().getFirst("Action"));
			send(ex, 200, check ? (newestVersion + "\n").getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(newest.toPath()));
		}
	}

	/** Compares versions part by part as numbers. */
	static boolean newer(String version, String than) {
		String[] a = version.split("\\."), b = than.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) return x > y;
		}
		return false;
	}

	/** Keeps a report under reports/ by its Error id: REPORT_ACCEPTED when new, else BUG_ALREADY_REPORTED. */
	private static void report(HttpExchange ex) throws IOException {
		String id = ex.getRequestHeaders().getFirst("Error");
		String body;
		try (Scanner in = new Scanner(ex.getRequestBody(), "UTF-8")) {
			body = in.useDelimiter("\\A").hasNext() ? in.next() : "";
		}
		File reports = new File(folder, "reports");
		reports.mkdirs();
		File file = new File(reports, id.replace('/', '_').replace('+', '-') + ".txt");
		String answer = "BUG_ALREADY_REPORTED";
		if (!file.exists()) {
			String info = new String(Base64.getDecoder().decode(ex.getRequestHeaders().getFirst("Info")), StandardCharsets.UTF_8);
			String trace = new String(Base64.getDecoder().decode(URLDecoder.decode(body.replaceFirst("^encoded=", ""), "UTF-8")), StandardCharsets.UTF_8);
			String text = "Error: " + id + "\nUser-Agent: " + ex.getRequestHeaders().getFirst("User-Agent") + "\nInfo: " + info + "\n\n" + trace;
			Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
			answer = "REPORT_ACCEPTED";
		}
		send(ex, 200, answer.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, code == 204 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
