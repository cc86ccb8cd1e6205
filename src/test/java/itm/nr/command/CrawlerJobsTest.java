/*
 * Runs the INVERT group, crawls and the crawler monitor against a real server started fresh for
 * each test with CD_PATH set to a temp documents directory, and tears down client, server and site
 * after each. Commands go through one admin Client: ask reads a single answer line, list reads the
 * answer with its following lines. Builds and crawls run in the background, so the helpers poll
 * with bounded sleeps, while LocalSite's record of requested paths shows what was fetched. Results
 * are read back from the index file list, the crawler's .lst and .sel files and searches through
 * the HTTP search port.
 */
package itm.nr.command;

import static org.junit.Assert.*;

import itm.nr.admin.ServerInstance;
import itm.nr.admin.ServerInstance.Client;
import itm.nr.crawler.LocalSite;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The INVERT group, the crawls and the crawler monitor through a real admin connection of a server
 * run from a fresh copy of server/, on a web site served on 127.0.0.1.
 */
public class CrawlerJobsTest
{
	/**
	 * The one-line reply of every command that succeeds.
	 */
	private static final String OK = "NRCP/1.0 0 OK";
	private ServerInstance server;
	private LocalSite site;
	private File documents;
	/**
	 * Base URL of the port on which the program serves CD_PATH, read from Server.cfg once the
	 * server runs.
	 */
	private String served;
	private Client c;

	@Before
	public void start() throws Exception
	{
		site = new LocalSite();
		documents = Files.createTempDirectory("documents").toFile();
		server = new ServerInstance("CD_PATH", documents.getPath());
		c = server.login();
		served = "http://127.0.0.1:" + port("DOCUMENTS_PORT_HTTP") + "/";
	}

	@After
	public void stop() throws Exception
	{
		// Client first, then server, then the site it crawls, so no request of the stopping server
		// meets a closed site.
		c.close();
		server.stop();
		site.stop();
	}

	private String read(String path) throws Exception
	{
		return new String(Files.readAllBytes(new File(server.dir, path).toPath()));
	}

