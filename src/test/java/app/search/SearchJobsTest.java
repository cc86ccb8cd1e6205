/*
 * Builds one search database in a temporary copy of server/ and checks what SearchRun's "find" job
 * answers for raw, simple, custom and cascaded requests. buildIndex creates database "docs" and
 * writes its field settings before indexing six small documents, so letter.txt's "Author:" line
 * goes to an AUTHOR field. Every test shares dir and docs, and deleteCopy removes the copy after
 * the last one. find runs several request lines in one separate JVM, so one output holds several
 * answers, each ending with END; hits splits that output into one string of file names per answer.
 * The cascade test restores the settings it changes; the custom template test leaves its additions
 * in place.
 */
package app.search;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Searches through SearchInterface over a database that the indexer built, in a copy of server/.
 */
public class SearchJobsTest
{
	/**
	 * The server copy, made once in buildIndex and used by every test as the working directory of
	 * each run.
	 */
	private static File dir;
	/**
	 * File URL of the documents directory; hits cuts it off URL lines, and tests append file names
	 * to it to build expected URLs.
	 */
	private static String docs;

	@BeforeClass
	public static void buildIndex() throws Exception
	{
		dir = SearchTestSupport.serverCopy();
		File docDir = new File(dir, "docs");
		docDir.mkdir();
		// A directory's file URI ends with "/", so docs + "pie.html" is already a complete
		// document URL.
		docs = docDir.toURI().toURL().toString();
		// Pairs of file name and content; only pie.html has a title, and only letter.txt has the
		// "Author:" line that feeds the AUTHOR field.
		String[][] texts = {
			{ "pie.html", "<html><head><title>Apple pie</title></head><body>apple pie with cinnamon</body></html>" },
			{ "juice.txt", "fresh apple juice" },
			{ "crust.txt", "pie crust and butter" },
			{ "bread.txt", "banana bread" },
			{ "form.txt", "application form" },
			{ "letter.txt", "Author: Smith\nplain letter" } };
		// The database must exist before its settings files are written, since Files.write fails
		// when database/docs is missing.
		SearchTestSupport.run(dir, "create", "docs");
		// Declares the AUTHOR field before indexing, so the inverter reads it while building the
		// database.
		Files.write(new File(dir, "database/docs/Fields.lst").toPath(), "AUTHOR=40\nexclusive=T\n".getBytes());
		// Maps text lines that start with "Author:" to the AUTHOR field; test 112 expects
		// "author=smith" to find letter.txt while plain "smith" finds nothing.
		Files.write(new File(dir, "database/docs/TextEntries.usr").toPath(), "AUTHOR Author:=2\n".getBytes());
		// The args are "index", "docs", then one path per document; six texts give eight
		// arguments.
		String[] args = new String[texts.length + 2];
		args[0] = "index";
		args[1] = "docs";
		for (int i = 0; i < texts.length; i++)
		{
			File f = new File(docDir, texts[i][0]);
			Files.write(f.toPath(), texts[i][1].getBytes());
			args[i + 2] = f.getPath();
		}
		// One run indexes all six files and makes the database available.
		SearchTestSupport.run(dir, args);
	}

	@AfterClass
	public static void deleteCopy() throws Exception
	{
		SearchTestSupport.delete(dir);
	}

	/**
	 * Prefixes "find" to the lines; SearchRun hands them to SearchInterface in order, so the
	 * output is their answers one after another.
	 */
	private static String find(String... lines) throws Exception
	{
		String[] args = new String[lines.length + 1];
		args[0] = "find";
		System.arraycopy(lines, 0, args, 1, lines.length);
		return SearchTestSupport.run(dir, args);
	}

	/** The documents (file names) of the URL lines of each answer, answers separated by END. */
	private static List<String> hits(String out)
	{
		// Collects the names of the current answer; each END stores them and starts over, so an
		// answer without URL lines becomes "".
		List<String> answers = new ArrayList<String>();
		StringBuilder one = new StringBuilder();
		for (String line : out.split("\n"))
		{
			// Takes the text between the docs prefix and the last double space, then drops any
			// "?query"; "URL 1  <docs>pie.html?apple  86" gives "pie.html".
			if (line.startsWith("URL "))
				one.append(line.substring(line.indexOf(docs) + docs.length(), line.lastIndexOf("  "))
						.replaceAll("\\?.*", "")).append(' ');
			if (line.equals("END"))
			{
				answers.add(one.toString().trim());
				one.setLength(0);
			}
		}
		return answers;
	}

