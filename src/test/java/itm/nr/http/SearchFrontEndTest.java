/*
 * Runs two NRServer processes, each from its own server copy with an indexed docs database, and
 * sends browser-style GET requests to the main one's search port. The main copy names the other
 * copy's search port in Alt.cat and Alt.srv, so CASCADE searches reach it. The ports are read from
 * each copy's etc/Server.cfg. start runs once before all tests and stop destroys both processes
 * and deletes the copies, so the tests share the running servers. One test checks that a search is
 * not shaped by fields sent in an earlier one.
 */
package itm.nr.http;

import static org.junit.Assert.*;

import app.search.SearchTestSupport;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Browser searches on the HTTP search port of a program run from a copy of server/ with an
 * index built there, and a second instance on other ports as its alternate server.
 */
public class SearchFrontEndTest {

  /**
   * Directory of the main instance, which every test searches.
   */
  static File server;
  /**
   * Directory of the instance the main one lists as its alternate server.
   */
  static File alternate;
  /**
   * The alternate comes first; stop skips null slots, which are left when start fails before
   * launching.
   */
  static Process[] processes = new Process[2];
  /**
   * NRSERVLET_PORT_HTTP of the main copy, where search requests go.
   */
  static int http;
  /**
   * SEARCH_RESULTS_PORT_HTTP of the main copy, the port that redirect Locations point to.
   */
  static int results;

  /**
   * texts holds name/content pairs; the copy gets database docs with CD_PATH set to its own docs
   * directory.
   */
  static File instance(String[][] texts) throws Exception {
    File dir = SearchTestSupport.serverCopy();
    File docs = new File(dir, "docs");
    docs.mkdir();
    SearchTestSupport.configure(dir, "CD_PATH", docs.getPath());
    SearchTestSupport.run(dir, "create", "docs");
    // Written between create and index, so the AUTHOR field and its "Author:" text entry exist
    // when the documents are indexed. letter.txt and cake.html rely on this for the field
    // searches.
    Files.write(new File(dir, "database/docs/Fields.lst").toPath(), "AUTHOR=40\nexclusive=T\n".getBytes());
    Files.write(new File(dir, "database/docs/TextEntries.usr").toPath(), "AUTHOR Author:=2\n".getBytes());
    // args holds "index", "docs" and then each document's path, so a single run indexes every
    // file.
    String[] args = new String[texts.length + 2];
    args[0] = "index";
    args[1] = "docs";
    for (int i = 0; i < texts.length; i++) {
      File f = new File(docs, texts[i][0]);
      Files.write(f.toPath(), texts[i][1].getBytes());
      args[i + 2] = f.getPath();
    }
    SearchTestSupport.run(dir, args);
    // as a build with fields (INVERT START T dir docs T) marks it
    Files.write(new File(dir, "database/docs/db.inf").toPath(), "FIELD_STATUS=T\n".getBytes(), StandardOpenOption.APPEND);
    return dir;
  }

  /**
   * Finds the line that starts with key= in etc/Server.cfg and returns the number after its last
   * space. The test fails if no line matches.
   */
  static int port(File dir, String key) throws Exception {
    Matcher m = Pattern.compile("(?m)^" + key + "=.* (\\d+)$")
        .matcher(new String(Files.readAllBytes(new File(dir, "etc/Server.cfg").toPath())));
    assertTrue(key, m.find());
    return Integer.parseInt(m.group(1));
  }

  @BeforeClass
  public static void start() throws Exception {
    // Built first, because the main copy's alternate files need its search port.
    alternate = instance(new String[][] {{"crust.txt", "pie crust and butter"}});
    server = instance(new String[][] {
        {"pie.html", "<html><head><title>Apple pie</title></head><body>apple pie with cinnamon</body></html>"},
        {"juice.txt", "fresh apple juice"},
        {"form.txt", "application form"},
        {"letter.txt", "Author: Smith\nplain letter"},
        {"cake.html", "<html><head><meta name=\"author\" content=\"alice\"></head><body>carrot cake</body></html>"}});
    String alt = "127.0.0.1:" + port(alternate, "PORT_SEARCH");
    // Both files are written before the main process is launched.
    Files.write(new File(server, "etc/Alt.cat").toPath(), (alt + "=1 100 20 T\n").getBytes());
    Files.write(new File(server, "database/docs/Alt.srv").toPath(), (alt + "=\n").getBytes());
    // The two processes start side by side; HttpTestSupport.get retries refused connections, which
    // covers the time the servers need to open their ports.
    processes[0] = HttpTestSupport.start(alternate);
    processes[1] = HttpTestSupport.start(server);
    http = port(server, "NRSERVLET_PORT_HTTP");
    results = port(server, "SEARCH_RESULTS_PORT_HTTP");
  }

