// Stand-in for the app makers' lock server (srv0.server.example, api.lockserver.example), which
// can't be had here: it keeps each user's star balance in memory, checks the request signature
// and answers one line with a number. Run alone with: java LockServer.java [adId]
package lockserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class LockServer {
	// The salt the app appends to the user id before hashing (MainActivity.ServerInteraction).
	private static final String SALT = "YOUR_SIGNATURE_SALT";

	private final int adId;
	private final Map<String, Integer> balances = new HashMap<String, Integer>();
	private HttpServer server;

	public LockServer(int adId) {
		this.adId = adId;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				if (path.equals("/")) {
					answer(exchange, 200, "OK");
				} else if (path.equals("/getBalance.php") || path.equals("/Pay.php")
						|| path.equals("/Buy.php") || path.equals("/advIdAndroid.php")) {
					answer(exchange, 200, account(path, readForm(exchange)) + "\n");
				} else {
					answer(exchange, 404, "not found\n");
				}
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized String account(String path, Map<String, String> form) {
		String userId = form.get("userID");
		if (!md5(userId + SALT).equals(form.get("signature"))) {
			return "error";
		}
		if (path.equals("/advIdAndroid.php")) {
			return String.valueOf(adId);
		}
		Integer stored = balances.get(userId);
		int balance = stored == null ? 0 : stored.intValue();
		if (path.equals("/Pay.php")) {
			int price = Integer.parseInt(form.get("price"));
			if (price <= balance) {
				balance -= price;
			}
		} else if (path.equals("/Buy.php")) {
			balance += Integer.parseInt(form.get("reward"));
		}
		balances.put(userId, Integer.valueOf(balance));
		return String.valueOf(balance);
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			body.write(buffer, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void answer(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String md5(String input) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xFF));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		int adId = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		new LockServer(adId).start();
		System.out.println("LockServer listening on 127.0.0.1:80, ad id " + adId);
	}
}
