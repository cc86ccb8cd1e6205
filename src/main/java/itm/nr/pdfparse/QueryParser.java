package itm.nr.pdfparse;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/**
 * The device that collects the text of a page as lines, in the order the content stream shows
 * it: a new line where the baseline moves by more than half the font height, and a space where a
 * character starts clear of the end of the one before. Each line may also be written to a file.
 */
class QueryParser extends OutputDevice {
    private Vector lines = new Vector();
    private StringBuffer line = new StringBuffer();
    /** device coordinates of the baseline of the current line and of the end of its last character */
    private double baseline, lastX;
    private Writer out;
    private String textFile;

    /**
     * @param textFile
     *            the file the lines are also written to, or null
     * @param append
     *            true to add to the end of that file
     */
    QueryParser(String textFile, boolean append) throws IOException {
        this.textFile = textFile;
        if (textFile != null)
            out = new FileWriter(textFile, append);
    }

    boolean useDrawChar() {
        return true;
    }

    void startPage(int pageNumber, RenderContext st) {
        lines.removeAllElements();
        line.setLength(0);
    }

    void drawChar(RenderContext st, PdfPoint pos, PdfPoint advance, char code) {
        PdfPoint base = st.transform(st.getCurPt());
        PdfPoint start = st.transform(pos);
        PdfPoint size = st.transformDistance(st.transformTextDelta(new PdfPoint(0.0, st.getFontSize())));
        double em = Math.sqrt(size.x * size.x + size.y * size.y);
        if (line.length() > 0) {
            if (Math.abs(base.y - baseline) > em / 2)
                endLine();
            else if (start.x - lastX > em * 0.15 && code != ' ' && line.charAt(line.length() - 1) != ' ')
                line.append(' ');
        }
        if (code >= ' ')
            line.append(code);
        baseline = base.y;
        lastX = st.transform(new PdfPoint(pos.x + advance.x, pos.y + advance.y)).x;
    }

    void endPage() {
        endLine();
        try {
            if (out != null) {
                Writer w = out;
                out = null;
                w.close();
            }
        } catch (IOException ex) {
            Log2.log("Cannot write the page text: " + ex.getMessage());
        }
    }

    private void endLine() {
        if (line.length() == 0)
            return;
        lines.addElement(line.toString());
        try {
            if (out == null && textFile != null)
                out = new FileWriter(textFile, true);
            if (out != null)
                out.write(line.toString() + System.getProperty("line.separator"));
        } catch (IOException ex) {
            Log2.log("Cannot write the page text: " + ex.getMessage());
        }
        line.setLength(0);
    }

    int getLineCount() {
        endLine();
        return lines.size();
    }

    String getLine(int index) {
        return (String) lines.elementAt(index);
    }
}