	@Test
	public void rawFindAnswersTheMatchingDocuments() throws Exception
	{
		String out = find("NRSP/1.0 FIND RAW LOCAL QUERY \"apple\"");
		String[] lines = out.split("\n");
		// The whole output is the failure message, so a wrong answer shows in full.
		assertEquals(out, "NRSP/1.0 0 OK", lines[0]);
		assertEquals("SERVER 127.0.0.1", lines[1]);
		// Two of the six documents hold "apple".
		assertEquals("FREQ 2", lines[2]);
		assertEquals("HITS 1 2", lines[3]);
		// The last number is the file size in bytes: the HTML text of pie.html has 86 characters
		// and "fresh apple juice" has 17. Only the HTML hit carries "?apple" and a TITLE line.
		assertTrue(out, out.contains("URL 1  " + docs + "pie.html?apple  86\nCONTENT apple pie with cinnamon\nTITLE Apple pie\n"));
		assertTrue(out, out.contains("URL 1  " + docs + "juice.txt  17\nCONTENT fresh apple juice\n"));
		assertEquals("END", lines[lines.length - 1]);
	}

	@Test
	public void operatorsParenthesesWildcardPrecedenceAndFields() throws Exception
	{
		String q = "NRSP/1.0 FIND RAW LOCAL QUERY ";
		// Eight queries in one run: "&" intersects, "!" excludes, "&" binds tighter than "|",
		// parentheses override that, "*" matches prefixes, and "author=smith" searches the AUTHOR
		// field.
		List<String> a = hits(find(q + "\"apple\" & \"pie\"", q + "\"apple\" ! \"pie\"",
				q + "\"pie\" | \"banana\" & \"bread\"", q + "( \"pie\" | \"banana\" ) & \"bread\"",
				q + "\"app*\"", q + "\"nothing\"", q + "\"author=smith\"", q + "\"smith\""));
		assertEquals("pie.html", a.get(0));
		assertEquals("juice.txt", a.get(1));
		// "pie" | ("banana" & "bread") gives pie.html, crust.txt and bread.txt; sets are compared
		// because the order of hits is not asserted.
		assertEquals(set("pie.html crust.txt bread.txt"), set(a.get(2)));
		// With the parentheses, ("pie" | "banana") & "bread" leaves only bread.txt.
		assertEquals("bread.txt", a.get(3));
		// "app*" matches both "apple" and "application".
		assertEquals(set("pie.html juice.txt form.txt"), set(a.get(4)));
		// A query without hits still gives an answer, and hits turns it into "".
		assertEquals("", a.get(5));
		assertEquals("letter.txt", a.get(6));
		assertEquals("", a.get(7));
	}

	/**
	 * The SERVER line of an answer carries the local host name, which the error test replaces with
	 * 127.0.0.1.
	 */
	private static String hostName() throws Exception
	{
		return java.net.InetAddress.getLocalHost().getHostName();
	}

	/**
	 * Sorted set of the space-separated names; "" gives a set holding one empty string.
	 */
	private static java.util.Set<String> set(String s)
	{
		return new java.util.TreeSet<String>(java.util.Arrays.asList(s.split(" ")));
	}

	@Test
	public void maxFirstNosortDatabaseAndUserFields() throws Exception
	{
		// "apple" | "pie" matches three documents: pie.html, juice.txt and crust.txt.
		String q = " QUERY \"apple\" | \"pie\"";
		String out = find("NRSP/1.0 FIND RAW LOCAL MAX=2" + q, "NRSP/1.0 FIND RAW LOCAL NOSORT" + q,
				"NRSP/1.0 FIND RAW LOCAL NOSORT FIRST=2 MAX=1" + q,
				"NRSP/1.0 FIND RAW LOCAL USERFIELDS DATABASE=docs QUERY \"letter\"");
		List<String> a = hits(out);
		// MAX=2 keeps two of the three hits.
		assertEquals(2, a.get(0).split(" ").length);
		String[] all = a.get(1).split(" ");
		assertEquals(3, all.length);
		// NOSORT keeps the same order in both runs, so FIRST=2 MAX=1 gives the second of the three
		// names; FIRST counts from one.
		assertEquals(all[1], a.get(2));
		assertEquals("letter.txt", a.get(3));
		// USERFIELDS adds the indexed AUTHOR value of letter.txt as a USERFIELD line after its
		// content.
		assertTrue(out, out.contains("CONTENT plain letter\nUSERFIELD  Smith\n"));
	}

