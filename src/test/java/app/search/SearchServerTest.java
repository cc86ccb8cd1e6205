/*
 * Starts the search service in its own JVM on a free port, sends one raw find request and expects
 * only the expiry page URL, after which the server closes the connection. The finally block kills
 * the process and deletes the server copy whether or not the checks pass.
 */
package app.search;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import org.junit.Test;

public class SearchServerTest
{
	@Test
	public void aClientGetsTheExpiryAnswerAndTheConnectionCloses() throws Exception
	{
		File dir = SearchTestSupport.serverCopy();
		int port = SearchTestSupport.freePort();
		File log = File.createTempFile("serve", ".log");
		Process server = SearchTestSupport.start(dir, log, "serve", String.valueOf(port));
		try
		{
			Socket s = null;
			// Up to 100 attempts 100 ms apart, about ten seconds, while the service starts
			// listening.
			for (int i = 0; s == null && i < 100; i++)
			{
				try { s = new Socket("127.0.0.1", port); }
				catch (java.io.IOException e) { Thread.sleep(100); }
			}
			assertNotNull("search service not listening", s);
			// A missing answer makes the read fail after 30 seconds instead of hanging.
			s.setSoTimeout(30000);
			new PrintStream(s.getOutputStream(), true).println("NRSP/1.0 FIND RAW LOCAL QUERY \"apple\"");
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			assertEquals("NRSP/1.0 0 OK", in.readLine());
			assertEquals("SERVER " + java.net.InetAddress.getLocalHost().getHostName() + ":6010", in.readLine());
			assertEquals("URL 0 http://127.0.0.1:6016/expire.html 0", in.readLine());
			assertEquals("END", in.readLine());
			// null means the server closed the stream after END.
			assertNull(in.readLine());
			s.close();
		}
		finally
		{
			server.destroy();
			server.waitFor();
			log.delete();
			SearchTestSupport.delete(dir);
		}
	}
}
