/*
 * Starts NRServer in its own JVM inside a fresh copy of server/ whose ports configure has moved to
 * free ones, with all its output written to out.log. awaitPort and awaitOutput poll up to 300
 * times, 100 ms apart, and fail at once, showing the log, when the process has ended. stop runs
 * after each test, kills the server and any virtual display, then deletes the copy. The tests
 * cover the network edition through the admin protocol, port arguments, a settings file given with
 * +prop, refused equal ports and the desktop edition's stop window.
 */
package app.serve;

import static org.junit.Assert.*;

import app.search.SearchTestSupport;
import itm.nr.admin.ServerInstance;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import testutil.JavaRun;

/** The two editions started as NRServer, from a fresh copy of server/ on free ports. */
public class EditionsTest
{
	/**
	 * The copy of server/ for the current test; null until copyServer runs, so stop skips the
	 * delete.
	 */
	private File server;
	private Process process;
	/**
	 * The virtual display process, set only by the desktop window test.
	 */
	private Process display;

	@After
	public void stop() throws Exception
	{
		// Either process may be null, since only some tests start a display and a failed test may
		// never start the server.
		for (Process p : new Process[] {process, display})
			if (p != null)
				p.destroyForcibly().waitFor();
		if (server != null)
			SearchTestSupport.delete(server);
	}

	/** A copy of server/ with every port free and each key/value pair given set. */
	private void copyServer(String... settings) throws Exception
	{
		server = SearchTestSupport.serverCopy();
		SearchTestSupport.configure(server, settings);
	}

	/**
	 * Returns the last space-separated token of the key's line as a number. It reads given.cfg
	 * once Server.cfg has been renamed away, and throws AssertionError when the key is missing.
	 */
	private int port(String key) throws IOException
	{
		File cfg = new File(server, "etc/Server.cfg");
		for (String line : Files.readAllLines((cfg.exists() ? cfg : new File(server, "given.cfg")).toPath()))
			if (line.startsWith(key + "="))
				return Integer.parseInt(line.replaceFirst(".* ", ""));
		throw new AssertionError(key);
	}

	private String output() throws IOException
	{
		return new String(Files.readAllBytes(new File(server, "out.log").toPath()));
	}

