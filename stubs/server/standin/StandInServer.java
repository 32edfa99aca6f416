// Stand-in for the app's servers (reminders, registration, video feed, thumbnails), answering on port 80
// from the data files beside it. Start it from the project's root: java stubs/server/standin/StandInServer.java
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

	static final Path DIR = Path.of("stubs", "server", "standin");
	static final int PAGE_SIZE = 10;
	/** Each registration received, as its form fields. */
	public static final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<>());
	private static HttpServer server;

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Stand-in server on port 80");
	}

	/** Starts the server in this process, unless it is up already. */
	public static synchronized void start() throws IOException {
		if (server != null) return;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException alreadyUp) {
			return;
		}
		server.createContext("/rappel_webservice/rappels_per_pages.php", exchange -> rappels(exchange));
		server.createContext("/rappel_webservice/register.php", exchange -> register(exchange));
		server.createContext("/feeds/api/users/rappeldujour/uploads", exchange -> feed(exchange));
		// Every thumbnail path gets the same PNG whatever the video id or size, while the real
		// thumbnail host serves a JPEG for each video.
		server.createContext("/vi/", exchange -> send(exchange, "image/png", Files.readAllBytes(DIR.resolve("thumbnail.png"))));
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	static void rappels(HttpExchange exchange) throws IOException {
		int page = Integer.parseInt(form(exchange.getRequestURI().getRawQuery()).getOrDefault("page", "1"));
		List<String> lines = Files.readAllLines(DIR.resolve("rappels.tsv"));
		StringBuilder json = new StringBuilder("{\"rappels\":[");
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(lines.size(), page * PAGE_SIZE); i++) {
			String[] f = lines.get(i).split("\t");
			json.append(i % PAGE_SIZE > 0 ? "," : "").append("{\"id_rappel\":").append(quote(f[0]))
					.append(",\"titre_rappel\":").append(quote(f[1])).append(",\"message_rappel\":").append(quote(f[2]))
					.append(",\"date_rappel\":").append(quote(f[3])).append("}");
		}
		sendJson(exchange, json.append("]}").toString());
	}

	static void register(HttpExchange exchange) throws IOException {
		Map<String, String> fields = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		boolean complete = true;
		for (String name : new String[] {"name", "email", "regId"}) {
			complete &= !fields.getOrDefault(name, "").isEmpty();
		}
		if (complete) {
			registrations.add(fields);
			System.out.println("Registered " + fields);
		}
		sendJson(exchange, complete ? "{\"success\":1}" : "{\"success\":0,\"message\":\"missing field\"}");
	}

	static void feed(HttpExchange exchange) throws IOException {
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		int start = Integer.parseInt(query.getOrDefault("start-index", "1"));
		int max = Integer.parseInt(query.getOrDefault("max-results", "25"));
		List<String> lines = Files.readAllLines(DIR.resolve("videos.tsv"));
		StringBuilder json = new StringBuilder("{\"feed\":{\"entry\":[");
		for (int i = start - 1; i < Math.min(lines.size(), start - 1 + max); i++) {
			String[] f = lines.get(i).split("\t");
			String thumbnails = "http://i.ytimg.com/vi/" + f[0];
			json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
					.append("{\"media$group\":{\"media$title\":{\"$t\":").append(quote(f[1]))
					.append("},\"media$thumbnail\":[{\"url\":").append(quote(thumbnails + "/default.jpg"))
					.append("},{\"url\":").append(quote(thumbnails + "/mqdefault.jpg"))
					.append("}],\"media$player\":[{\"url\":")
					.append(quote("http://www.youtube.com/watch?v=" + f[0] + "&feature=youtube_gdata")).append("}]}}");
		}
		sendJson(exchange, json.append("]}}").toString());
	}

	static Map<String, String> form(String encoded) {
		Map<String, String> fields = new HashMap<>();
		for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
			String[] kv = pair.split("=", 2);
			fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return fields;
	}

	static String quote(String text) {
		StringBuilder quoted = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') quoted.append('\\').append(c);
			else if (c < ' ') quoted.append(String.format("\\u%04x", (int) c));
			else quoted.append(c);
		}
		return quoted.append('"').toString();
	}

	static void sendJson(HttpExchange exchange, String json) throws IOException {
		send(exchange, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
