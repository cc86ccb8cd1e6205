/*
 * Starts two HttpDaemon instances once for the class, on free ports over a copy of the server
 * directory: one serving its html/ directory, the other serving docs/. ServerConfig is loaded from
 * the copy before either starts. Each test sends a request through HttpTestSupport.get and checks
 * the whole response text, status line and headers included, so the exact header order matters.
 */
package itm.nr.http;

import static org.junit.Assert.*;

import app.search.SearchTestSupport;
import file.net.util.ServerConfig;
import java.io.File;
import java.nio.file.Files;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The file daemons: the search page on the DOC_ROOT port and documents, highlighted or not, on
 * the CD_PATH port.
 */
public class HttpDaemonTest {

  static File server;
  static int pagePort;
  static int docPort;

  @BeforeClass
  public static void start() throws Exception {
    server = SearchTestSupport.serverCopy();
    File docs = new File(server, "docs");
    new File(docs, "sub").mkdirs();
    Files.write(new File(docs, "page.htm").toPath(), ("<html><head><title>Apple pie</title></head><body>\n"
        + "<p>Bake an apple pie today and eat it. Pineapple is not apple.</p>\n</body></html>\n").getBytes());
    // Three bytes, so the expected Content-Length below is 3.
    Files.write(new File(docs, "pic.gif").toPath(), new byte[] {'G', 'I', 'F'});
    // A file one level above the document root, for the request that tries to climb out.
    Files.write(new File(server, "secret.txt").toPath(), "secret".getBytes());
    ServerConfig.load(new File(server, "etc/Server.cfg").getPath());
    pagePort = SearchTestSupport.freePort();
    docPort = SearchTestSupport.freePort();
    new HttpDaemon(Thread.NORM_PRIORITY, pagePort, new File(server, "html").getPath());
    new HttpDaemon(Thread.NORM_PRIORITY, docPort, docs.getPath());
  }

  @AfterClass
  public static void delete() throws Exception {
    SearchTestSupport.delete(server);
  }

  @Test
  public void servesTheSearchPageWithItsMimeType() throws Exception {
    String r = HttpTestSupport.get(pagePort, "/search.html");
    assertTrue(r, r.startsWith("HTTP/1.0 200 OK\r\nContent-Type: text/html\r\n"));
    // The search page is served as text/html and carries the form action the test expects.
    assertTrue(r, r.contains("action=\"http://127.0.0.1:6018/\""));
    r = HttpTestSupport.get(docPort, "/pic.gif");
    // The MIME type comes from the .gif extension, with a Content-Length header before the body.
    assertTrue(r, r.startsWith("HTTP/1.0 200 OK\r\nContent-Type: image/gif\r\nContent-Length: 3\r\n\r\nGIF"));
  }

  @Test
  public void servesADocumentUnchangedWithoutTerms() throws Exception {
    String r = HttpTestSupport.get(docPort, "/page.htm");
    // With no query the body is the file byte for byte after the blank line.
    assertTrue(r, r.endsWith("\r\n\r\n" + new String(Files.readAllBytes(new File(server, "docs/page.htm").toPath()))));
  }

  @Test
  public void highlightsAPhraseAndAWordButNotInsideAWord() throws Exception {
    // '+' separates terms and '=' joins the words of one phrase, so the query asks for "today" and
    // the phrase "apple pie".
    String r = HttpTestSupport.get(docPort, "/page.htm?today+apple=pie");
    String open = "<FONT SIZE=\"+2\" COLOR=\"RED\" FACE=\"HELVETICA,HELVETICA\">";
    assertTrue(r, r.contains("Bake an " + open + "apple pie</FONT> " + open + "today</FONT> and eat it."));
    // "apple" inside "Pineapple" and alone before the full stop is not wrapped, since only the
    // whole phrase is a term.
    assertTrue(r, r.contains("Pineapple is not apple."));
    assertTrue(r, r.contains("<title>Apple pie</title>"));
  }

  @Test
  public void refusesPathsOutsideTheRootAndMissingFiles() throws Exception {
    // The attempt to climb above the document root gets a 404 and no byte of the file.
    String r = HttpTestSupport.get(docPort, "/../secret.txt");
    assertTrue(r, r.startsWith("HTTP/1.0 404 Not Found\r\n"));
    assertFalse(r, r.contains("secret\n"));
    assertFalse(r, r.endsWith("secret"));
    r = HttpTestSupport.get(docPort, "/nothing.htm");
    assertTrue(r, r.startsWith("HTTP/1.0 404 Not Found\r\n"));
  }

  @Test
  public void listsADirectoryAfterAStatusLine() throws Exception {
    String r = HttpTestSupport.get(docPort, "/sub/");
    // The listing goes out with a Content-Type header and no Content-Length.
    assertTrue(r, r.startsWith("HTTP/1.0 200 OK\r\nContent-Type: text/html\r\n\r\n<html><title> Contents of directory"));
  }

  @Test
  public void aHighlightedPageKeepsTheTextAfterItsLastTag() throws Exception {
    Files.write(new File(server, "docs/tail.htm").toPath(), "<html><body><p>apple pie</p>and eat it".getBytes());
    String r = HttpTestSupport.get(docPort, "/tail.htm?pie");
    // Text after the last tag is still sent when terms are highlighted.
    assertTrue(r, r.endsWith("</p>and eat it"));
  }

  @Test
  public void aDirectoryListedWithoutTheEndSlashLinksIntoIt() throws Exception {
    Files.write(new File(server, "docs/sub/in.txt").toPath(), "in".getBytes());
    // Without the trailing slash, links carry the directory name so they resolve from the parent.
    String r = HttpTestSupport.get(docPort, "/sub");
    assertTrue(r, r.contains("<a href=\"sub/in.txt\""));
  }
}
