/*
 * Tests the PDF reader end to end on files built by TestPdf. It covers text lines per page,
 * objects reached through a newer cross-reference table, a two-filter stream, PNG predictor rows
 * and literal strings broken across lines.
 */
package itm.nr.pdfparse;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class PdfRulesTest {
    /**
     * Loads one page into a new QueryParser and collects its lines in order. Pages count from 1,
     * and a page past the last one gives an empty list.
     */
    static List<String> pageLines(PdfParser doc, int page) throws Exception {
        QueryParser q = new QueryParser(null, true);
        doc.loadPage(q, page, 72, 0, false);
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < q.getLineCount(); i++)
            lines.add(q.getLine(i));
        return lines;
    }

    @Test
    public void textLinesSplitByBaselineAndGaps() throws Exception {
        PdfParser doc = new PdfParser(new FileSource(TestPdf.sample().write(".pdf").getPath()));
        assertEquals(2, doc.getPageCount());
        // The 0 -30 Td move lowers the baseline, so page 1 has two lines. On page 2 the -400 gap
        // inside the TJ array becomes the space in "Page two".
        assertEquals("[Hello PDF world, second line]", pageLines(doc, 1).toString());
        assertEquals("[Page two]", pageLines(doc, 2).toString());
        assertEquals("[]", pageLines(doc, 3).toString());
    }

    @Test
    public void newerXrefTableWinsAndOlderObjectsStillResolve() throws Exception {
        TestPdf p = TestPdf.sample();
        p.obj(9, "<< /Title <FEFF00540069007400720065002000E9> >>");
        // finish writes a second table with only object 9, and its /Prev points at the first
        // table, so objects 1 to 8 still come from the older table.
        p.finish("/Size 10 /Root 1 0 R /Info 9 0 R");
        PdfParser doc = new PdfParser(new FileSource(p.write(".pdf").getPath()));
        PdfDict info = (PdfDict) doc.getTrailer();
        assertEquals("Titre \u00e9", ((PdfString) info.get("/Title")).getString());
        assertNull(info.get("/Subject"));
        assertEquals("[Hello PDF world, second line]", pageLines(doc, 1).toString());
    }

    @Test
    public void filterChainDecodesLzwThenFlate() throws Exception {
        TestPdf p = TestPdf.sample();
        String deflated = new String(TestPdf.deflate("BT /F1 12 Tf 72 700 Td (Decoded text) Tj ET"), "ISO-8859-1");
        // The stream holds LZW codes of the Flate bytes, so the filters must be applied in their
        // listed order.
        byte[] data = TestPdf.lzw(deflated);
        p.stream(8, "/Length " + data.length + " /Filter [/LZWDecode /FlateDecode]", data);
        p.finish("/Size 10 /Root 1 0 R /Info 9 0 R");
        PdfParser doc = new PdfParser(new FileSource(p.write(".pdf").getPath()));
        assertEquals("[Decoded text]", pageLines(doc, 2).toString());
    }

    @Test
    public void pngPredictorRowsAreUndone() throws Exception {
        // two rows of 3 bytes: Sub (1) then Up (2)
        byte[] raw = { 1, 10, 5, 5, 2, 1, 1, 1 };
        File f = File.createTempFile("pred", ".bin");
        f.deleteOnExit();
        Files.write(f.toPath(), TestPdf.deflate(new String(raw, "ISO-8859-1")));
        PdfDict parms = new PdfDict();
        parms.put("/Predictor", 12);
        parms.put("/Columns", 3);
        PdfDict dict = new PdfDict();
        dict.put("/Filter", "/FlateDecode");
        dict.put("/DecodeParms", parms);
        ContentStream s = new SubStream(new FileSource(f.getPath()), 0, (int) f.length(), dict).openStream();
        s.open();
        StringBuilder b = new StringBuilder();
        for (int c; (c = s.read()) != -1;)
            b.append(c).append(' ');
        // Row 1 (Sub) adds each byte to the one on its left: 10, 15, 20. Row 2 (Up) adds each byte
        // to the one above it: 11, 16, 21. The filter-type bytes are not output.
        assertEquals("10 15 20 11 16 21 ", b.toString());
    }

    @Test
    public void aLineBreakInsideAStringKeepsTheRestOfTheString() throws Exception {
        TestPdf p = TestPdf.sample();
        // The first break is LF and the second is CRLF. Neither may end the string or drop the
        // text after it.
        String content = "BT /F1 12 Tf 72 700 Td (Broken \nline) Tj 0 -20 Td (next \r\nline) Tj ET";
        p.stream(8, "/Length " + content.length(), content.getBytes("ISO-8859-1"));
        p.finish("/Size 10 /Root 1 0 R /Info 9 0 R");
        PdfParser doc = new PdfParser(new FileSource(p.write(".pdf").getPath()));
        assertEquals("[Broken line, next line]", pageLines(doc, 2).toString());
    }
}
