package com.elrara.call;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server replacement (stubs/server) for the tests: started once per test run on 127.0.0.1:8080,
 * where the app's ip setting points, with a fresh data folder. Its console is kept, since it is the
 * server's SMS gateway.
 */
public class TestServer {

	/**
	 * Every line the server prints, in order. The reader thread fills it and lastSms reads it, so
	 * both lock on the list.
	 */
	private static final List<String> console = new ArrayList<String>();
	/**
	 * Null until start has run, so it also marks the server as already started.
	 */
	private static File data;

	public static synchronized void start() throws Exception {
		if (data != null) {
			return;
		}
		// Checked before launching, so the tests never talk to another process that is already
		// listening on the port.
		if (answers()) {
			throw new IllegalStateException("127.0.0.1:8080 is taken; the tests start their own server there");
		}
		data = Files.createTempDirectory("elrara-server").toFile();
		String java = System.getProperty("java.home") + "/bin/java";
		final Process process = new ProcessBuilder(java, "stubs/server/Server.java", "8080", data.getPath())
				.redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(
					new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					synchronized (console) {
						console.add(line);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		});
		// Daemon, so the blocking read cannot keep the JVM alive.
		reader.setDaemon(true);
		reader.start();
		// Polls the port up to 300 times, 100 ms apart (about 30 seconds), and stops as soon as a
		// connection succeeds.
		for (int i = 0; i < 300 && !answers(); i++) {
			Thread.sleep(100);
		}
	}

	private static boolean answers() {
		try (Socket socket = new Socket("127.0.0.1", 8080)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** The folder the server stores in; a settings.properties there overrides its settings. */
	public static File data() {
		return data;
	}

	/** What the server last "sent by SMS" to phone, or null. */
	public static String lastSms(String phone) {
		String text = null;
		synchronized (console) {
			for (String line : console) {
				// Keeps the last matching line, taking the text after the first ": ". For a line
				// "[sms] to 135: hello" the result is "hello".
				if (line.startsWith("[sms] to " + phone + ": ")) {
					text = line.substring(line.indexOf(": ") + 2);
				}
			}
		}
		return text;
	}

	/** Asks the server for an action ("login.action?account=..."), as the app would; returns the reply. */
	public static String call(String action) throws IOException {
		try (java.io.InputStream in = new URL("http://127.0.0.1:8080/app/" + action).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Posts body to an action, as the app's upload does; returns the reply. */
	public static String post(String action, byte[] body) throws IOException {
		java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new URL("http://127.0.0.1:8080/app/" + action).openConnection();
		// With output enabled, HttpURLConnection sends the request as a POST carrying body.
		conn.setDoOutput(true);
		conn.getOutputStream().write(body);
		try (java.io.InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Registers an account with the SMS code the server sends. */
	public static void register(String phone, String password) throws Exception {
		call("getVeryCode.action?account=" + phone);
		// Waits up to 100 checks 20 ms apart (about 2 seconds) for the code to show in the output.
		// lastCode is read again for the request, so a code that arrives on the last check is
		// still used.
		for (int i = 0; i < 100 && lastCode(phone) == null; i++) {
			Thread.sleep(20);
		}
		call("register.action?account=" + phone + "&password=" + password + "&VeryCode=" + lastCode(phone));
	}

	/** The last verification code sent to phone, or null. */
	public static String lastCode(String phone) {
		String sms = lastSms(phone);
		Matcher m = Pattern.compile("验证码 (\\d+)").matcher(sms == null ? "" : sms);
		return m.find() ? m.group(1) : null;
	}
}
