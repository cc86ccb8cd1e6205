/*
 * Drives the admin protocol of a running server through a logged-in client, checking the status
 * lines, data lines and files that each command group gives back. One server is started for the
 * whole class, so indexes made in one test stay for the others: the two made at start, and the
 * index that database builds and leaves active. Tests that need a clean state make their own index
 * and delete it. Setters such as SET_MAP, SET_EXT or SET act on what the preceding NEW call
 * opened, and the following SAVE writes it.
 */
package itm.nr.admin;

import static org.junit.Assert.*;

import app.search.SearchTestSupport;
import itm.nr.admin.ServerInstance.Client;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class AdminGroupsTest
{
	/**
	 * The status line of a successful answer; failures carry another number and a message.
	 */
	private static final String OK = "NRCP/1.0 0 OK";
	/**
	 * Shared by all tests; started once before the first test and stopped after the last.
	 */
	private static ServerInstance server;
	private Client c;

	@BeforeClass
	public static void start() throws Exception
	{
		server = new ServerInstance();
		// Two indexes the later tests use; the quoted name checks that a name with a space is
		// taken whole.
		try (Client c = server.login()) {
			assertEquals(OK, c.ask("NRCP/1.0 DATABASE NEW one"));
			assertEquals(OK, c.ask("NRCP/1.0 DATABASE NEW \"two words\""));
			c.logout();
		}
	}

	@AfterClass
	public static void stop() throws Exception
	{
		server.stop();
	}

	@Before
	public void login() throws Exception
	{
		// Each test gets a new logged-in connection, and the logout after each test frees the
		// single login for the next one.
		c = server.login();
	}

	@After
	public void logout() throws Exception
	{
		c.logout();
	}

	private String read(String path) throws Exception
	{
		// Reads a file from the server's copied directory, given a path relative to it.
		return new String(Files.readAllBytes(new File(server.dir, path).toPath()));
	}

	/** A RAW search of the HTTP search port, as a browser sends it. */
	private String httpSearch() throws Exception
	{
		// (?s) lets the two .* span lines, and [^\n]* is greedy, so the digits kept are those
		// after the last space of the NRSERVLET_PORT_HTTP line: a line ending in " 8080" gives
		// 8080. The key must follow a newline, and its line must end in one.
		String port = read("etc/Server.cfg").replaceFirst("(?s).*\nNRSERVLET_PORT_HTTP=[^\n]* (\\d+)\n.*", "$1");
		return new String(new URL("http://127.0.0.1:" + port + "/?terms=hello&method=FIND&format=RAW&scope=LOCAL")
				.openStream().readAllBytes());
	}

	@Test
	public void database() throws Exception
	{
		assertEquals("NRCP/1.0 10 NRindex already exists", c.ask("NRCP/1.0 DATABASE NEW one"));
		assertEquals(OK, c.ask("NRCP/1.0 DATABASE CLONE one three"));
		List<String> names = c.list("NRCP/1.0 DATABASE GET");
		// list answers the status line plus the data lines, so 4 means OK and three names.
		assertEquals(4, names.size());
		assertTrue(names.containsAll(Arrays.asList("DATABASE \"one\"", "DATABASE \"two words\"", "DATABASE \"three\"")));
		// A cloned index is in state 1 and cannot be activated as incomplete; at this point
		// nothing is active or indexing.
		assertEquals(Arrays.asList(OK, "DATABASE 1"), c.list("NRCP/1.0 DATABASE GET_STATE three"));
		assertEquals(OK, c.list("NRCP/1.0 DATABASE GET_STATUS three").get(0));
		assertEquals("NRCP/1.0 13 NRindex is incomplete", c.ask("NRCP/1.0 DATABASE ACTIVATE three"));
		assertEquals(Arrays.asList(OK), c.list("NRCP/1.0 DATABASE GET_ACTIVE"));
		assertEquals(Arrays.asList(OK), c.list("NRCP/1.0 DATABASE GET_INDEXING"));
		assertEquals(OK, c.ask("NRCP/1.0 DATABASE UPDATE_COMMENT three \"my comment\""));
		assertEquals(Arrays.asList(OK, "DATABASE \"my comment\""), c.list("NRCP/1.0 DATABASE GET_COMMENT three"));
		assertEquals(OK, c.ask("NRCP/1.0 DATABASE UPDATE_TUNING three 2 4 100 1000"));
		assertEquals(Arrays.asList(OK, "DATABASE 2 4 100 1000"), c.list("NRCP/1.0 DATABASE GET_TUNING three"));
		assertEquals(OK, c.ask("NRCP/1.0 DATABASE DELETE three"));
		assertFalse(new File(server.dir, "database/three").exists());
		// The error line is followed at once by END, so the list holds only that line; the GET
		// that follows shows OK and the two names left.
		assertEquals(Arrays.asList("NRCP/1.0 12 No such NRindex"), c.list("NRCP/1.0 DATABASE GET_STATE three"));
		assertEquals(3, c.list("NRCP/1.0 DATABASE GET").size());

		// a built index becomes the active one, under its name
		File docs = Files.createTempDirectory("docs").toFile();
		// One five-byte file in a mapped directory and one URL entry for its prefix give the
		// indexer something to invert.
		Files.write(new File(docs, "a.txt").toPath(), "hello".getBytes());
		assertEquals(OK, c.ask("NRCP/1.0 DATABASE NEW built"));
		assertEquals(OK, c.ask("NRCP/1.0 FILE NEW_MAP built"));
		assertEquals(OK, c.ask("NRCP/1.0 FILE SET_MAP http://docs.test/ " + docs));
		assertEquals(OK, c.ask("NRCP/1.0 FILE SAVE_MAP"));
		assertEquals(OK, c.ask("NRCP/1.0 URL NEW built"));
		assertEquals(OK, c.ask("NRCP/1.0 URL SET T http://docs.test/ A P F null"));
		assertEquals(OK, c.ask("NRCP/1.0 URL SAVE"));
		assertEquals(OK, c.ask("NRCP/1.0 INVERT START F dir built"));
		// Polls every 500 ms, at most 60 times (30 s), until the state is 3; activation then moves
		// it to 4.
		for (int i = 0; i < 60 && !c.list("NRCP/1.0 DATABASE GET_STATE built").contains("DATABASE 3"); i++)
			Thread.sleep(500);
		assertEquals(OK, c.ask("NRCP/1.0 DATABASE ACTIVATE built"));
		assertEquals(Arrays.asList(OK, "DATABASE \"built\""), c.list("NRCP/1.0 DATABASE GET_ACTIVE"));
		assertEquals(Arrays.asList(OK, "DATABASE 4"), c.list("NRCP/1.0 DATABASE GET_STATE built"));
		// SEARCH DISABLE turns the HTTP search away, ENABLE lets it through again
		assertFalse(httpSearch().contains("Invalid response"));
		assertEquals(OK, c.ask("NRCP/1.0 SEARCH DISABLE"));
		assertTrue(httpSearch().contains("Invalid response"));
		assertEquals(OK, c.ask("NRCP/1.0 SEARCH ENABLE"));
		assertFalse(httpSearch().contains("Invalid response"));
		// The active index cannot be deleted, so built stays active for the rest of the class.
		assertEquals("NRCP/1.0 14 Cannot delete active NRindex", c.ask("NRCP/1.0 DATABASE DELETE built"));
	}

	@Test
	public void fileMapExtensionsAndUrlList() throws Exception
	{
		File docs = Files.createTempDirectory("docs").toFile();
		new File(docs, "sub").mkdir();
		File a = new File(docs, "a.txt");
		Files.write(a.toPath(), "hello".getBytes());
		// A fixed modification time makes the date column of the listing predictable; the 5 after
		// FILE is the byte length of hello.
		a.setLastModified(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-05-31 10:00").getTime());

		assertEquals(OK, c.ask("NRCP/1.0 FILE NEW_MAP one"));
		assertEquals(OK, c.ask("NRCP/1.0 FILE SET_MAP http://docs.test/ " + docs.getPath()));
		// A directory that does not exist is refused with 25, and GET_MAP below still shows only
		// the valid entry.
		assertEquals("NRCP/1.0 25 Invalid directory", c.ask("NRCP/1.0 FILE SET_MAP http://x.test/ " + new File(docs, "none")));
		assertEquals(OK, c.ask("NRCP/1.0 FILE SAVE_MAP"));
		assertEquals(Arrays.asList(OK, "FILE http://docs.test/ " + docs.getPath()), c.list("NRCP/1.0 FILE GET_MAP one"));
		List<String> listed = c.list("NRCP/1.0 FILE LIST one http://docs.test/");
		assertTrue(listed.toString(), listed.contains("FILE F a.txt FILE 5 2024/05/31"));
		// The subdirectory is listed with type T, where the file has F.
		assertTrue(listed.toString(), listed.stream().anyMatch(l -> l.startsWith("FILE T sub FILE ")));

		assertTrue(c.list("NRCP/1.0 FILE GET_DEFAULT_EXT").contains("FILE .txt \"Text\""));
		assertTrue(c.list("NRCP/1.0 FILE GET_PARSERS").contains("FILE \"Acrobat PDF\""));
		assertEquals(OK, c.ask("NRCP/1.0 FILE NEW_EXT one"));
		assertEquals(OK, c.ask("NRCP/1.0 FILE SET_EXT .text Text"));
		// An extension naming no known parser is refused with 44, and GET_EXT then shows only the
		// accepted mapping.
		assertEquals("NRCP/1.0 44 Invalid parser", c.ask("NRCP/1.0 FILE SET_EXT .foo Nothing"));
		assertEquals(OK, c.ask("NRCP/1.0 FILE SAVE_EXT"));
		assertEquals(Arrays.asList(OK, "FILE .text \"Text\""), c.list("NRCP/1.0 FILE GET_EXT one"));

		assertEquals(OK, c.ask("NRCP/1.0 URL NEW one"));
		assertEquals(OK, c.ask("NRCP/1.0 URL SET T http://docs.test/sub/ A P F null"));
		assertEquals(OK, c.ask("NRCP/1.0 URL SET F http://docs.test/a.txt T P F 2024"));
		// Z in the third field is a syntax error where T and A pass; that entry is not stored,
		// since FileList.int ends up with two lines.
		assertEquals("NRCP/1.0 1 Syntax Error", c.ask("NRCP/1.0 URL SET F http://docs.test/a.txt Z P F null"));
		assertEquals(OK, c.ask("NRCP/1.0 URL SAVE"));
		// the entries with a date come first
		assertEquals("F http://docs.test/a.txt T P F 2024\nT http://docs.test/sub/ A P F null\n",
				read("database/one/FileList.int"));
		// The status line plus the two saved entries.
		assertEquals(3, c.list("NRCP/1.0 URL GET one").size());
	}

	@Test
	public void fileListAfterGetMapOfAnotherIndexUsesThatIndexMap() throws Exception
	{
		File dirA = Files.createTempDirectory("docsA").toFile();
		File dirB = Files.createTempDirectory("docsB").toFile();
		Files.write(new File(dirA, "a.txt").toPath(), "alpha".getBytes());
		Files.write(new File(dirB, "b.txt").toPath(), "bravo".getBytes());
		for (String[] m : new String[][] {{"mapa", dirA.getPath()}, {"mapb", dirB.getPath()}}) {
			assertEquals(OK, c.ask("NRCP/1.0 DATABASE NEW " + m[0]));
			assertEquals(OK, c.ask("NRCP/1.0 FILE NEW_MAP " + m[0]));
			assertEquals(OK, c.ask("NRCP/1.0 FILE SET_MAP http://docs.test/ " + m[1]));
			assertEquals(OK, c.ask("NRCP/1.0 FILE SAVE_MAP"));
		}
		assertTrue(c.list("NRCP/1.0 FILE LIST mapa http://docs.test/").stream().anyMatch(l -> l.startsWith("FILE F a.txt ")));
		// GET_MAP of mapb comes after a LIST of mapa, and the LIST of mapb that follows must use
		// the directory of mapb, so b.txt is expected.
		assertEquals(Arrays.asList(OK, "FILE http://docs.test/ " + dirB.getPath()), c.list("NRCP/1.0 FILE GET_MAP mapb"));
		List<String> listed = c.list("NRCP/1.0 FILE LIST mapb http://docs.test/");
		assertTrue(listed.toString(), listed.stream().anyMatch(l -> l.startsWith("FILE F b.txt ")));
		// Both indexes are deleted, so the index count that database checks on the shared server
		// is not changed.
		assertEquals(OK, c.ask("NRCP/1.0 DATABASE DELETE mapa"));
		assertEquals(OK, c.ask("NRCP/1.0 DATABASE DELETE mapb"));
	}

	@Test
	public void emptyUrlListIsSavedForANewIndex() throws Exception
	{
		assertEquals(OK, c.ask("NRCP/1.0 DATABASE NEW nourls"));
		assertEquals(OK, c.ask("NRCP/1.0 URL NEW nourls"));
		assertEquals(OK, c.ask("NRCP/1.0 URL SAVE"));
		// NEW followed straight by SAVE writes no FileList.int at all, and the index can still be
		// deleted.
		assertFalse(new File(server.dir, "database/nourls/FileList.int").exists());
		assertEquals(OK, c.ask("NRCP/1.0 DATABASE DELETE nourls"));
	}

	@Test
	public void emptyStopTermListIsSavedForANewIndex() throws Exception
	{
		assertEquals(OK, c.ask("NRCP/1.0 DATABASE NEW noterms"));
		assertEquals(OK, c.ask("NRCP/1.0 STOP_TERM NEW noterms"));
		assertEquals(OK, c.ask("NRCP/1.0 STOP_TERM SAVE"));
		// The same holds for the stop term list: no StopWord.lst is written.
		assertFalse(new File(server.dir, "database/noterms/StopWord.lst").exists());
		assertEquals(OK, c.ask("NRCP/1.0 DATABASE DELETE noterms"));
	}

	@Test
	public void formatTemplates() throws Exception
	{
		assertEquals(OK, c.ask("NRCP/1.0 FORMAT NEW_CONTENTS mine.html"));
		// The rest of the line is stored as sent, quotes included, and GET_CONTENTS gives the
		// lines back in the order they were set.
		assertEquals(OK, c.ask("NRCP/1.0 FORMAT SET_CONTENTS <HTML><BODY> \"found\""));
		assertEquals(OK, c.ask("NRCP/1.0 FORMAT SET_CONTENTS <!NR_SIMPLE></BODY></HTML>"));
		assertEquals(OK, c.ask("NRCP/1.0 FORMAT SAVE_CONTENTS"));
		assertTrue(c.list("NRCP/1.0 FORMAT GET_CATALOG").contains("FORMAT \"mine.html\""));
		assertEquals(Arrays.asList(OK, "FORMAT <HTML><BODY> \"found\"", "FORMAT <!NR_SIMPLE></BODY></HTML>"),
				c.list("NRCP/1.0 FORMAT GET_CONTENTS mine.html"));
		assertTrue(c.list("NRCP/1.0 FORMAT GET_TAGS").contains("FORMAT \"<!NR_SIMPLE>\""));
		// CUSTOM with a template in the catalog is accepted; a template name not in it is refused
		// with 22.
		assertEquals(OK, c.ask("NRCP/1.0 FORMAT SET one CUSTOM mine.html"));
		assertEquals("NRCP/1.0 22 Format template does not exist", c.ask("NRCP/1.0 FORMAT SET one OTHER none.html"));
		assertTrue(c.list("NRCP/1.0 FORMAT GET one").contains("FORMAT CUSTOM \"mine.html\""));
	}

	@Test
	public void fieldsUserFieldsAndStopTerms() throws Exception
	{
		assertEquals(OK, c.ask("NRCP/1.0 FIELDS NEW one"));
		// Field names given in lower case come back in upper case, and the T given to SAVE is what
		// GET_STATE reports.
		assertEquals(OK, c.ask("NRCP/1.0 FIELDS SET title author"));
		assertEquals(OK, c.ask("NRCP/1.0 FIELDS SAVE T"));
		List<String> fields = c.list("NRCP/1.0 FIELDS GET one");
		assertTrue(fields.toString(), fields.contains("FIELDS \"TITLE\"") && fields.contains("FIELDS \"AUTHOR\""));
		assertEquals(Arrays.asList(OK, "FIELDS T"), c.list("NRCP/1.0 FIELDS GET_STATE one"));
		assertEquals(Arrays.asList("NRCP/1.0 12 No such NRindex"), c.list("NRCP/1.0 FIELDS GET_STATE none"));

		assertEquals(OK, c.ask("NRCP/1.0 USERFIELDS NEW one my"));
		assertEquals(OK, c.ask("NRCP/1.0 USERFIELDS SET price Price 2"));
		// A third value of 9 is refused as a syntax error where 2 is accepted, so only price is
		// saved.
		assertEquals("NRCP/1.0 1 Syntax Error", c.ask("NRCP/1.0 USERFIELDS SET size Size 9"));
		assertEquals(OK, c.ask("NRCP/1.0 USERFIELDS SAVE"));
		assertEquals(Arrays.asList(OK, "USERFIELDS price Price 2"), c.list("NRCP/1.0 USERFIELDS GET one my"));

		assertTrue(c.list("NRCP/1.0 STOP_TERM GET_DEFAULT").contains("STOP_TERM \"the\""));
		assertEquals(OK, c.ask("NRCP/1.0 STOP_TERM NEW one"));
		// A quoted stop term with a space is kept as one term.
		assertEquals(OK, c.ask("NRCP/1.0 STOP_TERM SET foo \"bar baz\""));
		assertEquals(OK, c.ask("NRCP/1.0 STOP_TERM SAVE"));
		assertEquals(Arrays.asList(OK, "STOP_TERM \"foo\"", "STOP_TERM \"bar baz\""), c.list("NRCP/1.0 STOP_TERM GET one"));
		assertEquals("NRCP/1.0 12 No such NRindex", c.ask("NRCP/1.0 STOP_TERM GET none"));
	}

	@Test
	public void alternateServers() throws Exception
	{
		// A second server gives a real admin port to point the catalog entry at; its own catalog
		// gets one entry.
		ServerInstance second = new ServerInstance();
		try {
			try (Client b = second.login()) {
				assertEquals(OK, b.ask("NRCP/1.0 ALT_SERVER SET_CATALOG 127.0.0.1 1 2 5 5 F"));
				b.logout();
			}
			// The entry is the host, a free port, the admin port of the second server and then 5 5
			// T.
			String host = "127.0.0.1 " + SearchTestSupport.freePort();
			String entry = host + " " + second.adminPort + " 5 5 T";
			assertEquals(OK, c.ask("NRCP/1.0 ALT_SERVER SET_CATALOG " + entry));
			assertEquals("NRCP/1.0 1 Syntax Error", c.ask("NRCP/1.0 ALT_SERVER SET_CATALOG 127.0.0.1 x"));
			// Alt.cat keys the entry as host:port, with the space turned into a colon and the rest
			// after =.
			assertTrue(read("etc/Alt.cat").contains(host.replace(' ', ':') + "=" + second.adminPort + " 5 5 T"));
			assertEquals(Arrays.asList(OK, "ALT_SERVER " + entry), c.list("NRCP/1.0 ALT_SERVER GET_CATALOG"));
			assertEquals(OK, c.ask("NRCP/1.0 ALT_SERVER SET one " + host));
			// SET accepts only a host that is in the catalog; an unknown one gives 29.
			assertEquals("NRCP/1.0 29 Unknown alternate server", c.ask("NRCP/1.0 ALT_SERVER SET one 127.0.0.1 1"));
			assertEquals(Arrays.asList(OK, "ALT_SERVER " + entry), c.list("NRCP/1.0 ALT_SERVER GET one"));

			List<String> all = c.list("NRCP/1.0 ALT_SERVER GET_ALL");
			// The status line plus two entries: this server's catalog entry and the one from the
			// second server's catalog. GET_DERIVED also answers that second entry, with T in its
			// last field where it was set with F.
			assertEquals(3, all.size());
			assertTrue(all.toString(), all.contains("ALT_SERVER " + entry) && all.contains("ALT_SERVER 127.0.0.1 1 2 5 5 T"));
			assertEquals(Arrays.asList(OK, "ALT_SERVER 127.0.0.1 1 2 5 5 T"), c.list("NRCP/1.0 ALT_SERVER GET_DERIVED"));

			assertEquals(OK, c.ask("NRCP/1.0 ALT_SERVER DELETE one " + host));
			assertEquals(Arrays.asList(OK), c.list("NRCP/1.0 ALT_SERVER GET one"));
			assertEquals(OK, c.ask("NRCP/1.0 ALT_SERVER SET one " + host));
			// Deleting the entry from the catalog also removes it from the Alt.srv of the index,
			// after it was set there again.
			assertEquals(OK, c.ask("NRCP/1.0 ALT_SERVER DELETE_CATALOG " + host));
			assertEquals(Arrays.asList(OK), c.list("NRCP/1.0 ALT_SERVER GET_CATALOG"));
			assertFalse(read("database/one/Alt.srv").contains(host.replace(' ', ':')));
		} finally {
			// Stops the second server even when an assertion fails.
			second.stop();
		}
	}

	@Test
	public void searchSwitchPropertiesAndStatistics() throws Exception
	{
		assertEquals(OK, c.ask("NRCP/1.0 SEARCH DISABLE"));
		assertEquals(Arrays.asList(OK, "SEARCH F"), c.list("NRCP/1.0 SEARCH IS_ENABLED"));
		assertEquals(OK, c.ask("NRCP/1.0 SEARCH ENABLE"));
		assertEquals(Arrays.asList(OK, "SEARCH T"), c.list("NRCP/1.0 SEARCH IS_ENABLED"));

		assertTrue(c.list("NRCP/1.0 SERVER_PROP GET F").contains("SERVER_PROP Highlight \"Highlight found terms\" T"));
		// After SET and RELOAD, the HIGHLIGHT line of Server.cfg ends in F and GET shows F too; an
		// unknown tag gives 6.
		assertEquals(OK, c.ask("NRCP/1.0 SERVER_PROP SET Highlight F"));
		assertEquals("NRCP/1.0 6 Unknown property", c.ask("NRCP/1.0 SERVER_PROP SET NoSuchTag F"));
		assertEquals(OK, c.ask("NRCP/1.0 SERVER_PROP RELOAD"));
		assertTrue(read("etc/Server.cfg").contains("HIGHLIGHT=F Highlight \"Highlight found terms\" F"));
		assertTrue(c.list("NRCP/1.0 SERVER_PROP GET F").contains("SERVER_PROP Highlight \"Highlight found terms\" F"));

		List<String> stat = c.list("NRCP/1.0 STAT GET");
		assertEquals(OK, stat.get(0));
		// The statistics end with the free memory line, whose value varies, so only its start is
		// checked.
		assertTrue(stat.toString(), stat.get(stat.size() - 1).startsWith("STAT \"Free memory\" \""));
	}
}
