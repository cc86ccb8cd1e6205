package itm.nr.pdfparse;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import org.junit.Test;

public class PdfDrawTest {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    /** Draw a page with PathRenderer into a PageCanvas and return what the canvas shows. */
    static BufferedImage draw(TestPdf p, int page) throws Exception {
        PdfParser doc = new PdfParser(new FileSource(p.write(".pdf").getPath()));
        PageCanvas canvas = new PageCanvas();
        doc.loadPage(new PathRenderer(canvas), page, 72, 0, false);
        BufferedImage shown = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
        canvas.paint(shown.getGraphics());
        return shown;
    }

    /** A one-page document with the given content. */
    static TestPdf page(String content) {
        TestPdf p = TestPdf.sample();
        p.stream(6, "/Length " + content.length(), content.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        p.finish("/Size 10 /Root 1 0 R");
        return p;
    }

    /** The pixel at a point of the page's user space (612 x 792, y up). */
    static int rgb(BufferedImage img, int x, int y) {
        return img.getRGB(x, 792 - y) & 0xffffff;
    }

    @Test
    public void drawsTextAndAFilledRectangleOnTheBackground() throws Exception {
        BufferedImage img = draw(TestPdf.sample(), 1);
        assertEquals(612, img.getWidth());
        assertEquals(0x0000ff, rgb(img, 350, 325));
        assertEquals(0xffffff, rgb(img, 500, 100));
        assertEquals(0xffffff, rgb(img, 350, 360));
        int dark = 0, above = 0;
        for (int x = 72; x < 260; x++)
            for (int y = 0; y < 20; y++) {
                if (rgb(img, x, 700 + y) == 0x0000ff)
                    dark++;
                if (rgb(img, x, 730 + y) != 0xffffff)
                    above++;
            }
        assertTrue("text pixels: " + dark, dark > 200);
        assertEquals(0, above);
    }

    @Test
    public void fillsCurvedAndSeparateSubpaths() throws Exception {
        BufferedImage img = draw(page("0 g 100 100 m 100 300 300 300 300 100 c h 250 90 100 20 re 450 450 50 50 re f"), 1);
        assertEquals(0x000000, rgb(img, 200, 200));
        assertEquals(0x000000, rgb(img, 200, 240));
        assertEquals(0xffffff, rgb(img, 200, 270));
        assertEquals(0xffffff, rgb(img, 120, 200));
        assertEquals(0x000000, rgb(img, 475, 475));
    }

    @Test(timeout = 30000)
    public void convertsGrayRgbAndCmykColoursOfPathsAndImages() throws Exception {
        BufferedImage img = draw(page("0.5 g 0 0 10 10 re f 1 0.5 0 rg 10 0 10 10 re f 0 1 1 0.25 k 20 0 10 10 re f"
                + " /DeviceCMYK cs 1 0 0.5 0 sc 30 0 10 10 re f /DeviceGray cs 0.25 sc 40 0 10 10 re f"
                + " q 20 0 0 20 100 0 cm BI /W 2 /H 2 /CS /RGB /BPC 8 /D [1 0 0 1 0 1] ID "
                + "\u0000\u0000\u0000\u00ff\u00ff\u0000\u00ff\u0000\u00ff\u0000\u00ff\u00ff EI Q"), 1);
        assertEquals(0xff0000, rgb(img, 105, 15));
        assertEquals(0x00ff00, rgb(img, 115, 15));
        assertEquals(0x0000ff, rgb(img, 105, 5));
        assertEquals(0xffffff, rgb(img, 115, 5));
        assertEquals(0x808080, rgb(img, 5, 5));
        assertEquals(0xff8000, rgb(img, 15, 5));
        assertEquals(0xbf0000, rgb(img, 25, 5));
        assertEquals(0x00ff80, rgb(img, 35, 5));
        assertEquals(0x404040, rgb(img, 45, 5));
    }

    @Test
    public void aMediaBoxOfRealNumbersSizesThePage() throws Exception {
        TestPdf p = TestPdf.sample();
        p.obj(3, "<< /Type /Page /Parent 2 0 R /Contents 6 0 R /MediaBox [0 0 595.5 841.5] >>");
        p.finish("/Size 10 /Root 1 0 R /Info 9 0 R");
        BufferedImage img = draw(p, 1);
        assertEquals(596, img.getWidth());
        assertEquals(842, img.getHeight());
    }

    @Test(timeout = 30000)
    public void aDeviceNImageTakesOneSampleForEachColorant() throws Exception {
        TestPdf p = TestPdf.sample();
        p.obj(3, "<< /Type /Page /Parent 2 0 R /Contents 6 0 R /Resources << /ColorSpace << /CS0 [/DeviceN [/Cyan /Black]"
                + " /DeviceCMYK << /FunctionType 2 /Domain [0 1] /C0 [0 0] /C1 [1 1] /N 1 >>] >> >> >>");
        String content = "q 20 0 0 20 100 0 cm BI /W 2 /H 1 /CS /CS0 /BPC 8 ID \u0000\u0000\u00ff\u0000 EI Q";
        p.stream(6, "/Length " + content.length(), content.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        p.finish("/Size 10 /Root 1 0 R /Info 9 0 R");
        BufferedImage img = draw(p, 1);
        assertEquals(0xffffff, rgb(img, 105, 10));
        assertEquals(0x000000, rgb(img, 115, 10));
    }
}
