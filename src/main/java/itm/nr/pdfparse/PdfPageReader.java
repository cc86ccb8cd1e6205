package itm.nr.pdfparse;

import java.io.IOException;
import java.net.ProtocolException;
import java.net.URL;
import app.htmlreader.ConnectionConstants;
import app.htmlreader.ExtractionResult;
import app.htmlreader.PageReader;
import file.net.util.FileExtent;
import file.net.util.PageText;
import file.net.util.ServerConfig;

/**
 * Pdf Page Reader class.
 * 
 */
public class PdfPageReader extends PageReader implements ConnectionConstants {
    private static final boolean enabled = true;
    /** PDF parser object used to extract text data */
    private PdfParser parser;
    /** the current page being processed */
    private int currentPage;
    /** the most recent page to process */
    private int lastPage;
    /** the query parser object receiving the page text */
    private QueryParser reader;
    /** the line count for the currently loaded page */
    private int lineCount;
    /** the text for the current line being read */
    private String lineText;
    /** the index of the current line being read */
    private int lineIndex;
    /** the character position within the current line */
    private int charPos;
    /** key of the title entry in the document information */
    private static final String TITLE_KEY = "/Title".intern();
    /** key of the subject entry in the document information */
    private static final String SUBJECT_KEY = "/Subject".intern();
    /** key of the keywords entry in the document information */
    private static final String KEYWORDS_KEY = "/Keywords".intern();
    public static String pageUrl = "";
    public static String pageFile = "";

    public PdfPageReader() {
        try {
            // If construction fails, reader stays null and later page loads will fail on it.
            reader = new QueryParser(null, true);
        } catch (java.io.IOException ex) {
        }
    }

    /**
     * Report the extents of the document: a single extent for mode 3,
     * otherwise one extent per page.
     */
    public void readPage(int pageNumber, ExtractionResult er) throws IOException {
        // For any value other than 3, one extent is reported per page; offset holds the page
        // number and size is the whole stream length.
        if (pageNumber != 3) {
            int count = parser.getPageCount();
            for (int i = 1; i <= count; i++) { // pages numbered 1..n
                FileExtent rec = new FileExtent();
                rec.offset = i;
                rec.size = stream.getLength();
                er.addRecord(rec);
            }
            return;
        } else {
            FileExtent rec = new FileExtent();
            rec.offset = 0;
            rec.size = stream.getLength();
            er.addRecord(rec);
        }
    }

    public PageText parseDocument() throws IOException {
        String headline = "";
        String primaryName = "";
        String content = "";
        Object obj;
        if ((obj = parser.getTrailer()) instanceof PdfDict) {
            PdfDict meta = (PdfDict) obj;
            Object tmp;
            if ((tmp = meta.get(TITLE_KEY)) instanceof PdfString)
                headline = ((PdfString) tmp).getString();
            else {
                headline = getFileName();
            }

            if ((tmp = meta.get(SUBJECT_KEY)) instanceof PdfString)
                primaryName = ((PdfString) tmp).getString();
            else if ((tmp = meta.get(KEYWORDS_KEY)) instanceof PdfString)
                primaryName = ((PdfString) tmp).getString();
            else
                primaryName = "";
        } else {
            headline = getFileName();
            primaryName = "";
        }
        int contentLength = ServerConfig.getContentLength();
        content = primaryName + " >>> ";
        // Words are appended until the limit is passed. Once nextText returns empty at the end of
        // the last page, only a space is added each pass, so the loop still ends.
        while (contentLength > content.length()) {
            content += nextText().toString() + " ";
        }
        if (content.length() > contentLength) {
            // The result is cut to contentLength characters.
            content = content.substring(0, contentLength);
        }
        output.clear();
        output.setPrimaryTitle(headline);
        output.setContent(content);
        return output;

    }

    public static String getFileName() {
        String file = pageFile;
        int leftSlash = file.lastIndexOf("/");
        int rightSlash = file.lastIndexOf("\\");
        if (leftSlash == -1 && rightSlash == -1) {
            return file;
        } else {
            int index = leftSlash > rightSlash ? leftSlash : rightSlash;
            return file.substring(index + 1);
        }
    }

    public static String getFile() {
        return pageFile;
    }

    public static String getUrl() {
        return pageUrl;
    }

    /**
     * Load the text lines of the current page and reset the read position to
     * the start of its first line.
     */
    private void loadContent() {
        // Each load replaces the reader's lines with those of currentPage.
        parser.loadPage(reader, currentPage, 72, 0, false);
        lineCount = reader.getLineCount();
        lineIndex = 0;
        if (lineIndex < lineCount)
            lineText = reader.getLine(lineIndex);
        else
            lineText = "";
        charPos = 0;
    }

    /**
     * Finds next text from a current position which is not whitespace.
     */
    public StringBuffer nextText() {
        textBuffer.setLength(0);
        while (true) {
            // skip whitespace
            while (charPos < lineText.length() && Character.isWhitespace(lineText.charAt(charPos)))
                charPos++;
            if (charPos >= lineText.length()) {
                // no text on this line, move to the next one
                lineIndex++;
                if (lineIndex < lineCount) { // more on this page
                    lineText = reader.getLine(lineIndex);
                    charPos = 0;
                } else { // move to the next page
                    currentPage++;
                    if (currentPage > lastPage) { // no more pages
                        // An empty buffer means no text is left in the range set by seek.
                        return textBuffer;
                    } else { // read the next page
                        loadContent();
                    }
                }
                continue;
            }
            // read text up to the next white space
            char currChar;
            while (charPos < lineText.length()
                    && (!Character.isWhitespace(currChar = lineText.charAt(charPos))) && textBuffer.length() < (64 - 2)) {
                textBuffer.append(currChar);
                charPos++;
            }
            return textBuffer;
        }
    }

    /**
     * Open a new Pdf file for reading. This method opens the URL, records its
     * address and file name and creates a new Pdf parser on its stream.
     * 
     * 
     * @param url
     *            the URL to open as a Pdf for reading
     * @throws IOException
     *             if the URL cannot be opened or parsed as a Pdf
     * @throws ProtocolException
     *             if the URL protocol is not supported
     */
    public void open(URL url) throws ProtocolException, IOException {
        super.open(url);
        pageUrl = url.toString();
        // These are static, so opening a second reader overwrites the file name seen by all
        // instances.
        pageFile = url.getFile();
        StreamSource src = new StreamSource(stream);
        try {
            parser = new PdfParser(src);
        } catch (PdfException ex) {
            throw new IOException(ex.getMessage());
        }
    }

    public boolean seek(int page, int paragraph) throws IOException {
        if (page == 0) {
            // Page 0 means the whole document, pages 1 to n; any other value limits reading to
            // that page.
            currentPage = 1;
            lastPage = parser.getPageCount();
        } else {
            currentPage = page;
            lastPage = currentPage;
        }
        loadContent();
        return false;
    }

}
