package itm.nr.admin;

import app.search.SearchTestSupport;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import testutil.JavaRun;

/**
 * The network edition of the server (NRServer), run from a fresh copy of server/ with every
 * port of Server.cfg moved to a free port of 127.0.0.1, and a client of its admin port.
 */
public class ServerInstance
{
	public static final String LOGIN = "NRCP/1.0 ADMIN LOGIN nradmin admin";

	public final File dir;
	public final int adminPort;
	private final Process process;

	/** settings: pairs of a Server.cfg key and the value it takes. */
	public ServerInstance(String... settings) throws Exception
	{
		dir = SearchTestSupport.serverCopy();
		SearchTestSupport.configure(dir, settings);
		adminPort = Integer.parseInt(Files.readAllLines(new File(dir, "etc/Server.cfg").toPath()).stream()
				.filter(l -> l.startsWith("PORT_ADMIN=")).findFirst().get().replaceFirst(".* ", ""));
		process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				JavaRun.CLASSES,
				"app.serve.NRServer", "+vs").directory(dir).redirectErrorStream(true)
				.redirectOutput(new File(dir, "out.log")).start();
		for (int i = 0; ; i++) {
			try {
				new Socket("127.0.0.1", adminPort).close();
				return;
			} catch (IOException e) {
				if (i == 300 || !process.isAlive())
					throw new AssertionError("no admin service: " + output());
				Thread.sleep(100);
			}
		}
	}

	public Client connect() throws IOException
	{
		return new Client(adminPort);
	}

	/** A client that is logged in. */
	public Client login() throws IOException
	{
		Client c = connect();
		if (!"NRCP/1.0 0 OK".equals(c.ask(LOGIN)))
			throw new AssertionError("login refused");
		return c;
	}

	public String output() throws IOException
	{
		return new String(Files.readAllBytes(new File(dir, "out.log").toPath()));
	}

	/** The event log. */
	public String events() throws IOException
	{
		StringBuilder sb = new StringBuilder();
		File[] logs = new File(dir, "log").listFiles();
		for (File f : logs == null ? new File[0] : logs)
			if (f.getName().startsWith("event"))
				sb.append(new String(Files.readAllBytes(f.toPath())));
		return sb.toString();
	}

	/** Waits at most the given seconds for the process to end; -1 if it did not. */
	public int waitFor(int seconds) throws InterruptedException
	{
		return process.waitFor(seconds, TimeUnit.SECONDS) ? process.exitValue() : -1;
	}

	public void stop() throws InterruptedException
	{
		process.destroy();
		process.waitFor(10, TimeUnit.SECONDS);
	}

	public static class Client implements Closeable
	{
		private final Socket socket;
		private final BufferedReader in;
		private final PrintWriter out;

		public Client(int port) throws IOException
		{
			socket = new Socket("127.0.0.1", port);
			socket.setSoTimeout(20000);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
			out = new PrintWriter(socket.getOutputStream(), true);
		}

		/** Sends a line and answers the status line. */
		public String ask(String line) throws IOException
		{
			out.println(line);
			return in.readLine();
		}

		/** Sends a line and answers the status line and the data lines up to END. */
		public List<String> list(String line) throws IOException
		{
			List<String> lines = new ArrayList<String>();
			lines.add(ask(line));
			for (String l = in.readLine(); l != null && !l.equals("END"); l = in.readLine())
				lines.add(l);
			return lines;
		}

		public String readLine() throws IOException
		{
			return in.readLine();
		}

		/** ADMIN LOGOUT: the login is given up and the server closes the connection. */
		public void logout() throws IOException
		{
			if (!"NRCP/1.0 0 OK".equals(ask("NRCP/1.0 ADMIN LOGOUT")) || in.readLine() != null)
				throw new AssertionError("logout");
			close();
		}

		public void close() throws IOException
		{
			socket.close();
		}
	}
}
