// Stand-in for the park's server (HTTP API, fileattach files, web pages, Weibo endpoints) and its
// push socket: JDK HttpServer on loopback, state in memory seeded from stubs/parkserver/park-data.json.
package parkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParkServer {

	static final String DIR = "stubs/parkserver/";

	private final HttpServer http;
	private final ServerSocket socket;
	private final ExecutorService pool;
	private final List<Socket> clients = new CopyOnWriteArrayList<Socket>();
	final ParkApi api;

	private ParkServer(int httpPort, int socketPort) throws Exception {
		api = new ParkApi(new JSONObject(Files.readString(Path.of(DIR + "park-data.json"))), this);
		InetAddress loopback = InetAddress.getLoopbackAddress();
		socket = new ServerSocket(socketPort, 50, loopback);
		http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "park-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
		pool.execute(() -> {
			try {
				while (true) {
					clients.add(socket.accept());
				}
			} catch (IOException e) {
				// closed by stop()
			}
		});
	}

	public static ParkServer start(int httpPort, int socketPort) {
		try {
			return new ParkServer(httpPort, socketPort);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	public int socketPort() {
		return socket.getLocalPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + httpPort();
	}

	/** How many socket clients are connected (a test waits for the app's before pushing). */
	public int socketClients() {
		return clients.size();
	}

	/** The live state (the data file's lists plus what requests added), for checks. */
	public JSONObject state() {
		return api.d;
	}

	public void stop() {
		http.stop(0);
		try {
			socket.close();
			for (Socket c : clients) {
				c.close();
			}
		} catch (IOException e) {
			// closing anyway
		}
		pool.shutdownNow();
	}

	public static void main(String[] args) {
		ParkServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
				args.length > 1 ? Integer.parseInt(args[1]) : 8086);
		System.out.println("park server " + s.baseUrl() + ", socket 127.0.0.1:" + s.socketPort());
	}

	/** Writes one line to every connected socket client. */
	void broadcast(JSONObject line) {
		byte[] bytes = (line.toString() + "\n").getBytes(StandardCharsets.UTF_8);
		for (Socket c : clients) {
			try {
				c.getOutputStream().write(bytes);
				c.getOutputStream().flush();
			} catch (IOException e) {
				clients.remove(c);
			}
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Req r = new Req(ex);
			Object out;
			synchronized (api) {
				if (path.contains("/fileattach/")) {
					String name = path.substring(path.indexOf("/fileattach/") + 12);
					byte[] data = api.uploads.get(name);
					Path file = Path.of(DIR + "fileattach/" + name);
					out = data != null ? data : Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
				} else if (path.startsWith("/2/statuses/")) {
					out = api.weibo(r, path.endsWith("upload.json"));
				} else if (path.equals("/stub/push")) {
					out = api.push(r.get("title"), r.get("content"));
				} else if (path.equals("/") || path.startsWith("/portal/") || path.startsWith("/OctWisdom/scenic/")) {
					out = api.page(path, r);
				} else if (path.contains("/api/")) {
					String route = path.substring(path.indexOf("/api/") + 5);
					out = api.call(route.equals("apiService.action") ? r.get("method") : route, r);
				} else {
					out = null;
				}
			}
			if (out == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (out instanceof byte[]) {
				send(ex, 200, type(path), (byte[]) out);
			} else {
				send(ex, 200, out instanceof JSONObject ? "application/json;charset=UTF-8" : "text/html;charset=UTF-8",
						out.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String type(String path) {
		String ext = path.substring(path.lastIndexOf('.') + 1);
		switch (ext) {
			case "png": return "image/png";
			case "jpg": return "image/jpeg";
			case "mp4": return "video/mp4";
			case "mp3": return "audio/mpeg";
			case "zip": return "application/zip";
			default: return "application/octet-stream";
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** One request's parameters: query, form body and multipart text parts; multipart files apart. */
	static class Req {
		final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		final Map<String, String> fileNames = new HashMap<String, String>();

		Req(HttpExchange ex) throws IOException {
			parse(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/")) {
				multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
			} else if (body.length > 0) {
				parse(new String(body, StandardCharsets.UTF_8));
			}
		}

		/** The first value of a parameter, or null. */
		String get(String name) {
			List<String> values = params.get(name);
			return values == null ? null : values.get(0);
		}

		/** The first value of a parameter, or "". */
		String opt(String name) {
			String value = get(name);
			return value == null ? "" : value;
		}

		/** The i-th value of the repeated "params" parameter, or "". */
		String p(int i) {
			List<String> values = params.get("params");
			return values == null || values.size() <= i ? "" : values.get(i);
		}

		int count() {
			List<String> values = params.get("params");
			return values == null ? 0 : values.size();
		}

		private void add(String name, String value) {
			params.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
		}

		private void parse(String s) {
			if (s == null) {
				return;
			}
			for (String pair : s.split("&")) {
				if (!pair.isEmpty()) {
					int eq = pair.indexOf('=');
					add(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
							eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}

		private void multipart(byte[] body, String boundary) {
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0 && pos + delim.length + 2 <= body.length && body[pos + delim.length] != '-') {
				int start = pos + delim.length + 2;
				int next = indexOf(body, delim, start);
				int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (next < 0 || split < 0) {
					return;
				}
				String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(body, split + 4, next - 2);
				String name = attr(headers, "name");
				String fileName = attr(headers, "filename");
				if (fileName != null) {
					files.put(name, content);
					fileNames.put(name, fileName);
				} else {
					add(name, new String(content, StandardCharsets.UTF_8));
				}
				pos = next;
			}
		}

		private static String attr(String headers, String key) {
			Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
			return m.find() ? m.group(1) : null;
		}

		private static int indexOf(byte[] data, byte[] pattern, int from) {
			outer:
			for (int i = from; i <= data.length - pattern.length; i++) {
				for (int j = 0; j < pattern.length; j++) {
					if (data[i + j] != pattern[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}
	}
}
