/*
 * Stand-in for the campus cloud backend (not the real server): a small HTTP server on
 * this machine (port 80, and 8099 for the register host) that keeps its data in memory,
 * loaded from the JSON files in stubs/data, applies what the app sends and answers in the
 * shapes the app parses. The host names the app uses reach it through stubs/hosts.
 * Each area registers its endpoints from its own class (CoreApi, ...).
 */
package com.ralravia.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StubServer {

	/** One endpoint: returns a String (sent as is), a JSON value, or a byte[]. */
	public interface Handler {
		Object handle(Request request) throws Exception;
	}

	/** What the app sent: query, form fields and uploaded files. */
	public static class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();

		Request(String method, String path) {
			this.method = method;
			this.path = path;
		}

		public String get(String name) {
			return params.get(name);
		}

		public long getLong(String name) {
			String value = params.get(name);
			return value == null || value.isEmpty() ? 0 : Long.parseLong(value.trim());
		}
	}

	/** The data of every area, loaded from stubs/data/*.json; handlers change it in place. */
	public static JSONObject data;
	/** Every request served, as "METHOD path?query", for tests that check what was sent. */
	public static final List<String> log = new ArrayList<String>();

	private static final Map<String, Handler> routes = new TreeMap<String, Handler>();
	private static final List<HttpServer> servers = new ArrayList<HttpServer>();

	/** Registers a handler for a path; a path ending in "/*" takes every path below it. */
	public static void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	public static synchronized void start() throws IOException {
		stop();
		data = new JSONObject();
		File[] files = new File("stubs/data").listFiles();
		java.util.Arrays.sort(files);
		for (File file : files) {
			data.putAll(JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
		}
		log.clear();
		routes.clear();
		CoreApi.register();
		ChatApi.register();
		CloudApi.register();
		RegisterApi.register();
		GuidanceApi.register();
		FriendsApi.register();
		HomeApi.register();
		WorkApi.register();
		for (int port : new int[] { 80, 8099 }) {
			HttpServer server = HttpServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), port), 0);
			server.createContext("/", StubServer::serve);
			server.start();
			servers.add(server);
		}
	}

	public static synchronized void stop() {
		for (HttpServer server : servers) {
			server.stop(0);
		}
		servers.clear();
	}

	private static void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		Request request = new Request(exchange.getRequestMethod(), path);
		synchronized (log) {
			log.add(request.method + " " + path + (query == null ? "" : "?" + query));
		}
		int status = 200;
		byte[] body;
		try {
			parseForm(query, request.params);
			byte[] content = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(content, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), request);
			} else {
				parseForm(new String(content, StandardCharsets.ISO_8859_1), request.params);
			}
			Handler handler = find(path);
			Object result;
			synchronized (routes) {
				result = handler == null ? null : handler.handle(request);
			}
			if (result == null) {
				status = 404;
				body = "not found".getBytes(StandardCharsets.UTF_8);
			} else if (result instanceof byte[]) {
				body = (byte[]) result;
			} else {
				body = (result instanceof String ? (String) result : JSON.toJSONString(result)).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Handler find(String path) {
		while (path.length() > 1 && path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		Handler handler = routes.get(path);
		for (String prefix = path; handler == null && prefix.lastIndexOf('/') > 0;) {
			prefix = prefix.substring(0, prefix.lastIndexOf('/'));
			handler = routes.get(prefix + "/*");
		}
		return handler;
	}

	private static void parseForm(String form, Map<String, String> params) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String value = new String(pair.substring(eq + 1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
	}

	private static void parseMultipart(byte[] content, String boundary, Request request) {
		String text = new String(content, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String value = part.substring(headerEnd + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (!name.find()) {
				continue;
			}
			if (headers.contains("filename=")) {
				request.files.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				request.params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** The array stored under key in the data, created empty when missing. */
	public static JSONArray list(String key) {
		JSONArray array = data.getJSONArray(key);
		if (array == null) {
			array = new JSONArray();
			data.put(key, array);
		}
		return array;
	}

	/** The element of the array under key whose field equals value, or null. */
	public static JSONObject find(String key, String field, Object value) {
		for (Object o : list(key)) {
			JSONObject item = (JSONObject) o;
			if (String.valueOf(item.get(field)).equals(String.valueOf(value))) {
				return item;
			}
		}
		return null;
	}

	/** Whether the array holds the value, numbers and strings compared by their text. */
	public static boolean contains(JSONArray array, Object value) {
		for (Object o : array == null ? new JSONArray() : array) {
			if (String.valueOf(o).equals(String.valueOf(value))) {
				return true;
			}
		}
		return false;
	}

	/** The next free id for the array under key (its items' "id" field). */
	public static long nextId(String key) {
		long max = 0;
		for (Object o : list(key)) {
			max = Math.max(max, ((JSONObject) o).getLongValue("id"));
		}
		return max + 1;
	}
}
