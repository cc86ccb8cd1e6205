/*
 * Checks the admin service itself on a server started once with a 3-second idle timeout: bad
 * request lines, the single login, password change, idle disconnect, help, relaying to another
 * server, scheduled commands and shutdown. Tests that change shared state, such as the password,
 * put it back. Tests that need a server of their own start another one and stop it.
 */
package itm.nr.admin;

import static itm.nr.admin.ServerInstance.LOGIN;
import static org.junit.Assert.*;

import app.search.SearchTestSupport;
import itm.nr.admin.ServerInstance.Client;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class AdminServiceTest
{
	private static final String OK = "NRCP/1.0 0 OK";
	private static ServerInstance server;

	@BeforeClass
	public static void start() throws Exception
	{
		// idleConnectionIsClosedAndItsLoginReleased waits out this short timeout.
		server = new ServerInstance("ADMIN_CONN_TIMEOUT_SECS", "3");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		server.stop();
	}

	@Test
	public void pingVersionAndBadLines() throws Exception
	{
		try (Client c = server.connect()) {
			assertEquals(OK, c.ask("NRCP/1.0 ADMIN PING"));
			assertEquals(Arrays.asList(OK, "ADMIN 1.20"), c.list("NRCP/1.0 ADMIN GET_VERSION"));
			// A line without the NRCP/1.0 prefix is a syntax error; an unknown group gives 2.
			assertEquals("NRCP/1.0 1 Syntax Error", c.ask("ADMIN PING"));
			assertEquals("NRCP/1.0 2 Not supported", c.ask("NRCP/1.0 NOGROUP GET"));
		}
	}

	@Test
	public void loginIsNeededAndHeldByOneSession() throws Exception
	{
		try (Client a = server.connect(); Client b = server.connect()) {
			// Before login DATABASE is denied, and a wrong password or an unknown user gets the
			// same answer.
			assertEquals("NRCP/1.0 4 Access denied", a.ask("NRCP/1.0 DATABASE GET"));
			assertEquals("NRCP/1.0 4 Access denied", a.ask("NRCP/1.0 ADMIN LOGIN nradmin wrong"));
			assertEquals("NRCP/1.0 4 Access denied", a.ask("NRCP/1.0 ADMIN LOGIN root admin"));
			assertEquals(OK, a.ask(LOGIN));
			assertEquals(OK, a.list("NRCP/1.0 DATABASE GET").get(0));
			assertEquals("NRCP/1.0 1 Syntax Error", a.ask("NRCP/1.0 ADMIN NOVERB"));
			// One session holds the login, so b is refused with 9 until a logs out.
			assertEquals("NRCP/1.0 9 Already logged in", b.ask(LOGIN));
			a.logout();
			assertEquals(OK, b.ask(LOGIN));
			b.logout();
		}
	}

	@Test
	public void passwordChangesEtcPassword() throws Exception
	{
		File file = new File(server.dir, "etc/Password");
		try (Client c = server.login()) {
			assertEquals("NRCP/1.0 4 Access denied", c.ask("NRCP/1.0 ADMIN PASSWORD nradmin wrong new1"));
			assertEquals(OK, c.ask("NRCP/1.0 ADMIN PASSWORD nradmin admin new1"));
			// The new password is stored as the whole content of the file.
			assertEquals("new1", new String(Files.readAllBytes(file.toPath())).trim());
			c.logout();
		}
		try (Client c = server.connect()) {
			assertEquals("NRCP/1.0 4 Access denied", c.ask(LOGIN));
			assertEquals(OK, c.ask("NRCP/1.0 ADMIN LOGIN nradmin new1"));
			// The password is set back so LOGIN keeps working for the other tests on the shared
			// server.
			assertEquals(OK, c.ask("NRCP/1.0 ADMIN PASSWORD nradmin new1 admin"));
			c.logout();
		}
	}

	@Test
	public void idleConnectionIsClosedAndItsLoginReleased() throws Exception
	{
		long start = System.currentTimeMillis();
		try (Client c = server.login()) {
			// The server closes the idle connection after the 3-second timeout, so readLine
			// answers null.
			assertNull(c.readLine());
		}
		long took = System.currentTimeMillis() - start;
		// The upper bound leaves room for the timeout to be noticed late, but not for a connection
		// that stays open.
		assertTrue(String.valueOf(took), took >= 3000 && took < 10000);
		// A fresh login succeeds, so the login of the closed session was freed.
		server.login().logout();
	}

	@Test
	public void helpAnswersTheKeywordOrTheDefault() throws Exception
	{
		try (Client c = server.login()) {
			List<String> admin = c.list("NRCP/1.0 HELP GET ADMIN");
			assertEquals(OK, admin.get(0));
			assertTrue(admin.get(1), admin.get(1).startsWith("HELP LOGIN user password"));
			List<String> other = c.list("NRCP/1.0 HELP GET NOTHING");
			// An unknown keyword answers the general help text.
			assertTrue(other.get(1), other.get(1).startsWith("HELP A request is: NRCP/1.0"));
			c.logout();
		}
	}

	@Test
	public void relayAnswersFromTheServerNamed() throws Exception
	{
		ServerInstance second = new ServerInstance();
		try (Client c = server.connect()) {
			String to = "NRCP/1.0 SERVER 127.0.0.1 " + second.adminPort + " ";
			assertEquals(OK, c.ask(to + "ADMIN PING"));
			// PING relays before any login; the NEW and GET that follow are answered by the second
			// server, so this server's own GET stays empty.
			assertEquals(OK, c.ask(LOGIN));
			assertEquals(OK, c.ask(to + "ADMIN LOGIN nradmin admin"));
			assertEquals(OK, c.ask(to + "DATABASE NEW remote"));
			assertEquals(Arrays.asList(OK, "DATABASE \"remote\""), c.list(to + "DATABASE GET"));
			assertEquals(Arrays.asList(OK), c.list("NRCP/1.0 DATABASE GET"));
			// another server gets a connection of its own, without the login
			String self = "NRCP/1.0 SERVER 127.0.0.1 " + server.adminPort + " ";
			assertEquals("NRCP/1.0 4 Access denied", c.ask(self + "DATABASE GET"));
			// A port with nothing listening gives 41.
			assertEquals("NRCP/1.0 41 Unable to establish connection to remote server",
					c.ask("NRCP/1.0 SERVER 127.0.0.1 " + SearchTestSupport.freePort() + " ADMIN PING"));
			c.logout();
		}
		// all lines sent at once and read to the end: the relay's answers come before the last reply
		try (Socket s = new Socket("127.0.0.1", server.adminPort)) {
			s.setSoTimeout(20000);
			String to = "NRCP/1.0 SERVER 127.0.0.1 " + second.adminPort + " ";
			s.getOutputStream().write(String.join("\n", LOGIN, to + "ADMIN LOGIN nradmin admin",
					to + "DATABASE NEW batch1", to + "DATABASE GET", "NRCP/1.0 ADMIN LOGOUT\n").getBytes());
			// The data lines and END of the relayed GET come before the final OK of LOGOUT, and
			// the stream ends when the server closes the connection.
			assertEquals(Arrays.asList(OK, OK, OK, OK, "DATABASE \"remote\"", "DATABASE \"batch1\"", "END", OK),
					new BufferedReader(new InputStreamReader(s.getInputStream())).lines().collect(Collectors.toList()));
		} finally {
			second.stop();
		}
	}

	@Test
	public void scheduledLineRunsWhenDue() throws Exception
	{
		long now = System.currentTimeMillis();
		String soon = itm.nr.command.DateUtil.formatDate(new Date(now + 8000));
		String later = itm.nr.command.DateUtil.formatDate(new Date(now + 86400000));
		try (Client c = server.login()) {
			List<String> time = c.list("NRCP/1.0 SCHEDULE GET_TIME");
			// The server's clock must be within a minute of the test's, or soon could already be
			// past for the server.
			long serverTime = itm.nr.command.DateUtil.parseDate(time.get(1).substring("SCHEDULE ".length())).getTime();
			assertTrue(time.toString(), Math.abs(serverTime - now) < 60000);

			// A time already past is refused with 31.
			assertEquals("NRCP/1.0 31 Specified time has passed",
					c.ask("NRCP/1.0 SCHEDULE SET 2001-01-01T00:00:00 0 - NRCP/1.0 DATABASE NEW old"));
			assertEquals(OK, c.ask("NRCP/1.0 SCHEDULE SET " + soon + " 0 - NRCP/1.0 DATABASE NEW timed"));
			assertEquals(OK, c.ask("NRCP/1.0 SCHEDULE SET " + later + " 2 - NRCP/1.0 DATABASE NEW daily"));
			assertEquals(Arrays.asList(OK,
					"SCHEDULE " + soon + " 0 \"-\" NRCP/1.0 DATABASE NEW timed",
					"SCHEDULE " + later + " 2 \"-\" NRCP/1.0 DATABASE NEW daily"),
					c.list("NRCP/1.0 SCHEDULE GET"));
			// DELETE names the whole entry as it was set, and afterwards only the timed entry is
			// left besides the status line.
			assertEquals(OK, c.ask("NRCP/1.0 SCHEDULE DELETE " + later + " 2 - NRCP/1.0 DATABASE NEW daily"));
			assertEquals(2, c.list("NRCP/1.0 SCHEDULE GET").size());
			c.logout();
		}
		// the sender looks every 30 seconds
		for (int i = 0; i < 90 && !server.events().contains("Reply for a scheduled message: " + OK); i++)
			Thread.sleep(1000);
		assertTrue(server.events(), server.events().contains("Scheduling message: NRCP/1.0 DATABASE NEW timed"));
		try (Client c = server.login()) {
			assertTrue(c.list("NRCP/1.0 DATABASE GET").contains("DATABASE \"timed\""));
			// Once run, the entry with 0 is gone from the schedule, and the other was deleted
			// earlier.
			assertEquals(Arrays.asList(OK), c.list("NRCP/1.0 SCHEDULE GET"));
			c.logout();
		}
	}

	@Test
	public void shutdownEndsTheProcess() throws Exception
	{
		ServerInstance other = new ServerInstance();
		try (Client c = other.login()) {
			c.ask("NRCP/1.0 ADMIN SHUTDOWN");
		}
		// Exit code 0 within 20 s is expected; waitFor answers -1 if the process is still running.
		assertEquals(0, other.waitFor(20));
	}
}
