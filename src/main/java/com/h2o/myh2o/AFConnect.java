/*
 * Sends the app's account requests over HTTP and reads back the XML replies. getBalance and
 * doPinRecharge each name an action and pass their fields as name/value pairs to send. send
 * form-encodes the pairs, POSTs them to the service address with the action appended as its path,
 * and returns the whole reply body as text. Callers then parse that text with XMLfromString and
 * read single fields with getValue. Nothing is kept between calls except the system property,
 * which is read again on every request.
 */
package com.h2o.myh2o;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Client of the carrier's account service. Each request is one form POST to the service's address
 * (the system property myh2o.service.url) and returns its XML reply, which holds errcode (0 on
 * success), error and simple (the HTML message to show); an IOException when no reply came.
 */
public class AFConnect {
	public static final String SERVICE_URL_PROPERTY = "myh2o.service.url";
	public static final String DEFAULT_SERVICE_URL = "http://localhost:8080/";

	public static String getBalance(String type, String mdn, String id) throws IOException {
		return send("balance", "type", type, "mdn", mdn, "id", id);
	}

	public static String doPinRecharge(String type, String mdn, String pin, String id) throws IOException {
		return send("pinrecharge", "type", type, "mdn", mdn, "pin", pin, "id", id);
	}

	/** The parsed document, or null when the text is not XML. */
	public static Document XMLfromString(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			return null;
		}
	}

	/** The text of the first element of that name, or null when there is none. */
	public static String getValue(Document doc, String tag) {
		// doc must not be null, so check the result of XMLfromString first; a tag that is missing
		// gives null, not an empty string.
		Node node = doc.getElementsByTagName(tag).item(0);
		return node == null ? null : node.getTextContent();
	}

	private static String send(String action, String... params) throws IOException {
		StringBuilder form = new StringBuilder();
		// params alternates names and values, so its length must be even; for ("type", t, "mdn",
		// "2125551234") the body is type=t&mdn=2125551234, with only the values URL-encoded.
		for (int i = 0; i < params.length; i += 2) {
			if (i > 0)
				form.append('&');
			form.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		URL url = new URL(System.getProperty(SERVICE_URL_PROPERTY, DEFAULT_SERVICE_URL) + action);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Try-with-resources closes the output, so the whole body has been written before the
			// reply is read.
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			// getInputStream throws IOException when nothing answers or the status is an HTTP
			// error, so text is returned only for a reply that came back.
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} finally {
			// Runs on success and on failure alike, so the connection is released either way.
			conn.disconnect();
		}
	}
}
