/*
 * Stand-in for the carrier's account service, which can't be had here. A small HTTP server on this
 * machine that holds phone numbers with balances and recharge PINs with values, and answers the
 * app's AFConnect requests (form POSTs to /balance and /pinrecharge) with the service's XML reply:
 * errcode (0 on success), error, and simple (the HTML message to show).
 *
 * Run: java stubs/accountservice/AccountService.java [port] [data file]
 * (default 8080 and stubs/accounts.properties), then point the app's myh2o.service.url at it.
 */
package accountservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;

public class AccountService {
	private final Map<String, BigDecimal> balances;
	private final Map<String, BigDecimal> pins;
	private final HttpServer server;

	/** Serves on the port (0: a free one) with these balances and PIN values. */
	public AccountService(int port, Map<String, BigDecimal> balances, Map<String, BigDecimal> pins)
			throws IOException {
		this.balances = new HashMap<>(balances);
		this.pins = new HashMap<>(pins);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/balance", exchange -> answer(exchange, this::balance));
		server.createContext("/pinrecharge", exchange -> answer(exchange, this::pinRecharge));
		server.start();
	}

	public String url() {
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized String balance(Map<String, String> request) {
		String mdn = request.get("mdn");
		BigDecimal balance = balances.get(mdn);
		if (balance == null)
			return reply(1, "Unknown MDN " + mdn + ".", "");
		return reply(0, "", "<b>MDN</b>: " + mdn + "<br><b>Balance</b>: $" + balance);
	}

	private synchronized String pinRecharge(Map<String, String> request) {
		String mdn = request.get("mdn");
		BigDecimal balance = balances.get(mdn);
		if (balance == null)
			return reply(1, "Unknown MDN " + mdn + ".", "");
		BigDecimal value = pins.remove(request.get("pin"));
		if (value == null)
			return reply(2, "The PIN is unknown or has been used.", "");
		balance = balance.add(value);
		balances.put(mdn, balance);
		return reply(0, "", "<b>MDN</b>: " + mdn + "<br><b>Recharged</b>: $" + value
				+ "<br><b>Balance</b>: $" + balance);
	}

	private static String reply(int errcode, String error, String simple) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><errcode>" + errcode
				+ "</errcode><error>" + escape(error) + "</error><simple>" + escape(simple)
				+ "</simple></response>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void answer(HttpExchange exchange, Function<Map<String, String>, String> action)
			throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2)
				form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		byte[] out = action.apply(form).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	public static void main(String[] args) throws IOException {
		Properties data = new Properties();
		try (Reader in = new FileReader(args.length > 1 ? args[1] : "stubs/accounts.properties")) {
			data.load(in);
		}
		Map<String, BigDecimal> balances = new HashMap<>();
		Map<String, BigDecimal> pins = new HashMap<>();
		for (String key : data.stringPropertyNames()) {
			BigDecimal value = new BigDecimal(data.getProperty(key).trim());
			if (key.startsWith("mdn."))
				balances.put(key.substring(4), value);
			else if (key.startsWith("pin."))
				pins.put(key.substring(4), value);
		}
		AccountService service = new AccountService(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				balances, pins);
		System.out.println("Account service stand-in at " + service.url());
	}
}