	/**
	 * A null display removes DISPLAY from the child's environment, so the server runs with no
	 * screen.
	 */
	private void start(String display, String... args) throws Exception
	{
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", JavaRun.CLASSES,
				"app.serve.NRServer"));
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(server).redirectErrorStream(true)
				.redirectOutput(new File(server, "out.log"));
		if (display != null)
			pb.environment().put("DISPLAY", display);
		else
			pb.environment().remove("DISPLAY");
		process = pb.start();
	}

	/** Waits until the port takes a connection. */
	private void awaitPort(int port) throws Exception
	{
		// About 30 seconds at most; a dead process ends the wait early, and the log goes into the
		// message.
		for (int i = 0; ; i++)
		{
			try
			{
				new Socket("127.0.0.1", port).close();
				return;
			}
			catch (IOException e)
			{
				if (i == 300 || !process.isAlive())
					throw new AssertionError("nothing on port " + port + ": " + output());
				Thread.sleep(100);
			}
		}
	}

	/** Waits until the output holds the text. */
	private String awaitOutput(String text) throws Exception
	{
		for (int i = 0; !output().contains(text); i++)
		{
			if (i == 300 || !process.isAlive())
				throw new AssertionError("no " + text + ": " + output());
			Thread.sleep(100);
		}
		return output();
	}

	private static String get(String url) throws IOException
	{
		return new String(new URL(url).openStream().readAllBytes());
	}

	@Test
	public void networkEditionIndexesAndSearchesAndShutsDown() throws Exception
	{
		// CD_PATH is pointed at this directory, which holds one page to index.
		File docs = Files.createTempDirectory("docs").toFile();
		Files.write(new File(docs, "pie.html").toPath(),
				"<html><head><title>Apple pie</title></head><body><p>Apple pie with cinnamon.</body></html>".getBytes());
		copyServer("CD_PATH", docs.getPath());
		start(null);
		assertTrue(awaitOutput("Search Service using port").contains("Network edition"));
		// Waits for each of the six configured ports to accept a connection before anything is
		// sent.
		for (String key : new String[] {"NRSERVLET_PORT_HTTP", "SEARCH_APPLET_PORT_HTTP", "SEARCH_RESULTS_PORT_HTTP",
				"DOCUMENTS_PORT_HTTP", "PORT_ADMIN", "PORT_SEARCH"})
			awaitPort(port(key));

		String served = "http://127.0.0.1:" + port("DOCUMENTS_PORT_HTTP") + "/";
		ServerInstance.Client admin = new ServerInstance.Client(port("PORT_ADMIN"));
		// In order: log in, create the database, map the served URL to the documents directory and
		// save the map, set up its URL list, then start the build; each step must answer OK.
		for (String line : new String[] {"ADMIN LOGIN nradmin admin", "DATABASE NEW docs", "FILE NEW_MAP docs",
				"FILE SET_MAP " + served + " " + docs, "FILE SAVE_MAP", "URL NEW docs", "URL SET T " + served + " A P F null",
				"URL SAVE", "INVERT START T dir docs"})
			assertEquals(line, "NRCP/1.0 0 OK", admin.ask("NRCP/1.0 " + line));
		// Polls every 500 ms, up to 120 times (about a minute), until the state list contains
		// "DATABASE 4", which the test treats as finished.
		for (int i = 0; !admin.list("NRCP/1.0 DATABASE GET_STATE docs").contains("DATABASE 4"); i++)
		{
			assertTrue("not built", i < 120);
			Thread.sleep(500);
		}
		assertEquals("NRCP/1.0 0 OK", admin.ask("NRCP/1.0 DATABASE ACTIVATE docs"));
		String page = get("http://127.0.0.1:" + port("NRSERVLET_PORT_HTTP")
				+ "/?terms=apple+and+pie&method=FIND&format=RAW&scope=LOCAL");
		// The hit link carries the query words as "?apple+pie".
		assertTrue(page, page.contains("<a href=\"" + served + "pie.html?apple+pie\""));

		admin.ask("NRCP/1.0 ADMIN SHUTDOWN");
		// After the shutdown command the process must end within 30 seconds and exit with 0.
		assertTrue(process.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, process.exitValue());
	}

	@Test
	public void portArgumentsMoveTheAdminAndSearchPorts() throws Exception
	{
		copyServer();
		int admin = SearchTestSupport.freePort(), search = SearchTestSupport.freePort();
		// "a=" and "s=" set the admin and search ports; "+ds" also prints the debug log to the
		// output.
		start(null, "a=" + admin, "s=" + search, "+ds");
		String out = awaitOutput("Search Service using port: " + search);
		assertTrue(out, out.contains("Admin Service using port: " + admin));
		awaitPort(admin);
		awaitPort(search);
		// +ds: the debug log goes to the screen too
		assertTrue(out, out.contains("HttpServer:HTTP search service starts on port: " + port("NRSERVLET_PORT_HTTP")));
	}

	@Test
	public void desktopEditionLoadsTheSettingsFileGivenWithProp() throws Exception
	{
		copyServer("CD_PATH", Files.createTempDirectory("docs").toString());
		File cfg = new File(server, "etc/Server.cfg");
		File given = new File(server, "given.cfg");
		// After the rename only given.cfg exists, so the server must load it through "+prop" and
		// port reads it too.
		cfg.renameTo(given);
		start(null, "+cd", "+prop=" + given);
		// the services of the given file answer; the stop window then needs a display
		awaitOutput("Desktop edition");
		awaitPort(port("SEARCH_APPLET_PORT_HTTP"));
	}

	@Test
	public void equalAdminAndSearchPortsEndTheStart() throws Exception
	{
		copyServer();
		int admin = port("PORT_ADMIN");
		// The admin port is set to the search port, which the server refuses at start.
		start(null, "a=" + port("PORT_SEARCH"));
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		assertEquals(1, process.exitValue());
		assertTrue(output(), output().contains("Admin port cannot be the same as search port"));
		// the refused ports are not saved
		assertEquals(admin, port("PORT_ADMIN"));
	}

	@Test
	public void desktopEditionInstallsServesAndStopsFromItsWindow() throws Exception
	{
		// Picks the first display number from 90 upward that has no X socket file.
		int screen = 90;
		while (new File("/tmp/.X11-unix/X" + screen).exists())
			screen++;
		// A virtual X display without TCP, for the desktop edition's window.
		display = new ProcessBuilder("Xvfb", ":" + screen, "-nolisten", "tcp").start();
		File docs = Files.createTempDirectory("docs").toFile();
		Files.write(new File(docs, "a.html").toPath(), "<html><body>apple pie</body></html>".getBytes());
		copyServer("CD_PATH", docs.getPath());
		File install = new File("/tmp/examplesoft");
		// Deletes any Server.cfg left by an earlier run, so the checks below read the one this
		// start writes.
		new File(install, "Server.cfg").delete();
		start(":" + screen, "+cd");

		awaitPort(port("DOCUMENTS_PORT_HTTP"));
		assertTrue(get("http://127.0.0.1:" + port("DOCUMENTS_PORT_HTTP") + "/a.html").contains("apple pie"));
		assertTrue(get("http://127.0.0.1:" + port("SEARCH_APPLET_PORT_HTTP") + "/search.html").contains("<form"));
		assertTrue(get("http://127.0.0.1:" + port("SEARCH_RESULTS_PORT_HTTP") + "/noResults.html").contains("No documents"));
		String cfg = new String(Files.readAllBytes(new File(install, "Server.cfg").toPath()));
		assertTrue(cfg, cfg.contains("TEMP_HTML_DIR=G TempHtmlDir \"Result pages directory\" /tmp/examplesoft/"));
		assertTrue(cfg, cfg.contains("NO_RESULT_URL=G NoResultUrl \"Page for no results\" file:/tmp/examplesoft/noResults.html"));
		assertTrue(new File(install, "stop.gif").exists());

		// the window's button, once it is shown; the server ends some seconds after the click
		String[] xdotool = {"xdotool", "search", "--sync", "--name", "Do not close this window", "sleep", "1",
				"mousemove", "--window", "%1", "20", "20", "click", "1"};
		// xdotool waits for the window with that title, then clicks at 20,20 inside it.
		ProcessBuilder click = new ProcessBuilder(xdotool).redirectErrorStream(true);
		click.environment().put("DISPLAY", ":" + screen);
		// Up to three clicks, each followed by up to 15 seconds of waiting for the process to end.
		for (int i = 0; i < 3 && process.isAlive(); i++)
		{
			assertTrue(click.start().waitFor(60, TimeUnit.SECONDS));
			process.waitFor(15, TimeUnit.SECONDS);
		}
		assertFalse("still running: " + output(), process.isAlive());
		assertEquals(0, process.exitValue());
	}
}
