/*
 * Drives Spider as an enumeration of URLConnection objects against a LocalSite and checks which
 * pages it hands out and which URLs it prints. The walk reads each page body to the end before
 * asking for the next, as the crawler does, and names pages by item.thisUrlStr relative to the
 * base. Found URLs go, one line each, to the PrintStream given to the constructor, collected here
 * in listed.
 */
package itm.nr.crawler;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules of a walk: it stays under the base, resolves relative links, skips stop terms and
 * URLs seen before, lists every URL found once and honours its limit.
 */
public class SpiderTest
{
	private LocalSite site;
	private String base;
	/**
	 * Autoflushed PrintStream target; each line is one URL found by the walk.
	 */
	private ByteArrayOutputStream listed = new ByteArrayOutputStream();

	@Before
	public void start() throws Exception
	{
		site = new LocalSite();
		base = site.url + "site/a/";
	}

	@After
	public void stop()
	{
		site.stop();
	}

	/** Walks as the crawler does, reading each page through; the pages handed out, under the base. */
	private List<String> walk(Spider spider) throws Exception
	{
		List<String> pages = new ArrayList<String>();
		while (spider.hasMoreElements()) {
			URLConnection page = (URLConnection) spider.nextElement();
			// Pages under the base appear as short relative paths; others would keep their full
			// URL.
			pages.add(spider.item.thisUrlStr.replace(base, ""));
			try (InputStream in = page.getInputStream()) {
				in.readAllBytes();
			}
		}
		return pages;
	}

	private List<String> listed()
	{
		return Arrays.asList(listed.toString().replace(base, "").split("\n"));
	}

	@Test
	public void theWalkStaysUnderTheDirectoryOfTheStartUrl() throws Exception
	{
		// The base is the directory of the URL with its trailing slash, and a bare host gets "/"
		// added.
		assertEquals(base, Utils.baseUrlStr(base + "index.html"));
		assertEquals("http://h/", Utils.baseUrlStr("http://h"));
		// Links: up one level, an absolute path back inside the base, a sibling "ab.html" whose
		// URL merely starts with the base text, and another host.
		site.page("site/a/index.html", "start", "../b.html", "/site/a/c.html", site.url + "site/ab.html", "http://other.test/a/x.html");
		site.page("site/a/c.html", "c", "index.html");
		site.page("site/b.html", "b");
		site.page("site/ab.html", "ab");
		Spider spider = new Spider(base + "index.html", null, new PrintStream(listed, true), null);
		assertEquals(base, spider.item.baseUrlStr);
		// Only pages under site/a/ are handed out, and c.html's link back to index.html is not
		// visited again.
		assertEquals(Arrays.asList("index.html", "c.html"), walk(spider));
		// Every URL found is printed once in the order met, out-of-base ones included.
		assertEquals(Arrays.asList("index.html", site.url + "site/b.html", "c.html", site.url + "site/ab.html",
				"http://other.test/a/x.html"), listed());
		assertFalse(site.wasAsked("/site/b.html") || site.wasAsked("/site/ab.html"));
	}

	@Test
	public void relativeLinksAreResolvedAgainstTheirPageAndFragmentsDropped() throws Exception
	{
		site.page("site/a/index.html", "start", "sub/x.html", "./y.html", "sub/../z.html", "y.html#part", "t.txt");
		site.page("site/a/sub/x.html", "x", "../w.html", "x.html");
		site.put("site/a/y.html", "<html><frameset><frame src=\"sub/v.html\"></frameset></html>");
		site.page("site/a/z.html", "z");
		site.page("site/a/w.html", "w");
		site.page("site/a/sub/v.html", "v");
		// the links of HTML pages only
		site.put("site/a/t.txt", "<a href=\"q.html\">");
		Spider spider = new Spider(base + "index.html", null, new PrintStream(listed, true), null);
		// Links are taken in the order met page by page; the fragment form of y.html and x.html's
		// link to itself add nothing, the frame source is followed, and q.html in the text file is
		// not.
		assertEquals(Arrays.asList("index.html", "sub/x.html", "y.html", "z.html", "t.txt", "w.html", "sub/v.html"), walk(spider));
		assertEquals(7, listed().size());
	}

	@Test
	public void urlsUnderAStopTermAreListedButNotVisited() throws Exception
	{
		site.page("site/a/index.html", "start", "private/p.html", "privateer.html", "open.html");
		site.page("site/a/private/p.html", "p");
		site.page("site/a/privateer.html", "q");
		site.page("site/a/open.html", "o", "private/p2.html");
		// A stop term is a URL prefix: it holds the slash, so privateer.html does not match.
		Vector stop = new Vector(Arrays.asList(base + "private/"));
		Spider spider = new Spider(base + "index.html", stop, new PrintStream(listed, true), null);
		assertEquals(Arrays.asList("index.html", "privateer.html", "open.html"), walk(spider));
		// URLs under the stop term are printed but never handed out or fetched.
		assertEquals(Arrays.asList("index.html", "private/p.html", "privateer.html", "open.html", "private/p2.html"), listed());
		assertFalse(site.wasAsked("/site/a/private/p.html"));
	}

	@Test
	public void theLimitEndsTheWalk() throws Exception
	{
		site.page("site/a/index.html", "start", "p1.html", "p2.html", "p3.html");
		for (int i = 1; i <= 3; i++)
			site.page("site/a/p" + i + ".html", "p");
		// A limit of 2 ends the walk after two pages, and p2.html is never requested.
		Spider spider = new Spider(base + "index.html", 2, null, null, null);
		assertEquals(Arrays.asList("index.html", "p1.html"), walk(spider));
		assertFalse(site.wasAsked("/site/a/p2.html"));
	}
}