  @AfterClass
  public static void stop() throws Exception {
    // Both are destroyed before either is waited on, so they shut down together; waiting before
    // the delete keeps the copies in place while the processes still run.
    for (Process p : processes)
      if (p != null)
        p.destroy();
    for (Process p : processes)
      if (p != null)
        p.waitFor();
    SearchTestSupport.delete(server);
    SearchTestSupport.delete(alternate);
  }

  static String search(String query) throws Exception {
    return HttpTestSupport.get(http, "/?" + query);
  }

  @Test
  public void aPageFormatSearchRedirectsToTheResultPage() throws Exception {
    // SIMPLE format answers with a 302 to a page on the results port; the group captures that
    // page's path.
    String r = search("terms=apple+and+pie&method=FIND&format=SIMPLE&scope=LOCAL");
    Matcher m = Pattern.compile("^HTTP/1.0 302 Found\r\nLocation: http://127.0.0.1:" + results
        + "(/\\d+_\\d+_000.htm)\r\n").matcher(r);
    assertTrue(r, m.find());
    String page = HttpTestSupport.get(results, m.group(1));
    assertTrue(page, page.startsWith("HTTP/1.0 200 OK\r\n"));
    assertTrue(page, page.contains("Apple pie"));
    assertFalse(page, page.contains("juice.txt"));

    // With no hits, the redirect goes to noResults.html instead.
    r = search("terms=nothing&method=FIND&format=SIMPLE&scope=LOCAL");
    assertTrue(r, r.contains("Location: http://127.0.0.1:" + results + "/noResults.html\r\n"));
  }

  @Test
  public void aRawSearchIsAnInlinePageWithTheSearchWithinForm() throws Exception {
    // RAW format returns the result page inline; "?apple" after an HTML hit's URL carries the
    // term, and the form posts back to the search port.
    String r = search("terms=apple&method=FIND&format=RAW&scope=LOCAL");
    assertTrue(r, r.startsWith("HTTP/1.0 200 OK\r\nContent-Type: text/html\r\n\r\n<html>"));
    assertTrue(r, r.contains("pie.html?apple</a>"));
    assertTrue(r, r.contains("juice.txt</a>"));
    // Splitting on "<script>" gives one more piece than there are occurrences, so this means
    // exactly one script block.
    assertEquals(r, 1, r.split("<script>").length - 1);
    assertTrue(r, r.contains("ACTION=http://127.0.0.1:" + http + "/ METHOD=GET"));

    // what the search-within form sends once mergeQuery has put the first terms back
    r = search("nosort=FALSE&method=FIND&scope=LOCAL&format=RAW&terms=apple&opt_terms=cinnamon&submit=Search");
    assertTrue(r, r.contains("pie.html?"));
    assertFalse(r, r.contains("juice.txt"));
  }

  @Test
  public void fieldsUserFieldsDatabaseMaxFirstAndNosort() throws Exception {
    // userfields=T adds the document's user field, here Smith from the "Author:" line.
    String r = search("terms=letter&author=smith&userfields=T&database=docs&method=FIND&format=RAW&scope=LOCAL");
    assertTrue(r, r.contains("letter.txt</a>"));
    assertTrue(r, r.contains("<B>User field: </B> Smith"));
    // a field term alone finds its document, and the next search finds only its own
    r = search("author=alice&method=FIND&format=RAW&scope=LOCAL");
    assertTrue(r, r.contains("cake.html</a>"));
    r = search("terms=cinnamon&method=FIND&format=RAW&scope=LOCAL");
    assertTrue(r, r.contains("pie.html?cinnamon</a>"));
    assertFalse(r, r.contains("cake.html"));
    // Of the three documents that match (pie, juice, form), max=1 with first=2 lists only one,
    // counted by its "Url:" label.
    r = search("terms=apple+or+application&max=1&first=2&nosort=TRUE&method=FIND&format=RAW&scope=LOCAL");
    assertEquals(r, 1, r.split("<B>Url: </B>").length - 1);
    // The database parameter of the first search in this test must not reappear in this page's
    // form.
    assertFalse("the database of the request before", r.contains("NAME=database"));
  }

