// A stand-in for the conference daemon, for trying the library here. The real daemon commands
// phone calls and is not rebuilt: this one keeps no state, answers each request line at once with
// the reply that the library reads for it, and sends each line typed on its standard input to the
// client as it is (that is how a broadcast is sent).
//
// Run: java stubs/StubDaemon.java <port>

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class StubDaemon
{
	private static int s_nLastId = 0;
	private static PrintWriter s_out;

	public static void main(String[] args) throws IOException
	{
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 1, InetAddress.getLoopbackAddress());
		System.out.println("stand-in daemon listening on 127.0.0.1:" + server.getLocalPort());

		Thread console = new Thread(() -> {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
				for (String line; (line = in.readLine()) != null;)
					send(line);
			} catch (IOException e) {
				System.out.println("standard input: " + e);
			}
		});
		console.setDaemon(true);
		console.start();

		while (true) {
			// one client at a time; a reconnecting client is taken as the next one
			try (Socket client = server.accept()) {
				System.out.println("client connected");
				synchronized (StubDaemon.class) {
					s_out = new PrintWriter(new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8));
				}
				BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
				for (String line; (line = in.readLine()) != null;) {
					System.out.println("<< " + line);
					try {
						String reply = answer(line);
						if (reply != null)
							send(reply);
					} catch (RuntimeException e) {
						System.out.println("no answer to that line: " + e);
					}
				}
			} catch (IOException e) {
				System.out.println("client: " + e);
			}
			synchronized (StubDaemon.class) {
				s_out = null;
			}
			System.out.println("client gone");
		}
	}

	private static synchronized void send(String line)
	{
		if (s_out == null) {
			System.out.println("no client to send to: " + line);
			return;
		}
		System.out.println(">> " + line);
		s_out.print(line + "\r\n");
		s_out.flush();
	}

	private static synchronized String nextId(String prefix)
	{
		return prefix + (++s_nLastId);
	}

	/** The reply to a request line "command|packetId|p0~p1~...", in the parameter order the library writes. */
	static String answer(String request)
	{
		String[] part = request.split("\\|", -1);
		if (part.length < 2)
			return null;
		String command = part[0].toLowerCase();
		String ack = "ack|" + part[1];
		String[] p = (part.length > 2 ? part[2] : "").split("~", -1);

		switch (command) {
		case "login":
			if (p[0].isEmpty())
				return "nack|" + part[1] + "|no username";
			return ack + "|" + nextId("os") + "~" + nextId("su");
		case "create_service":
			StringBuilder rooms = new StringBuilder("1");
			for (int i = 2; i <= Integer.parseInt(p[1]); i++)
				rooms.append('^').append(i);
			return ack + "|" + nextId("si") + "~" + rooms;
		case "dial":
		case "dial_member":
		case "dial_operator":
		case "dial_team":
			return ack + "|" + nextId("ch") + "~" + nextId("su");
		case "dial_team_for_operator":
			return ack + "|" + nextId("cmd");
		case "qa":
			return ack + "|10";
		case "release_user":
			return ack + "|released";
		default:
			return ack;
		}
	}
}