	@Test
	public void errorsAnswerTheirCodes() throws Exception
	{
		// An unquoted term, an unknown database and an unknown field each produce an error answer
		// with its own code.
		String out = find("NRSP/1.0 FIND RAW LOCAL QUERY apple",
				"NRSP/1.0 FIND RAW LOCAL DATABASE=none QUERY \"apple\"",
				"NRSP/1.0 FIND RAW LOCAL QUERY \"colour=red\"");
		// The regex deletes every line that does not start with NRSP, SERVER or END, so only the
		// status, server and end lines of the three answers are compared.
		assertEquals("NRSP/1.0 1 Syntax Error\nSERVER 127.0.0.1:6010\nEND\n"
				+ "NRSP/1.0 7 A database name was specified which is not in the catalog\nSERVER 127.0.0.1:6010\nEND\n"
				+ "NRSP/1.0 8 The specified field name was not found in the database: colour\nSERVER 127.0.0.1:6010\nEND\n",
				out.replaceAll("(?m)^(?!NRSP|SERVER|END).*\n", "").replace(hostName(), "127.0.0.1"));
	}

	@Test
	public void simpleFormatWritesPagesAndAnswersTheFirstPage() throws Exception
	{
		// SIMPLE writes the result page to temp/ and answers a single URL line pointing to it
		// instead of the hits.
		String[] lines = find("NRSP/1.0 FIND SIMPLE LOCAL QUERY \"apple\"",
				"NRSP/1.0 FIND SIMPLE LOCAL QUERY \"nothing\"").split("\n");
		assertEquals("NRSP/1.0 0 OK", lines[0]);
		assertEquals("FREQ 2", lines[2]);
		assertTrue(lines[3], lines[3].matches("URL 0 http://127\\.0\\.0\\.1:6016/\\d+_\\d+_000\\.htm 0"));
		// The file name lies between the last "/" and the closing " 0", which is two characters.
		String page = lines[3].substring(lines[3].lastIndexOf('/') + 1, lines[3].length() - 2);
		String html = new String(Files.readAllBytes(new File(dir, "temp/" + page).toPath()));
		assertTrue(html, html.contains("<H2>Search results</H2>"));
		assertTrue(html, html.contains(docs + "pie.html") && html.contains(docs + "juice.txt"));
		// No template marker is left in the written page.
		assertFalse(html, html.contains("<!NR_SIMPLE>"));
		// The second answer starts at lines[5]; its URL line, lines[8], points to the page for no
		// results.
		assertEquals("URL 0 http://127.0.0.1:6016/noResults.html 0", lines[8]);
	}

