/*
 * Runs the Lexer, Parser, LzwStream and RunLengthStream main classes in a separate JVM on a
 * temporary file and checks what they print.
 */
package itm.nr.pdfparse;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import testutil.JavaRun;

public class PdfToolsTest {
    /**
     * Each main gets the file path as its only argument, runs in the file's directory and must end
     * within 30 seconds.
     */
    private static JavaRun run(String main, File f) throws Exception {
        return JavaRun.run(f.getParentFile(), 30, "itm.nr.pdfparse." + main, f.getPath());
    }

    private static File raw(byte[] data) throws Exception {
        File f = File.createTempFile("raw", ".bin");
        f.deleteOnExit();
        Files.write(f.toPath(), data);
        return f;
    }

    @Test
    public void lexerAndObjectParserPrintTheFile() throws Exception {
        File pdf = TestPdf.sample().write(".pdf");
        String tokens = run("Lexer", pdf).output;
        assertTrue(tokens, tokens.startsWith("integer: 1\ninteger: 0\ncommand: obj\ncommand: <<\nname: /Type\nname: /Catalog\n"));
        String objects = run("Parser", pdf).output;
        assertTrue(objects, objects.startsWith("1\n0\nobj\n"));
        assertTrue(objects, objects.contains("/BaseFont=/Helvetica"));
        assertTrue(objects, objects.contains("/Kids=[3 0 R, 4 0 R]"));
    }

    @Test
    public void lzwAndRunLengthMainsDecodeRawFiles() throws Exception {
        assertEquals("decoded by LZW", run("LzwStream", raw(TestPdf.lzw("decoded by LZW"))).output);
        // 4 copies the next 5 bytes, "hello". 254 repeats the next byte 257-254=3 times. 128 ends
        // the data.
        byte[] rl = { 4, 'h', 'e', 'l', 'l', 'o', (byte) 254, '!', (byte) 128 };
        assertEquals("hello!!!", run("RunLengthStream", raw(rl)).output);
    }
}