  @Test
  public void countAndTermListWithLinksToTheSearchPort() throws Exception {
    // COUNT answers with the term's total frequency instead of a list of documents.
    String r = search("terms=apple&method=COUNT&format=RAW&scope=LOCAL");
    assertTrue(r, r.contains("<B>Total frequency: </B>2"));
    // LIST expands the prefix into index terms, each linked to a FIND search of that term on the
    // search port.
    r = search("terms=app&method=LIST&format=RAW&scope=LOCAL");
    String link = "/?nosort=TRUE&scope=LOCAL&format=RAW&terms=apple&method=FIND";
    assertTrue(r, r.contains("<A HREF=http://127.0.0.1:" + http + link + ">apple</a>"));
    assertTrue(r, r.contains(">application</a>"));
    // substring(2) drops the leading "/?", so the link's own query is sent unchanged.
    r = search(link.substring(2));
    assertTrue(r, r.contains("juice.txt</a>"));
  }

  @Test
  public void aCascadedSearchShowsTheAlternateServer() throws Exception {
    // CASCADE lists the local hits and adds a section headed with the alternate's host and
    // PORT_SEARCH.
    String r = search("terms=pie&method=FIND&format=RAW&scope=CASCADE");
    assertTrue(r, r.contains("pie.html"));
    // the alternate answers a socket search with the expiry page
    assertTrue(r, Pattern.compile("Search Results: Server->  \\S+:" + port(alternate, "PORT_SEARCH")
        + "</FONT></h4>\nFrequency: 0\n\nUrl: <a href=\"\\S+/expire.html\">").matcher(r).find());
  }

  @Test
  public void wrongRequestsInvalidExpressionsAndFailingSearchesGetTheirPages() throws Exception {
    // A request without format, and a path without a query, both get the Wrong Request page.
    assertTrue(search("terms=apple&method=FIND&scope=LOCAL").contains("<h2>Wrong Request</h2>"));
    assertTrue(HttpTestSupport.get(http, "/favicon.ico").contains("<h2>Wrong Request</h2>"));
    // A dangling "and", or an operator alone as opt_terms, makes the expression invalid; the
    // status is still 200.
    String r = search("terms=apple+and&method=FIND&format=RAW&scope=LOCAL");
    assertTrue(r, r.startsWith("HTTP/1.0 200 OK\r\n") && r.contains("<h2>Invalid Query</h2>"));
    r = search("terms=apple&opt_terms=or&method=FIND&format=RAW&scope=LOCAL");
    assertTrue(r, r.contains("<h2>Invalid Query</h2>"));
    // An unknown database gives Search Error, and an unknown format gives Invalid Response.
    r = search("terms=apple&database=nosuch&method=FIND&format=RAW&scope=LOCAL");
    assertTrue(r, r.contains("<h2>Search Error</h2>"));
    r = search("terms=apple&method=FIND&format=NOSUCH&scope=LOCAL");
    assertTrue(r, r.startsWith("HTTP/1.0 200 OK\r\n") && r.contains("<h2>Invalid Response !</h2>"));
    // a request line without a version breaks the parsing: no answer, and the server goes on
    try (Socket s = new Socket("127.0.0.1", http)) {
      s.getOutputStream().write("GET /?terms=apple\r\n\r\n".getBytes());
      // read returns -1 because the server closes the connection without sending anything.
      assertEquals(-1, s.getInputStream().read());
    }
    // A later search still works, so the server survived the malformed line.
    assertTrue(search("terms=apple&method=COUNT&format=RAW&scope=LOCAL").contains("Total frequency"));
  }
}
