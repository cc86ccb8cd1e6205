/*
 * Checks that a Save request on one daemon writes the highlighting preferences into etc/Server.cfg
 * of a server copy, and that a second daemon serving documents then uses them when it marks the
 * query's terms. Both HttpDaemon instances run inside this JVM after ServerConfig.load has read
 * the copy's settings. The order matters: load the settings, start both daemons, save, then fetch
 * a document.
 */
package itm.nr.http;

import static org.junit.Assert.*;

import app.search.SearchTestSupport;
import file.net.util.ServerConfig;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

public class PreferencesTest {

  @Test
  public void preferencesAreSavedServedAndUsedForHighlighting() throws Exception {
    File server = SearchTestSupport.serverCopy();
    File cfg = new File(server, "etc/Server.cfg");
    File docs = new File(server, "docs");
    docs.mkdir();
    Files.write(new File(docs, "a.htm").toPath(), "<html><body>\nOne apple a day.\n</body></html>\n".getBytes());
    // Loaded before either daemon starts, so both use the configuration of this copy.
    ServerConfig.load(cfg.getPath());
    int pagePort = SearchTestSupport.freePort();
    int docPort = SearchTestSupport.freePort();
    new HttpDaemon(Thread.NORM_PRIORITY, pagePort, new File(server, "html").getPath());
    new HttpDaemon(Thread.NORM_PRIORITY, docPort, docs.getPath());

    // The request sets every preference at once; the answer is the preferences form, sent as an
    // HTML page.
    String r = HttpTestSupport.get(pagePort, "/?font_size=2&font_color=BLUE&font_face=Arial&file_size=20480"
        + "&accenting_tag=BOLD-RED&highlighting=TRUE&anchoring=TRUE&submit=Save");
    assertTrue(r, r.startsWith("HTTP/1.0 200 OK\r\nContent-Type: text/html\r\n"));
    assertTrue(r, r.contains("<title>Highlighting Preferences</title>"));
    String saved = new String(Files.readAllBytes(cfg.toPath()));
    assertTrue(saved, saved.contains("ACCENT_TAG=F AccentTag \"Tag around found terms\" BOLD-RED"));
    assertTrue(saved, saved.contains("ANCHOR=F Anchor \"Anchor found terms\" T"));
    assertTrue(saved, saved.contains("FILE_SIZE_HIGHLIGHT=F FileSizeHighlight \"Largest file highlighted\" 20480"));

    // The query after the path names the term to mark; with anchoring on, the one hit gets anchor
    // 1 with prev and next links to #0 and #2.
    r = HttpTestSupport.get(docPort, "/a.htm?apple");
    assertTrue(r, r.contains("One <a name=\"1\"><a href=\"#0\">prev</a><B><FONT COLOR=RED>apple</FONT></B>"
        + "<a href=\"#2\">next</a></a> a day."));

    // a saved value stays inside its attribute of the highlighting tag
    HttpTestSupport.get(pagePort, "/?font_size=3&font_color=BLUE&font_face=\"Courier\"&accenting_tag=FONT&submit=Save");
    // The quotes around Courier are expected as &quot; inside FACE, with HELVETICA added after a
    // comma.
    r = HttpTestSupport.get(docPort, "/a.htm?apple");
    assertTrue(r, r.contains("<FONT SIZE=\"+3\" COLOR=\"BLUE\" FACE=\"&quot;Courier&quot;,HELVETICA\">apple</FONT>"));
    // Not reached when an assertion above fails, so the copy is then left in place.
    SearchTestSupport.delete(server);
  }
}