	@Test
	public void aCascadeToAnAlternateServletKeepsItsAnswer() throws Exception
	{
		java.net.ServerSocket alternate = new java.net.ServerSocket(SearchTestSupport.freePort());
		Thread answer = new Thread(() -> {
			try (java.net.Socket s = alternate.accept())
			{
				java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream()));
				for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine())
					;
				s.getOutputStream().write(("HTTP/1.0 200 OK\nSERVER alt\nURL 7 http://127.0.0.1/alt.html 10\nEND\n").getBytes());
			}
			catch (java.io.IOException e)
			{
				// the search then has no alternate answer
			}
		});
		answer.start();
		// The original bytes of Server.cfg and Alt.cat are kept so finally can write them back;
		// Alt.srv is new and is deleted there.
		File cfg = new File(dir, "etc/Server.cfg"), cat = new File(dir, "etc/Alt.cat"), srv = new File(dir, "database/docs/Alt.srv");
		byte[] settings = Files.readAllBytes(cfg.toPath()), alternates = Files.readAllBytes(cat.toPath());
		String alt = "127.0.0.1:" + alternate.getLocalPort();
		try
		{
			Files.write(cfg.toPath(), "ALTERNATE_SERVLETS=A AlternateServlets \"Alternate servlets\" T\n".getBytes(),
					java.nio.file.StandardOpenOption.APPEND);
			Files.write(cat.toPath(), (alt + "=1 100 20 T\n").getBytes(), java.nio.file.StandardOpenOption.APPEND);
			Files.write(srv.toPath(), (alt + "=\n").getBytes());
			// CASCADE merges the local hits with the alternate's answer.
			String out = find("NRSP/1.0 FIND RAW CASCADE QUERY \"apple\"");
			assertTrue(out, out.contains("pie.html"));
			assertTrue(out, out.contains("http://127.0.0.1/alt.html"));
		}
		finally
		{
			Files.write(cfg.toPath(), settings);
			Files.write(cat.toPath(), alternates);
			srv.delete();
			// Closing the server socket makes a waiting accept throw, so the thread ends and join
			// returns even if no request arrived.
			alternate.close();
			answer.join();
		}
	}

	@Test
	public void customTemplateMarkersAreFilledPageByPage() throws Exception
	{
		// The NR_CUSTOM_HITS block repeats for each hit on a page, and NR_NEXT_BLOCK appears only
		// when there is a next page.
		try (FileWriter w = new FileWriter(new File(dir, "HTML/custom.html")))
		{
			w.write("<HTML>\n<!NR_CUSTOM>\nPage<!NR_CURRENT_PAGE> of <!NR_TOTAL_PAGES>, <!NR_TOTAL_HITS> hits\n"
					+ "<!NR_NEXT_BLOCK><a href=\"<!NR_NEXT_PAGE>\">next</a><!/NR_NEXT_BLOCK>\n"
					+ "<!NR_CUSTOM_HITS>\n<p><!NR_TOTAL_HIT_NUM>. <!NR_URL> [<!NR_CONTENT>] size<!NR_SIZE>\n"
					+ "<!/NR_CUSTOM_HITS>\n<!NR_SEARCH_WITHIN_SEARCH>\n<!/NR_CUSTOM>\n</HTML>\n");
		}
		// Append mode: registers the CUSTOM format for database docs next to the existing entries.
		try (FileWriter w = new FileWriter(new File(dir, "database/docs/Format.lst"), true))
		{
			w.write("CUSTOM=custom.html\n");
		}
		try (FileWriter w = new FileWriter(new File(dir, "etc/Server.cfg"), true))
		{
			// One hit per page, so the two "apple" hits fill two pages.
			w.write("HITS_PER_PAGE=A HitsPerPage \"Hits per page\" 1\n");
		}
		// SearchRun takes the "terms=" argument before the request and passes on its text, which
		// is empty here.
		String[] lines = find("terms=", "NRSP/1.0 FIND CUSTOM LOCAL DATABASE=docs QUERY \"apple\"").split("\n");
		assertEquals("NRSP/1.0 0 OK", lines[0]);
		// The URL line ends in "_000.htm 0", which is ten characters, so the cut leaves the base
		// name shared by every page.
		String base = lines[3].substring(lines[3].lastIndexOf('/') + 1, lines[3].length() - 10);
		String first = new String(Files.readAllBytes(new File(dir, "temp/" + base + "_000.htm").toPath()));
		String second = new String(Files.readAllBytes(new File(dir, "temp/" + base + "_001.htm").toPath()));
		// Two hits at one per page give exactly two pages.
		assertFalse(new File(dir, "temp/" + base + "_002.htm").exists());
		assertTrue(first, first.contains("Page 1 of 2, 2 hits"));
		assertTrue(first, first.contains("<a href=\"" + base + "_001.htm\">next</a>"));
		// The first hit is a .txt document, its content shown as three words, followed by its
		// size.
		assertTrue(first, first.matches("(?s).*<p>1\\. " + docs + "\\w+\\.txt \\[\\w+ \\w+ \\w+.*\\] size \\d+ .*"));
		// NR_SEARCH_WITHIN_SEARCH becomes a hidden field that names the database.
		assertTrue(first, first.contains("<INPUT TYPE=hidden NAME=database VALUE=\"docs\">"));
		assertTrue(second, second.contains("Page 2 of 2, 2 hits"));
		assertTrue(second, second.contains("<p>2. "));
		// The last page drops the next block together with its link.
		assertFalse(second, second.contains("next</a>"));
		assertFalse(second, second.contains("<!NR_"));
	}

	@Test
	public void anIdTermKeepsTheTermsAfterIt() throws Exception
	{
		String q = "NRSP/1.0 FIND RAW LOCAL QUERY ";
		// "#" followed by "apple" & "juice" finds juice.txt; followed by "apple" & "nothing" it
		// finds nothing.
		List<String> a = hits(find(q + "# \"apple\" & \"juice\"", q + "# \"apple\" & \"nothing\""));
		assertEquals("juice.txt", a.get(0));
		assertEquals("", a.get(1));
	}

	@Test
	public void theExpressionStartsAtTheQueryToken() throws Exception
	{
		// A database named "noQUERY" must not start the expression; the answer is the
		// unknown-database error, not a syntax error.
		String out = find("NRSP/1.0 FIND RAW LOCAL DATABASE=noQUERY QUERY \"apple\"");
		assertTrue(out, out.contains("NRSP/1.0 7 A database name was specified which is not in the catalog\n"));
	}

	@Test
	public void aSearchLeavesNoTemporaryFiles() throws Exception
	{
		File temp = new File(dir, "temp");
		// Counts the files in temp/ whose names start with "tmp", before and after a nested query
		// and a query with no hits.
		java.io.FilenameFilter tmp = (d, name) -> name.startsWith("tmp");
		int before = temp.list(tmp).length;
		String q = "NRSP/1.0 FIND RAW LOCAL QUERY ";
		List<String> a = hits(find(q + "( \"apple\" & \"pie\" ) | \"bread\"", q + "\"nothing\" & \"apple\""));
		assertEquals(set("pie.html bread.txt"), set(a.get(0)));
		assertEquals("", a.get(1));
		// On failure the message lists the leftover files.
		assertEquals(java.util.Arrays.toString(temp.list(tmp)), before, temp.list(tmp).length);
	}
}
