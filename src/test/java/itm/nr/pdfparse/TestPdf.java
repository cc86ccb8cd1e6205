package itm.nr.pdfparse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.Deflater;

/**
 * Writes small PDF files for the tests: objects, a cross-reference table and trailer, and
 * incremental updates whose table points back with /Prev.
 */
class TestPdf {
    private ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Map<Integer, Integer> offsets = new TreeMap<Integer, Integer>();
    int lastXref = -1;

    TestPdf() {
        text("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
    }

    TestPdf text(String s) {
        out.write(s.getBytes(StandardCharsets.ISO_8859_1), 0, s.length());
        return this;
    }

    TestPdf obj(int num, String body) {
        offsets.put(num, out.size());
        return text(num + " 0 obj\n" + body + "\nendobj\n");
    }

    TestPdf stream(int num, String dict, byte[] data) {
        offsets.put(num, out.size());
        text(num + " 0 obj\n<< " + dict + " >>\nstream\r\n");
        out.write(data, 0, data.length);
        return text("\nendstream\nendobj\n");
    }

    /** Write the table of the objects written since the last one, and the trailer. */
    byte[] finish(String trailer) {
        int xref = out.size();
        text("xref\n0 1\n0000000000 65535 f \n");
        for (Map.Entry<Integer, Integer> e : offsets.entrySet())
            text(e.getKey() + " 1\n" + String.format("%010d 00000 n \n", e.getValue()));
        text("trailer\n<< " + trailer + (lastXref >= 0 ? " /Prev " + lastXref : "") + " >>\nstartxref\n" + xref + "\n%%EOF\n");
        offsets.clear();
        lastXref = xref;
        return out.toByteArray();
    }

    static byte[] deflate(String s) {
        Deflater d = new Deflater();
        d.setInput(s.getBytes(StandardCharsets.ISO_8859_1));
        d.finish();
        byte[] buf = new byte[s.length() + 64];
        int n = d.deflate(buf);
        byte[] r = new byte[n];
        System.arraycopy(buf, 0, r, 0, n);
        return r;
    }

    /** LZW codes of 9 bits (clear, one code per byte, end of data): short data only. */
    static byte[] lzw(String s) {
        int[] codes = new int[s.length() + 2];
        codes[0] = 256;
        for (int i = 0; i < s.length(); i++)
            codes[i + 1] = s.charAt(i);
        codes[codes.length - 1] = 257;
        byte[] r = new byte[(codes.length * 9 + 7) / 8];
        for (int i = 0; i < codes.length * 9; i++)
            if ((codes[i / 9] >> (8 - i % 9) & 1) != 0)
                r[i / 8] |= 0x80 >> (i % 8);
        return r;
    }

    /**
     * The sample document: two pages under one page tree node that holds the font resources;
     * Flate-compressed contents, the first with an indirect /Length and a filled blue rectangle,
     * the second a contents array with a TJ gap; an /Info title.
     */
    static TestPdf sample() {
        TestPdf p = new TestPdf();
        p.obj(1, "<< /Type /Catalog /Pages 2 0 R >>");
        p.obj(2, "<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 /MediaBox [0 0 612 792]"
                + " /Resources << /Font << /F1 5 0 R >> >> >>");
        p.obj(3, "<< /Type /Page /Parent 2 0 R /Contents 6 0 R >>");
        p.obj(4, "<< /Type /Page /Parent 2 0 R /Contents [8 0 R] >>");
        p.obj(5, "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        byte[] c1 = deflate("0 0 1 rg 300 300 100 50 re f\n"
                + "BT /F1 24 Tf 72 700 Td (Hello PDF world) Tj 0 -30 Td (second line) Tj ET");
        p.stream(6, "/Length 7 0 R /Filter /FlateDecode", c1);
        p.obj(7, "" + c1.length);
        byte[] c2 = deflate("BT /F1 12 Tf 72 700 Td [(Page)-400(two)] TJ ET");
        p.stream(8, "/Length " + c2.length + " /Filter /FlateDecode", c2);
        p.obj(9, "<< /Title (Sample Title) /Subject (Testing) >>");
        p.finish("/Size 10 /Root 1 0 R /Info 9 0 R");
        return p;
    }

    File write(String suffix) throws Exception {
        File f = File.createTempFile("pdf", suffix);
        f.deleteOnExit();
        Files.write(f.toPath(), out.toByteArray());
        return f;
    }
}
