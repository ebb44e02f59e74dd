/*
 * A test SMTP server on the loopback address. The constructor binds a free port, points JavaMail's
 * mail.smtp system properties at it and starts the daemon thread. That thread serves one
 * connection after another until the socket is closed. The text of each DATA block, with leading
 * dots removed and lines joined by CRLF, is appended to mails, and mail(i) parses that text back
 * into a MimeMessage. Construct it before the code that sends, wait for mails to fill, then close
 * it in a finally block, which restores the saved properties and ends the loop.
 */
package com.quanevia.ptt;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import com.fenmezo.cde.EngineSession;

/**
 * SMTP server on the loopback address, one connection after another: accepts every command, keeps
 * each DATA text. While it runs, JavaMail's SMTP settings point at it.
 */
final class TinySmtp extends Thread implements AutoCloseable {
	private final ServerSocket socket;
	/**
	 * Snapshot taken before the constructor sets the mail.smtp keys, so close can put every
	 * property back; it is a clone because System.setProperty would otherwise change the saved
	 * object itself.
	 */
	private final Properties saved = (Properties) System.getProperties().clone();
	/**
	 * Copy-on-write list, because the server thread adds to it while the test thread polls isEmpty
	 * and reads entries.
	 */
	final List<String> mails = new CopyOnWriteArrayList<String>();

	TinySmtp() throws IOException {
		// Port 0 lets the system pick any free port, and a backlog of 1 is enough since
		// connections are served one at a time.
		socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		setDaemon(true);
		System.setProperty("mail.smtp.host", socket.getInetAddress().getHostAddress());
		System.setProperty("mail.smtp.port", String.valueOf(socket.getLocalPort()));
		// Bounds JavaMail's connect and read waits by the same WAIT_MS the tests use when they
		// wait for a mail.
		System.setProperty("mail.smtp.connectiontimeout", String.valueOf(EngineSession.WAIT_MS));
		System.setProperty("mail.smtp.timeout", String.valueOf(EngineSession.WAIT_MS));
		start();
	}

	/** The i-th mail received. */
	MimeMessage mail(int i) throws Exception {
		// Converts back to bytes in ISO-8859-1, the charset the server read with, so every byte of
		// the message round-trips unchanged.
		return new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(mails.get(i).getBytes(StandardCharsets.ISO_8859_1)));
	}

	/** Stops the server; JavaMail's settings are as they were. */
	@Override
	public void close() throws IOException {
		System.setProperties(saved);
		socket.close();
	}

	/**
	 * Reads the attachment's stream as a zip and lists the entry names in stored order; an archive
	 * with no entries gives an empty list.
	 */
	static List<String> zipEntries(Part zip) throws Exception {
		List<String> names = new ArrayList<String>();
		try (ZipInputStream in = new ZipInputStream(zip.getInputStream())) {
			for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
				names.add(e.getName());
			}
		}
		return names;
	}

	@Override
	public void run() {
		// Closing the socket makes accept throw inside serve, which swallows the exception; this
		// check then sees the closed socket and ends the thread.
		while (!socket.isClosed()) {
			serve();
		}
	}

	private void serve() {
		try (Socket s = socket.accept()) {
			// A read that stalls longer than WAIT_MS throws and ends only this connection; the
			// loop then accepts the next one.
			s.setSoTimeout((int) EngineSession.WAIT_MS);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
			Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.ISO_8859_1);
			reply(out, "220 test smtp");
			// Null while in command mode; non-null while a message body is being collected after
			// DATA.
			StringBuilder data = null;
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				if (data != null) {
					if (line.equals(".")) {
						mails.add(data.toString());
						data = null;
						reply(out, "250 queued");
					} else {
						// Removes one leading dot, so a line "..x" is stored as ".x"; each line
						// gets CRLF, so the stored text ends with CRLF.
						data.append(line.startsWith(".") ? line.substring(1) : line).append("\r\n");
					}
				} else if (line.toUpperCase(Locale.US).startsWith("DATA")) {
					data = new StringBuilder();
					reply(out, "354 end with .");
				} else if (line.toUpperCase(Locale.US).startsWith("QUIT")) {
					reply(out, "221 bye");
					return;
				} else {
					// Any other command, such as EHLO, MAIL FROM or RCPT TO, is answered with 250
					// without being checked.
					reply(out, "250 ok");
				}
			}
		} catch (IOException ignored) {
			// closed by the test
		}
	}

	private static void reply(Writer out, String line) throws IOException {
		out.write(line + "\r\n");
		out.flush();
	}
}
