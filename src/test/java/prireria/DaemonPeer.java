package prireria;

import static org.junit.Assert.assertNotNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import fenlerio.TALKrequestManager;

/**
 * The daemon's side of the connection in the tests: a server socket on 127.0.0.1 that takes the
 * library's connections, hands the test each line it reads (with its line end) and writes the
 * lines the test gives it.
 */
class DaemonPeer
{
	static final String CLOSED = "<closed>";

	private final ServerSocket m_server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
	private final LinkedBlockingQueue<String> m_lines = new LinkedBlockingQueue<String>();
	private volatile Socket m_client;

	DaemonPeer() throws IOException
	{
		Thread acceptor = new Thread(() -> {
			try {
				while (true) {
					Socket s = m_server.accept();
					m_client = s;
					Thread reader = new Thread(() -> readFrom(s));
					reader.setDaemon(true);
					reader.start();
				}
			} catch (IOException e) {
				// server closed
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private void readFrom(Socket s)
	{
		try (InputStream in = s.getInputStream()) {
			StringBuilder line = new StringBuilder();
			int c;
			while ((c = in.read()) != -1) {
				line.append((char) c);
				if (c == '\n') {
					m_lines.add(line.toString());
					line.setLength(0);
				}
			}
		} catch (IOException e) {
			// socket closed
		}
		m_lines.add(CLOSED);
	}

	String port()
	{
		return Integer.toString(m_server.getLocalPort());
	}

	boolean connect()
	{
		return TALKrequestManager.getInstance().StartTALK(true, "127.0.0.1", port());
	}

	/** The next line read from the library, line end included. */
	String readLine() throws InterruptedException
	{
		String line = m_lines.poll(5, TimeUnit.SECONDS);
		assertNotNull("no line from the library", line);
		return line;
	}

	void send(String line) throws Exception
	{
		for (int i = 0; m_client == null && i < 500; i++)
			Thread.sleep(10);
		OutputStream out = m_client.getOutputStream();
		out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/** Reads the request line and answers it with the reply, "<uuid>" standing for its packet id. */
	String reply(String reply) throws Exception
	{
		String line = readLine();
		send(reply.replace("<uuid>", line.split("\\|")[1]));
		return line;
	}

	void dropClient() throws IOException
	{
		m_client.close();
	}

	void close() throws IOException
	{
		m_server.close();
		if (m_client != null)
			m_client.close();
	}

	/**
	 * The library's worker threads among the given ones; the stopped response thread polls every
	 * 5 s, so it is interrupted to end at once.
	 */
	private static List<Thread> workers(Set<Thread> among)
	{
		List<Thread> list = new ArrayList<Thread>();
		for (Thread t : among)
			if (t.getName().equals("response processor") || t.getName().equals("RT_TCP_TX"))
				list.add(t);
		return list;
	}

	static void stopTalk() throws InterruptedException
	{
		TALKrequestManager.getInstance().StopTALK();
		for (Thread t : workers(Thread.getAllStackTraces().keySet())) {
			t.interrupt();
			t.join(2000);
		}
	}

	/** StartTALK while connected, with the old workers interrupted so that the restart does not wait on their polls. */
	boolean restart() throws Exception
	{
		Set<Thread> old = Thread.getAllStackTraces().keySet();
		FutureTask<Boolean> task = new FutureTask<Boolean>(this::connect);
		new Thread(task).start();
		while (!task.isDone()) {
			for (Thread t : workers(old))
				t.interrupt();
			Thread.sleep(20);
		}
		return task.get();
	}
}
