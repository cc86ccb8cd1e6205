/*
 * Checks the PDF reader the way the indexer drives it. read opens a URL, lets readPage fill an
 * ExtractionResult with one extent per page, then seeks to each extent and collects that page's
 * words. The same sample is read from a file, through ExtractMain in a separate JVM, and over a
 * local HTTP server. The last test checks that a file that is not a PDF makes open throw.
 */
package itm.nr.pdfparse;

import static org.junit.Assert.*;

import app.htmlreader.ExtractionResult;
import app.search.SearchTestSupport;
import com.sun.net.httpserver.HttpServer;
import file.net.util.FileExtent;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import org.junit.Test;
import testutil.JavaRun;

public class PdfJobsTest {
    /** The title and each page's words, as the indexer reads them: "title|words|words|". */
    static String read(URL url) throws Exception {
        PdfPageReader reader = new PdfPageReader();
        ExtractionResult er = new ExtractionResult();
        er.setUrl(url);
        reader.open(url);
        reader.readPage(er.getRecordDefinition(), er);
        // The seek to offset 0 comes before parseDocument, whose title opens the result string.
        reader.seek(0, 10000);
        StringBuilder b = new StringBuilder(reader.parseDocument().getTitle() + "|");
        while (!er.isExhausted()) {
            FileExtent rec = er.nextRecord();
            // A record's offset and size select one page's text; nextText returns an empty buffer
            // at its end, which ends the inner loop.
            reader.seek(rec.offset, rec.size);
            for (StringBuffer w; (w = reader.nextText()).length() > 0;)
                b.append(w).append(' ');
            b.append('|');
        }
        reader.closeStream();
        return b.toString();
    }

    @Test
    public void readsEachPageAndTheInfoTitle() throws Exception {
        File pdf = TestPdf.sample().write(".pdf");
        assertEquals("Sample Title|Hello PDF world second line |Page two |", read(pdf.toURI().toURL()));
    }

    @Test
    public void documentParserGivesTheTitleAndAnExtentPerPage() throws Exception {
        File server = SearchTestSupport.serverCopy();
        String url = TestPdf.sample().write(".pdf").toURI().toString();
        // The parser runs in its own JVM in a server copy, with a 60-second limit.
        JavaRun r = JavaRun.run(server, 60, "app.htmlreader.ExtractMain", url + " 0 1");
        SearchTestSupport.delete(server);
        // The output gives the type and the title, then one EXTENT line per page with its words.
        assertTrue(r.output, r.output.startsWith("TYPE 6\nTITLE Sample Title\n"));
        assertTrue(r.output, r.output.endsWith("\nEXTENT Hello PDF world second line\nEXTENT Page two\n"));
    }

    @Test
    public void readsTheSameDocumentOverHttp() throws Exception {
        final byte[] data = Files.readAllBytes(TestPdf.sample().write(".pdf").toPath());
        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The declared length matches the body, so the reader gets the whole file.
            ex.sendResponseHeaders(200, data.length);
            ex.getResponseBody().write(data);
            ex.close();
        });
        server.start();
        try {
            URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/docs/sample.pdf");
            assertEquals("Sample Title|Hello PDF world second line |Page two |", read(url));
        } finally {
            // Stopped in finally, so a failed read does not leave the server bound.
            server.stop(0);
        }
    }

    @Test
    public void aFileThatIsNotAPdfGivesTheReadersError() throws Exception {
        File f = File.createTempFile("notes", ".pdf");
        f.deleteOnExit();
        Files.write(f.toPath(), "just some text, no PDF here\n".getBytes());
        try {
            // open itself throws with this message, before any page is read.
            new PdfPageReader().open(f.toURI().toURL());
            fail("no error");
        } catch (IOException ex) {
            assertEquals("Not a PDF document", ex.getMessage());
        }
    }
}