	private static void write(File dir, String path, String text) throws Exception
	{
		File f = new File(dir, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
	}

	/** The lines of a file of the server, sorted. */
	private TreeSet<String> lines(String path) throws Exception
	{
		// Splitting on newlines into a sorted set drops order and duplicates, so comparisons
		// ignore both.
		return new TreeSet<String>(Arrays.asList(read(path).split("\n")));
	}

	/** The URLs of the documents a build indexed (its file list). */
	private TreeSet<String> indexed(String index) throws Exception
	{
		TreeSet<String> urls = new TreeSet<String>();
		for (String line : lines("database/" + index + "/index.fl"))
			urls.add(line.split(" ")[0].replace(site.url, "").replace(served, ""));
		return urls;
	}

	private static TreeSet<String> set(String... s)
	{
		return new TreeSet<String>(Arrays.asList(s));
	}

	/** Waits until a build has reached its last stage, no index is being built and the index has the state. */
	private void built(String index, int state) throws Exception
	{
		// Up to 120 tries of 500 ms, so 60 s; GET_INDEXING of size 1 is the OK line alone, meaning
		// no index is being built.
		for (int i = 0; i < 120; i++) {
			if (c.list("NRCP/1.0 INVERT GET_STATUS").contains("INVERT PROGRESS 5 100")
					&& c.list("NRCP/1.0 DATABASE GET_INDEXING").size() == 1
					&& c.list("NRCP/1.0 DATABASE GET_STATE " + index).contains("DATABASE " + state))
				return;
			Thread.sleep(500);
		}
		fail("no build of " + index + ": " + c.list("NRCP/1.0 DATABASE GET_STATE " + index));
	}

	/** Starts a build once the last one has ended (it ends a little after its index is done). */
	private void invert(String line) throws Exception
	{
		String answer = c.ask("NRCP/1.0 INVERT " + line);
		// Retries up to 20 times, 10 s in all, while the last build still answers code 5, then the
		// start must succeed.
		for (int i = 0; i < 20 && answer.equals("NRCP/1.0 5 Indexing in progress"); i++) {
			Thread.sleep(500);
			answer = c.ask("NRCP/1.0 INVERT " + line);
		}
		assertEquals(OK, answer);
	}

	/** The port of a Server.cfg key. */
	private int port(String key) throws Exception
	{
		// Multiline match of a line starting with the key; the greedy ".*" lets " (\d+)$" take the
		// last space-separated number, so "KEY=a 1 2" gives 2.
		Matcher m = Pattern.compile("(?m)^" + key + "=.* (\\d+)$").matcher(read("etc/Server.cfg"));
		assertTrue(key, m.find());
		return Integer.parseInt(m.group(1));
	}

	/** The documents a browser search (the HTTP search port) of the index finds for a word. */
	private TreeSet<String> find(String index, String word) throws Exception
	{
		String page;
		// A FIND of the word on the local index only, in RAW format, whose result links are parsed
		// below.
		try (InputStream in = new URL("http://127.0.0.1:" + port("NRSERVLET_PORT_HTTP") + "/?terms=" + word
				+ "&method=FIND&format=RAW&scope=LOCAL&database=" + index).openStream()) {
			page = new String(in.readAllBytes());
		}
		TreeSet<String> urls = new TreeSet<String>();
		// The capture stops at a quote or '?', so any query string on a result link is left out.
		Matcher m = Pattern.compile("<B>Url: </B><a href=\"([^\"?]+)").matcher(page);
		while (m.find())
			urls.add(m.group(1).replace(site.url, "").replace(served, ""));
		return urls;
	}

	/** Writes the FileList.int of an index. */
	private void urlList(String index, String... entries) throws Exception
	{
		// URL NEW starts the list for the index, each SET adds one entry, and SAVE writes it; an
		// entry that fails is named in the message.
		assertEquals(OK, c.ask("NRCP/1.0 URL NEW " + index));
		for (String e : entries)
			assertEquals(e, OK, c.ask("NRCP/1.0 URL SET " + e));
		assertEquals(OK, c.ask("NRCP/1.0 URL SAVE"));
	}

	/** A site of a start page leading to pages, one of them reached only through another. */
	private String linkedSite() throws Exception
	{
		// Links of every kind: relative, into a subdirectory, out of site/, under a stop
		// directory, with a fragment, to another host and to a missing page.
		site.page("site/index.html", "home", "page1.html", "sub/page2.html", "../outside.html", "stop/hidden.html",
				"page1.html#part", "http://other.test/x.html", "missing.html");
		site.page("site/page1.html", "first", "deep.txt", "index.html");
		site.page("site/sub/page2.html", "second", "../sub/page3.html");
		site.page("site/sub/page3.html", "zebra", "../page1.html");
		site.put("site/deep.txt", "deep text");
		site.page("site/stop/hidden.html", "secret");
		site.page("outside.html", "outside");
		return site.url + "site/index.html";
	}

	/** A chain of slow pages, each linking to the next. */
	private String slowSite(int pages) throws Exception
	{
		// Page i links to page i+1, so the last page links to one that is missing and every
		// request waits 300 ms.
		for (int i = 0; i < pages; i++)
			site.page("slow/p" + i + ".html", "page" + i, "p" + (i + 1) + ".html");
		return site.url + "slow/p0.html";
	}

	private void waitAsked(String path) throws Exception
	{
		// Up to 200 tries of 100 ms, 20 s; on failure the message lists every path asked.
		for (int i = 0; i < 200 && !site.wasAsked(path); i++)
			Thread.sleep(100);
		assertTrue(site.asked.toString(), site.wasAsked(path));
	}

	@Test
	public void invertStartIndexesMappedDirectoriesAndAFileAndUpdateAddsAFile() throws Exception
	{
		// documents under CD_PATH, which the program serves on its documents port
		write(documents, "docs/a.txt", "alpha apple");
		write(documents, "docs/sub/b.html", "<html><head><title>B</title></head><body>bravo banana</body></html>");
		write(documents, "one/single.txt", "charlie cherry");
		write(documents, "one/other.txt", "delta date");
		File disk = Files.createTempDirectory("disk").toFile();
		write(disk, "c.txt", "echo eagle");
		String diskUrl = disk.toURI().toString();
		assertEquals(OK, c.ask("NRCP/1.0 DATABASE NEW mapped"));
		assertEquals(OK, c.ask("NRCP/1.0 FILE NEW_MAP mapped"));
		// the indexer reads a document under a web URL from the server of that URL, under a file: URL from the disk
		assertEquals(OK, c.ask("NRCP/1.0 FILE SET_MAP " + served + "docs/ " + new File(documents, "docs")));
		assertEquals(OK, c.ask("NRCP/1.0 FILE SET_MAP " + served + "one/ " + new File(documents, "one")));
		assertEquals(OK, c.ask("NRCP/1.0 FILE SET_MAP " + diskUrl + " " + disk));
		assertEquals(OK, c.ask("NRCP/1.0 FILE SAVE_MAP"));
		// Two directory entries and one single file; one/other.txt is listed by none, which is why
		// "date" finds nothing below.
		urlList("mapped", "T " + served + "docs/ A P F null", "T " + diskUrl + " A P F null",
				"F " + served + "one/single.txt A P F null");
		assertEquals(OK, c.ask("NRCP/1.0 INVERT START T dir mapped"));
		// Right after a start the status reads stage 0 at 0 percent.
		assertEquals(Arrays.asList(OK, "INVERT PROGRESS 0 0"), c.list("NRCP/1.0 INVERT GET_STATUS"));
		built("mapped", 4);
		assertEquals(set("docs/a.txt", "docs/sub/b.html", diskUrl + "c.txt", "one/single.txt"), indexed("mapped"));
		assertEquals(set("docs/a.txt"), find("mapped", "apple"));
		assertEquals(set("docs/sub/b.html"), find("mapped", "banana"));
		assertEquals(set(diskUrl + "c.txt"), find("mapped", "eagle"));
		assertEquals(set("one/single.txt"), find("mapped", "cherry"));
		assertEquals(set(), find("mapped", "date"));

		write(documents, "docs/new.txt", "foxtrot fig");
		// UPDATE of the same index picks up the new file while the old ones stay found.
		invert("UPDATE T mapped");
		assertEquals(Arrays.asList(OK, "INVERT PROGRESS 0 0"), c.list("NRCP/1.0 INVERT GET_STATUS"));
		built("mapped", 4);
		assertEquals(set("docs/new.txt"), find("mapped", "fig"));
		assertEquals(set("docs/a.txt"), find("mapped", "apple"));
	}

	@Test
	public void invertStopStopsABuild() throws Exception
	{
		assertEquals(OK, c.ask("NRCP/1.0 DATABASE NEW slow"));
		// Thirty pages at 300 ms each keep the build running long enough to be stopped.
		urlList("slow", "T " + slowSite(30) + " A P F LIST_C|me|0|stop|x|0");
		assertEquals(OK, c.ask("NRCP/1.0 INVERT START T dir slow"));
		// A second start during a build is refused with code 5.
		assertEquals("NRCP/1.0 5 Indexing in progress", c.ask("NRCP/1.0 INVERT START T dir slow"));
		waitAsked("/slow/p1.html");
		assertEquals(OK, c.ask("NRCP/1.0 INVERT STOP"));
		assertEquals(Arrays.asList(OK, "INVERT PROGRESS 0 0", "INVERT EXCEPTION \"Indexing terminated by user\""),
				c.list("NRCP/1.0 INVERT GET_STATUS"));
		// A stopped first build leaves the index in state 1 and writes no index.ct.
		assertEquals(Arrays.asList(OK, "DATABASE 1"), c.list("NRCP/1.0 DATABASE GET_STATE slow"));
		assertFalse(new File(server.dir, "database/slow/index.ct").exists());
	}

	@Test
	public void invertStopOfARebuildLeavesTheActiveDatabaseInUse() throws Exception
	{
		assertEquals(OK, c.ask("NRCP/1.0 DATABASE NEW slow"));
		urlList("slow", "T " + slowSite(1) + " A P F LIST_C|me|0|stop|x|0");
		invert("START T dir slow");
		built("slow", 4);
		assertEquals(OK, c.ask("NRCP/1.0 DATABASE ACTIVATE slow"));
		// the rebuild runs on a copy, and is stopped once its crawl has ended: a build asks for p0
		// twice while crawling and once more to index it
		site.page("slow/p0.html", "fresh");
		// Requests for p0 so far, so the wait below sees only the rebuild's own requests.
		int asked = Collections.frequency(site.asked, "/slow/p0.html");
		invert("START T dir slow");
		// Waits up to 10 s for the two crawl requests of p0, then stops before its indexing
		// request.
		for (int i = 0; i < 100 && Collections.frequency(site.asked, "/slow/p0.html") < asked + 2; i++)
			Thread.sleep(100);
		assertEquals(OK, c.ask("NRCP/1.0 INVERT STOP"));
		Thread.sleep(3000); // time for any work of the stopped build
		assertEquals(Arrays.asList(OK, "DATABASE \"slow\""), c.list("NRCP/1.0 DATABASE GET"));
		assertEquals(Arrays.asList(OK, "DATABASE \"slow\""), c.list("NRCP/1.0 DATABASE GET_ACTIVE"));
		assertEquals(Arrays.asList(OK, "DATABASE 4"), c.list("NRCP/1.0 DATABASE GET_STATE slow"));
		// The old index is still served: the old word is found and the new one is not.
		assertEquals(set("slow/p0.html"), find("slow", "page0"));
		assertEquals(set(), find("slow", "fresh"));
	}

	@Test
	public void invertStartCrawlsTheSiteUnderItsBaseWithoutTheStopTerms() throws Exception
	{
		String start = linkedSite();
		String host = "database/crawled/127_0_0_1:" + start.split("[:/]")[4] + "$.";
		assertEquals(OK, c.ask("NRCP/1.0 DATABASE NEW crawled"));
		assertEquals(OK, c.ask("NRCP/1.0 URL NEW_CRAWLER crawled " + start));
		// The crawler list of the index gets site/stop/ as a stop term before it is saved.
		assertEquals(OK, c.ask("NRCP/1.0 URL SET_CRAWLER " + site.url + "site/stop/"));
		assertEquals(OK, c.ask("NRCP/1.0 URL SAVE_CRAWLER"));
		urlList("crawled", "T " + start + " A P F LIST_C|me|0|stop|x|0");
		assertEquals(OK, c.ask("NRCP/1.0 INVERT START T dir crawled"));
		built("crawled", 4);
		// Only fetched pages under site/ outside the stop term are indexed; the missing page
		// answered 404.
		assertEquals(set("site/index.html", "site/page1.html", "site/sub/page2.html", "site/sub/page3.html", "site/deep.txt"),
				indexed("crawled"));
		// The .lst file lists every URL found, fetched or not: outside the base, under the stop
		// term, on another host or missing.
		assertEquals(set(start, site.url + "site/page1.html", site.url + "site/sub/page2.html", site.url + "site/sub/page3.html",
				site.url + "site/deep.txt", site.url + "outside.html", site.url + "site/stop/hidden.html",
				"http://other.test/x.html", site.url + "site/missing.html"), lines(host + "lst"));
		assertFalse(site.wasAsked("/outside.html") || site.wasAsked("/site/stop/hidden.html"));
		assertEquals(set("site/sub/page3.html"), find("crawled", "zebra"));
		assertEquals(set(), find("crawled", "secret"));
	}

	@Test
	public void listCrawlStartsSuspendsResumesAndStopsAndItsUrlsGiveTheStopTermLists() throws Exception
	{
		String start = slowSite(40);
		// The directory of the start page, the prefix of every page URL of the chain.
		String key = start.replace("/p0.html", "/");
		String host = "database/listed/127_0_0_1:" + start.split("[:/]")[4] + "$.";
		assertEquals(OK, c.ask("NRCP/1.0 DATABASE NEW listed"));
		String stop = "NRCP/1.0 CRAWLER_URL_STOPTERM Crawler_Url_StopTerm_";
		assertEquals(Arrays.asList(OK, "Crawler_Url_StopTerm_Type ONE"), c.list(stop + "Type listed " + start));
		// START needs nine '|' fields and the other actions five; fewer is a syntax error, and an
		// unknown index gives code 12.
		assertEquals("NRCP/1.0 1 Syntax Error", c.ask("NRCP/1.0 FILE LIST_C|one|START|F|0 listed " + start));
		assertEquals("NRCP/1.0 1 Syntax Error", c.ask("NRCP/1.0 FILE LIST_C|one|STOP|F listed " + start));
		assertEquals("NRCP/1.0 12 No such NRindex", c.ask("NRCP/1.0 FILE LIST_C|one|START|F|0|0|0|0|0 none " + start));

		assertEquals(OK, c.ask("NRCP/1.0 FILE LIST_C|one|START|F|0|0|0|0|0 listed " + start));
		waitAsked("/slow/p2.html");
		// SUSPEND answers OK, then a separate EVENT_SUSPEND line read on its own.
		assertEquals(Arrays.asList(OK, "EVENT_SUSPEND"), Arrays.asList(c.ask("NRCP/1.0 FILE LIST_C|one|SUSPEND|F|0 listed " + start), c.readLine()));
		Thread.sleep(1000);
		// One second to settle, then one more in which no request may arrive.
		int asked = site.asked.size();
		Thread.sleep(1000);
		assertEquals(asked, site.asked.size());
		assertEquals(OK, c.ask("NRCP/1.0 FILE LIST_C|one|RESUME|F|0 listed " + start));
		Thread.sleep(1000);
		assertTrue(site.asked.size() > asked);
		// STOP is answered with OK and an EVENT_STOP line.
		assertEquals(Arrays.asList(OK, "EVENT_STOP"), c.list("NRCP/1.0 FILE LIST_C|one|STOP|F|0 listed " + start));
		Thread.sleep(1000);
		asked = site.asked.size();
		Thread.sleep(1000);
		assertEquals(asked, site.asked.size());
		// The crawl ended well before the last page of the chain.
		assertFalse(site.wasAsked("/slow/p39.html"));

		// the URLs found, from which stop terms are chosen
		assertEquals(Arrays.asList(OK, "Crawler_Url_StopTerm_Type TWO"), c.list(stop + "Type listed " + start));
		List<String> found = c.list(stop + "List listed " + start);
		assertEquals(OK, found.get(0));
		// Found URLs come in crawl order, the start page first, and match the .lst file.
		assertEquals(start, found.get(1));
		assertEquals(key + "p1.html", found.get(2));
		assertEquals(new TreeSet<String>(found.subList(1, found.size())), lines(host + "lst"));
		assertEquals(OK, c.ask("NRCP/1.0 URL NEW_CRAWLER listed " + start));
		assertEquals(OK, c.ask("NRCP/1.0 URL SET_CRAWLER " + key + "p2"));
		assertEquals(OK, c.ask("NRCP/1.0 URL SET_CRAWLER " + key + "p5"));
		assertEquals(OK, c.ask("NRCP/1.0 URL SAVE_CRAWLER"));
		// Selected stop terms are written to the .sel file, one per line, in the order set.
		assertEquals(key + "p2\n" + key + "p5\n", read(host + "sel"));
		assertEquals(Arrays.asList(OK, "Crawler_Url_StopTerm_Type THREE"), c.list(stop + "Type listed " + start));
		assertEquals(Arrays.asList(OK, key + "p2", key + "p5"), c.list(stop + "Selected listed " + start));

		// the next list crawl of the site stops at the first stop term
		site.asked.clear();
		assertEquals(OK, c.ask("NRCP/1.0 FILE LIST_C|two|START|F|0|0|0|0|0 listed " + start));
		waitAsked("/slow/p1.html");
		Thread.sleep(2000);
		// p2.html is listed because it falls under the stop term key+"p2", but it is never fetched
		// and nothing past it is found.
		assertEquals(set(start, key + "p1.html", key + "p2.html"), lines(host + "lst"));
		assertFalse(site.wasAsked("/slow/p2.html"));
	}

	@Test
	public void crawlerMonitorListensMonitorsWaitsForTheNextStepAndStopsACrawl() throws Exception
	{
		String start = slowSite(8);
		String spec = "LIST_C|me|0|stop|x|0";
		assertEquals(OK, c.ask("NRCP/1.0 DATABASE NEW watched"));
		urlList("watched", "T " + start + " A P F " + spec);
		assertEquals(OK, c.ask("NRCP/1.0 INVERT START T dir watched"));
		// Polls up to 10 s until the running crawl is listed as its start URL, '=', its spec and
		// '>'.
		for (int i = 0; i < 100 && !c.list("NRCP/1.0 INVERT_CRAWLER CRAWLER_LISTEN").contains("INVERT_CRAWLER LISTEN CRAWLER " + start + "=" + spec + ">"); i++)
			Thread.sleep(100);
		waitAsked("/slow/p2.html");
		List<String> monitor = c.list("NRCP/1.0 INVERT_CRAWLER CRAWLER_MONITOR");
		assertEquals(OK, monitor.get(0));
		assertTrue(monitor.toString(), monitor.get(1).matches("INVERT_CRAWLER MONITOR " + start.replace(".", "\\.")
				+ " " + site.url.replace(".", "\\.") + "slow/p\\d\\.html\\|\\d\\|\\d\\|1"));
		// no answer to a crawler client's poll: the next line answers the PING
		assertEquals(OK, c.ask("NRCP/1.0 CRAWLER_GET SY|1\nNRCP/1.0 ADMIN PING"));
		assertEquals("NRCP/1.0 1 Syntax Error", c.ask("NRCP/1.0 CRAWLER_GET OTHER"));
		// the next step comes when the crawl is over: the indexer runs
		assertEquals(Arrays.asList(OK, "INVERT_CRAWLER NEXT END"), c.list("NRCP/1.0 INVERT_CRAWLER CRAWLER_NEXT"));
		// CRAWLER_NEXT returns only after the crawl reached the last existing page.
		assertTrue(site.wasAsked("/slow/p7.html"));
		built("watched", 4);
		// Pages p0 to p7; the missing p8 is not indexed.
		assertEquals(8, indexed("watched").size());

		// a crawl stopped by the monitor: the indexer builds from what was found
		for (int i = 8; i < 40; i++)
			site.page("slow/p" + i + ".html", "page" + i, "p" + (i + 1) + ".html");
		site.asked.clear();
		invert("START T dir watched");
		waitAsked("/slow/p3.html");
		// CRAWLER_STOP answers at once with the next step, END.
		assertEquals(Arrays.asList(OK, "INVERT_CRAWLER NEXT END"), c.list("NRCP/1.0 INVERT_CRAWLER CRAWLER_STOP"));
		built("watched", 4);
		assertFalse(site.wasAsked("/slow/p39.html"));
		int asked = site.asked.size();
		Thread.sleep(1500);
		// No request arrives once the crawl has been stopped.
		assertEquals(asked, site.asked.size());
		// The index holds only the pages found before the stop.
		assertTrue(indexed("watched").toString(), indexed("watched").size() < 20);
		// Once the crawl has ended, the monitor answers with the step END.
		assertEquals(Arrays.asList(OK, "INVERT_CRAWLER NEXT END"), c.list("NRCP/1.0 INVERT_CRAWLER CRAWLER_MONITOR"));
	}

	@Test
	public void crawlsThatCannotRunEndWithAnErrorAndTheBuildGoesOn() throws Exception
	{
		site.put("one/single.txt", "charlie cherry");
		assertEquals(OK, c.ask("NRCP/1.0 DATABASE NEW broken"));
		assertEquals(OK, c.ask("NRCP/1.0 FILE NEW_MAP broken"));
		assertEquals(OK, c.ask("NRCP/1.0 FILE SET_MAP " + site.url + "one/ " + new File(site.root, "one")));
		assertEquals(OK, c.ask("NRCP/1.0 FILE SAVE_MAP"));
		String missing = site.url + "gone/index.html";
		// Four crawl entries on a missing start page, valid, short of fields, with a non-numeric
		// last field and of an unknown kind, then one file entry.
		urlList("broken", "T " + missing + " A P F LIST_C|me|0|stop|x|0", "T " + missing + " A P F LIST_C|me",
				"T " + missing + " A P F LIST_C|me|0|stop|x|abc", "T " + missing + " A P F OTHER|me|0|stop|x|0",
				"F " + site.url + "one/single.txt A P F null");
		assertEquals(OK, c.ask("NRCP/1.0 INVERT START T dir broken"));
		built("broken", 4);
		assertEquals(set("one/single.txt"), indexed("broken"));
		// The missing page is asked for just once and the file once, so the other three crawl
		// entries never reached the site.
		assertEquals(Arrays.asList("/gone/index.html", "/one/single.txt"), site.asked);
		String log = "";
		for (File f : new File(server.dir, "log").listFiles())
			log += new String(Files.readAllBytes(f.toPath()));
		// The 404 of the crawl is logged by the spider while the build went on.
		assertTrue(log, log.contains("Spider:Unable to read " + missing + ": HTTP 404"));
	}
}
