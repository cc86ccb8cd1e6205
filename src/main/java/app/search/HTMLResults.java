/*
 * Turns a raw search-result file into HTML: either a set of numbered result pages or one page that
 * hands per-hit frequency and URL parameters to a histogram applet. generatePage is the entry
 * point. It counts the raw lines, and countRawResults writes a no-results page when there are
 * none. It then derives a record count at five lines per record and dispatches on the format to
 * writeTextPages or writeGraphPage. A raw record is URL, frequency, SIZE, TITLE and DESCRIPTION
 * lines, and the data ends at the "search terminator" line or end of file. An optional template,
 * named by rawDataPath and split at marker lines, supplies page header and footer; built-in markup
 * is used otherwise.
 */
package app.search;

import file.net.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

/**
 * Writes search results as HTML result pages or as a frequency graph page.
 */
public class HTMLResults {

	/**
	 * Number of complete five-line records, set by generatePage and zero for the raw format;
	 * writeTextPages uses it to adjust the page size and to decide when to omit the Next link.
	 */
	long resultCount;

    /**
     * A raw data line equal to this text ends the data; every reader here stops at it as well as
     * at end of file.
     */
    private static final String SEARCH_TERMINATOR = "search terminator";

    /**
     * Codebase text written into the graph page applet tag when the label argument is this same
     * string object; the comparison is by reference, so any other label object is written as
     * given.
     */
    private static final String DEFAULT_LABEL = "default";
    /**
     * Built-in no-results markup, written by countRawResults when there are no result lines and
     * the no-results template has at most one line.
     */
    private static final String NO_RESULTS_HEAD =
        "\n" + "<html><head><title>No Search Result</title></head>";

    private static final String NO_RESULTS_BODY =
        "\n" +
        "<body><h1><img src=\"innotchg.gif\"align=\"center\"hspace=\"30\">" +
        "No Search Results";
    private static final String NO_RESULTS_MESSAGE =
        "<h2>This server contains no documents matching your request.</h2>";
    private static final String NO_RESULTS_NOTE =
        "\n" +
        "<P><I><SUB>" +
        "\n" +
        "(In rare cases, this may indicate that your request has exceeded a database limit)" +
        "\n" + "</SUB></I><P>";

    private static final String HTML_FOOTER =
        "\n" + "</body></html>";

    /**
     * Built-in text page header, used when no template is readable; the background image URL goes
     * after RESULTS_BODY_START and the logo URL after RESULTS_HEADER_TEXT.
     */
    private static final String RESULTS_HEAD =
        "\n" + "<html><head><title>Search Results</title></head>";
    private static final String RESULTS_BODY_START =
        "\n" +
        "<BODY BGCOLOR=\"FFFFFF\" BACKGROUND=\"";
    private static final String RESULTS_HEADER_TEXT =
        "\"> " +
        "\n" +
        "<h3><font size=4>Thank you for choosing NetResults by Northwind!" +
        "\n" + "<table border=4><td>" + "\n" + "<IMG SRC=\"";
        // add image path for alogo.gif
    private static final String RESULTS_FOOTER_TEXT =
        "\" ALT=\"Search Results\" WIDTH=\"600\" HEIGHT=\"55\">" +
        "\n" + "<BR><small><em><HR WIDTH=600><center>" +
        "\n" +
        "Copyright: 1996-97 <b> Northwind Software Ltd, " +
        "\n" +
        "</b> Anytown, Exampleland.  <b>  Tel: (555) 010 0100 <b>" +
        "\n" +
        "<HR WIDTH=600></center></em></td></table>";

    /**
     * Written after every page header, and also matched, trimmed and ignoring case, against
     * template footer lines to find where the Next link is inserted.
     */
    private static final String HR_TAG = "\n" + "<hr>";
    private static final String CURRENT_PAGE_LABEL = "\n" + "<h3>Current page:  ";
    /**
     * One result entry is ENTRY_LINK_START, the escaped URL, ENTRY_TITLE_START, the escaped title,
     * then ENTRY_LINK_END.
     */
    private static final String ENTRY_LINK_START =
        "\n" + "<dt><p><a href= \"";
    private static final String ENTRY_TITLE_START =
        "\">" + "\n" + "<strong>";
    private static final String ENTRY_LINK_END =
        "</strong></a></dt>";

    /**
     * The Previous link wraps firstPageUrl, which at that point holds the URL of the page written
     * just before the current one.
     */
    private static final String PREV_LINK_START =
        "\n" + "<p><a href=\"";
    private static final String PREV_LINK_MID =
        "\"><font color=red>" + "\n";
    private static final String PREV_IMAGE =
        "<IMG SRC=\"prev.gif\" ALT=\" Previous page \" ALIGN=\"top\" WIDTH=100 HEIGHT=26 BORDER=0>" +
        "\n" + "</font></a>";

    /**
     * The Next link wraps basePath plus the next page's three-digit suffix and .htm.
     */
    private static final String NEXT_LINK_START =
        "\n" + "<center><a href= \"";
    private static final String NEXT_IMAGE =
        "\">" +
        "\n" +
              "<font color=red><IMG SRC=\"next.gif\" ALT=\" Next page \"  ALIGN=\"top\" WIDTH=100 HEIGHT=26 BORDER=0></font></a></center>";

    /**
     * Built-in graph page prolog, used only when no template exists; the background URL follows
     * FREQ_HEAD and the logo URL follows FREQ_HEADER_TEXT.
     */
    private static final String FREQ_HEAD =
        "\n" + "<html><head><title>Frequency Distribution</title></head><body>" + "\n" + "\n" +
        "<BODY BGCOLOR=\"FFFFFF\" BACKGROUND=\"";
    private static final String FREQ_HEADER_TEXT =
        "\"> " +
        "\n" +
        "<h5><font size=4>Thank you for choosing NetResults by Northwind! " +
        "\n" + "<table border=4><td>" + "\n" + "<IMG SRC=\"";
        // add path for "alogo.gif"
    private static final String FREQ_FOOTER_TEXT =
        "\"  ALT=\"Search Results\" WIDTH=\"600\" HEIGHT=\"55\">" +
        "\n" +
        "<BR><small><em><center><font size = -1>" +
        "\n" +
        "Copyright; 1996-97 <b> Northwind Software Ltd,  " +
        "\n" +
        "</b> Anytown, Exampleland.  <b>  Tel: (555) 010 0100 <b> " +
        "\n" +
        "</center></em></td></table> " + "\n" + "\n" +
        "<h3><table border=4><td>" + "\n";

    /**
     * The applet tag is APPLET_CODEBASE_START, the label text, then APPLET_CODE; APPLET_END closes
     * both the applet and its table.
     */
    private static final String APPLET_CODEBASE_START =
        "\n" +
        "<APPLET PARAM CodeBase=\"";
    private static final String APPLET_CODE =
        "\n" +
        "\" CODE=\"Histogram.class\" WIDTH=480 HEIGHT=420>" +
        "\n";
    private static final String APPLET_END =
        "\n" + "</APPLET></td></table>";
    private static final String BODY_END_HTML =
        "\n" + "</body></html>";

    private static final String BODY_END = "</body></html>";
    /**
     * The four blanks after VALUE=" are a placeholder: writeGraphPage seeks back to them at the
     * end and writes the hit count and the closing quote over them.
     */
    private static final String PARAM_COUNT =
        "\n" +
        "<PARAM NAME=\"count\"VALUE=\"    ";
    private static final String PARAM_CLOSE = "\">\n";

    private static final String NEWLINE = "\n";
    /**
     * Each graph hit becomes a freq_N and a URL_N parameter, with N counting from 1.
     */
    private static final String PARAM_FREQ_START =
        "\n" + "<PARAM NAME=\"freq_";

    private static final String VALUE_START = "VALUE=\"";
    private static final String QUOTE = "\"";

    private static final String PARAM_URL_START =
        "\n" + "<PARAM NAME=\"URL_";
    /**
     * Template marker lines. The graph page writes template text before APPLET_PARAM_MARK ahead of
     * the parameters and the rest after them. Text pages split their template at the first line
     * reading either SIMPLE_MARK or EXPANDED_MARK, whichever comes first.
     */
    private static final String APPLET_PARAM_MARK = "<!NR_APPLET_PARAM>";
    private static final String EXPANDED_MARK = "<!NR_EXPANDED>";
    private static final String SIMPLE_MARK = "<!NR_SIMPLE>";

    String tempHtml = ""; // temparary string
    String pageFile = ""; // temparary pagename
    String outDir = ""; // out Directory
    /**
     * Graph page path; writeGraphPage appends its outputPath argument and _000.htm to the current
     * value.
     */
    String outputPath = ""; // output path
    /**
     * File-name part of the output path after its last slash, so links name sibling pages relative
     * to the directory they are written in.
     */
    String basePath = ""; // basic path
    /**
     * Prefix for backLogo.gif and alogo.gif; each page writer reads it once and then resets it to
     * an empty string.
     */
    String imageDir = ""; // basic path for image files

    /**
     * Full path of the page written last; writeTextPages updates it after each page pass.
     */
    String firstPageName = ""; // first page

    /**
     * Sliding window of template lines in writeGraphPage and scratch for raw data lines in the
     * other methods.
     */
    String line = "";
    String prevLine = "";
    String prevPrevLine = "";
    String extraLine = "";
    String lastLine = "";
    String currentLine = "";
    String url = "";

    /**
     * Lines of the record being written; size, title and description have a fixed number of
     * leading characters cut off before use.
     */
    String frequency = "";
    String size = "";
    String title = "";
    String description = "";
    String pageName = "";
    /**
     * Target of the Previous link: basePath_000.htm at first, then the URL of each page once it
     * has been written.
     */
    String firstPageUrl = "";

    /**
     * Template path read by both page writers; generatePage sets it to templatePath,
     * countRawResults to the no-results template path.
     */
    String rawDataPath = "";

    /**
     * Writes a single graph page, outputPath_000.htm, whose applet receives a count parameter and
     * one freq_N and URL_N pair per raw record. The page comes from the template when it exists,
     * otherwise from built-in markup. Every byte written before the count parameter is tallied in
     * offset, so the count can be patched in after the hits are read. IOExceptions are logged and
     * rethrown.
     */
    private void writeGraphPage(String dataIn, String fileResult,
								String format,
                                String outputPath, long dpi, String label,
                                String rootMapping) throws IOException {

        RandomAccessFile htmlPage = null;
        DataInputStream dataInCustom = null;
        DataInputStream dataInCustom2 = null;
        int count = 0;
        int offset = 0;
		int bytes = 0;
        int endCount = 0;
        int cc = 0;
        int paramApplet = 0;
        String dataName = "";
        String policiesName = "";
        String strPolicies = ""; // policies
        int k = 32;
        outputPath.length();

        // The image URLs are taken before imageDir is cleared, so a later call sees an empty
        // prefix unless the field is set again.
        String backGroundUrl = imageDir + "backLogo.gif";
        String logoUrl = imageDir + "alogo.gif";
        imageDir = "";

        // create real page name
        this.outputPath = this.outputPath + outputPath;
        // With an empty field and the argument out/q, the page path becomes out/q_000.htm.
        this.outputPath += "_000.htm";

        try {
            FileInputStream dataInF = new
                FileInputStream(dataIn);
            BufferedInputStream dataInB = new
                BufferedInputStream(dataInF);
            dataInCustom = new
                DataInputStream(dataInB);

            // Truncating with setLength(0) removes bytes left from an earlier, longer page, which
            // rw mode alone keeps; random access is needed for the final seek.
            htmlPage = new RandomAccessFile(this.outputPath, "rw");
            htmlPage.setLength(0);

            File test = new File(rawDataPath);
            dataInCustom2 = null;
            int graphGenerate = 0;//page was generated from custom page
            // graphGenerate is 0 with no template, 1 for a template without the applet marker, and
            // 2 once the template has been split at the marker.
            if(test.exists()){
                 graphGenerate = 1;
                 dataInCustom2 = new
                  DataInputStream(new
                    FileInputStream(rawDataPath));
              // Shifts the last three template lines through prevPrevLine, prevLine and line and
              // writes only the oldest, so two lines are held back. On the first two passes the
              // oldest is whatever those fields held before, an empty string on a fresh instance.
              while ( (currentLine = dataInCustom2.readLine()) != null) {
                prevPrevLine = prevLine;
                prevLine = line;
                line = currentLine;
                try{
                  // At the marker, the two held-back lines are written and the marker itself is
                  // dropped, leaving the rest of the template unread for after the parameters. For
                  // template lines A, B, C, MARK: A is written on the third pass, and B and C
                  // here.
                  if(currentLine.trim().equalsIgnoreCase(APPLET_PARAM_MARK))
                  { htmlPage.writeBytes(prevPrevLine.toString() + NEWLINE);
                    offset += prevPrevLine.length() + NEWLINE.length();
                    htmlPage.writeBytes(prevLine.toString());
                    offset += prevLine.length();
                    tempHtml = NEWLINE;
                    htmlPage.writeBytes(tempHtml.toString());
                    offset += tempHtml.length();
                    line = "";
                    prevLine = "";
                    prevPrevLine = "";
                   graphGenerate = 2;//customize page exists
                   break;
                  }

                  htmlPage.writeBytes(prevPrevLine.toString());
                  offset += prevPrevLine.length();
                  htmlPage.writeBytes(NEWLINE.toString());
                  offset += NEWLINE.length();
                }catch(IOException e){
                 Log.log(this.toString(), "HTMLResults--generateGraph. --Error dataInCustom: "+e, 1);
                  throw e;
                }
              }// while
              // Without a marker, the whole template precedes the parameters: the two held-back
              // lines are flushed here, and the built-in closing tags are appended later.
              if (graphGenerate == 1) {
                htmlPage.writeBytes(prevLine + NEWLINE + line + NEWLINE);
                offset += prevLine.length() + line.length() + 2 * NEWLINE.length();
              }
            }

            // Built-in prolog, used only when rawDataPath does not exist.
            if(graphGenerate<1){ // customize page doesn't exist
              // insert prolog GRAPH PAGE
              htmlPage.writeBytes(FREQ_HEAD.toString());
              offset += FREQ_HEAD.length();
              // insert image reference for graph head
              htmlPage.writeBytes(backGroundUrl.toString());
              offset += backGroundUrl.length();
              htmlPage.writeBytes(FREQ_HEADER_TEXT.toString());
              offset += FREQ_HEADER_TEXT.length();
              htmlPage.writeBytes(logoUrl.toString());
              offset += logoUrl.length();
              htmlPage.writeBytes(FREQ_FOOTER_TEXT.toString());
              offset += FREQ_FOOTER_TEXT.length();
              // applet
              htmlPage.writeBytes(APPLET_CODEBASE_START.toString());
              offset += APPLET_CODEBASE_START.length();

              // Compared by reference; when the label reads default, both branches write the same
              // text.
              if (label != DEFAULT_LABEL) {
                  htmlPage.writeBytes(label.toString());
                  offset += label.length();
              }
              else{
                  htmlPage.writeBytes(DEFAULT_LABEL.toString());
                  offset += DEFAULT_LABEL.length();
              }

              htmlPage.writeBytes(APPLET_CODE.toString());
              offset += APPLET_CODE.length();
              htmlPage.writeBytes(NEWLINE.toString());
              offset += NEWLINE.length();
            }

            // offset grows by PARAM_COUNT but not by the newline after it, so offset-4 is the
            // first of the four placeholder blanks.
            htmlPage.writeBytes(PARAM_COUNT.toString());
            offset += PARAM_COUNT.length();
            htmlPage.writeBytes(NEWLINE.toString());

            // Each record is five lines: the URL, the frequency, then three lines read below only
            // to skip them. The loop stops at end of file or at the terminator in the URL or
            // frequency position.
            while ( (line = dataInCustom.readLine()) != null &&
                   !line.equals(SEARCH_TERMINATOR)) {
                prevLine = dataInCustom.readLine();
                if (prevLine.equals(SEARCH_TERMINATOR)) break;

               url = resolveFileUrl(line,rootMapping);
                // endCount numbers the parameter pairs from 1 and ends as the hit count patched
                // into the count parameter.
                endCount++;
                htmlPage.writeBytes(PARAM_FREQ_START.toString());
                tempHtml = String.valueOf(endCount);
                htmlPage.writeBytes(tempHtml.toString());
                htmlPage.writeBytes(QUOTE.toString());
                htmlPage.writeBytes(VALUE_START.toString());
                // Values are escaped because they sit inside quoted attribute values.
                htmlPage.writeBytes(escapeHtml(prevLine));
                htmlPage.writeBytes(PARAM_CLOSE.toString());
                htmlPage.writeBytes(PARAM_URL_START.toString());
                tempHtml = String.valueOf(endCount);
                htmlPage.writeBytes(tempHtml.toString());
                htmlPage.writeBytes(QUOTE.toString());
                htmlPage.writeBytes(VALUE_START.toString());
                htmlPage.writeBytes(escapeHtml(url));
                htmlPage.writeBytes(PARAM_CLOSE.toString());

                prevPrevLine = dataInCustom.readLine();
                extraLine = dataInCustom.readLine();
                lastLine = dataInCustom.readLine();

            } //while
            // With a marker, the template text after it is copied line by line; otherwise the
            // built-in applet and body closing tags end the page.
            if (graphGenerate==2){
              while (( currentLine = dataInCustom2.readLine()) != null) {
                try{ htmlPage.writeBytes(currentLine.toString());
                 htmlPage.writeBytes(NEWLINE.toString());

                }catch(IOException e)
                {Log.log(this.toString(), "HTMLResults--generateGraph. --Error writeBytes: "+e, 1);
                 throw e;
                }
              }
            }
            else{
            htmlPage.writeBytes(APPLET_END.toString());
            htmlPage.writeBytes(BODY_END_HTML.toString());
            }
            // overwrite the four blanks after the count VALUE with the number of entries
            htmlPage.seek(offset-4);
            // writeBytes writes one byte per char, so offset is a byte position. A count of 12
            // gives the four bytes 12"> and replaces the blanks exactly; a single digit leaves the
            // last blank in place.
            tempHtml = new StringBuffer().append(endCount).append("\">").toString();
            htmlPage.writeBytes(tempHtml.toString());

            if(graphGenerate>0) dataInCustom2.close();
            dataInCustom.close();
            htmlPage.close();

        }

        catch (IOException e) {
          Log.log(this.toString(), "HTMLResults--generateGraph. --Error writeBytes: "+e, 1);
          throw e;
        }
        finally {
          // Closes whatever was opened when an exception left the try block early; a failure to
          // close is only logged.
          try {
            if (dataInCustom2 != null) dataInCustom2.close();
            if (dataInCustom != null) dataInCustom.close();
            if (htmlPage != null) htmlPage.close();
          } catch (IOException e) {
            Log.log(this.toString(), "HTMLResults--generateGraph. --Error close: "+e, 1);
          }
        }
    } // generate Graph

    /**
     * Writes numbered text result pages, dpi records per page after the page size is adjusted.
     * With divid set, only the first page, outputPath_000.htm, receives content: header, records
     * and Next link. With divid clear, the first page's records are skipped and pages _001 onward
     * are written, each with Previous and Next links. Headers and footers come from the template
     * split at its marker line, or from built-in markup when it is not readable.
     */
    private void writeTextPages(String dataIn, String fileResult,
                                String format, String outputPath, long dpi,
                                String rootMapping, boolean divid) throws IOException {

        DataOutputStream htmlPage = null;
        DataInputStream dataInCustom = null;
        String dataName = "";
        String policiesName = "";
        String strPolicies = ""; // policies
        int k = 32;
        String newFile = "";

        int recordsOnPage = 0;
		int userLnksCnt = 0;
        int currentPage = 0;
        int linksOnPage = 0;
        int numToZ = 0;
        int len2 = 0;
        int loop = 1;
        int bytes = 0;
        int begin = 0;
        int pointer = 0;
        int numPages = 0;
        int offset = 1;
        long k1 = 0;
        long k3 = 0;
        long k4 = 0;
        long k5 = 0;
        long k6 = 0;
        long kk = 0;
        boolean firstPageRest = false;

        String chPoint = "";
        String backGroundUrl;
        String logoUrl;
        String num1 = "";
        String strAll2 = ""; // temparary string
        int slash = 0;

        String termin = "";

        basePath = "";
        pageFile = "";
        outDir = "";

        int len = outputPath.length();
        // Counts the slashes in outputPath, stopping at a newline.
        for (int n = 0; n < len; n++) {
            k = (int) outputPath.charAt(n);
            if (k == 47) {
                slash += 1;
            }
            if (k == 10) {
                break;
            }
        }
        // Copies the characters after the last slash into basePath; for example, out/res/q gives
        // slash 2 and basePath q.
        if (slash != 0) {
            for (int n = 0; n < len; n++) {
                k = (int) outputPath.charAt(n);
                if (begin == slash) {
                    basePath += outputPath.charAt(n);
                    if (k == '\n') {
                        break;
                    }
                }
                if ( (int) outputPath.charAt(n) == 47) {
                    begin += 1;
                }
            }
        }
        else {
            basePath = outputPath;
        }

        pageFile = outputPath;
        pageFile += "_000.htm";

        outDir = format;

        // A page size below 1 falls back to 3 records per page.
        if (dpi < 1) {
            dpi = 3;
        }

        // step the page size past every value that divides the result count evenly
        kk = resultCount;
        long kk1 = resultCount;
        boolean bContinue = false;
        // With 12 results and dpi 3: 3 divides 12, so dpi becomes 4; 4 divides 12, so 5; 12/5*5 is
        // 10, so the loop stops at 5. A dpi equal to the count is raised by one. Once dpi exceeds
        // the count the quotient is 0, which also stops the loop.
        while (!bContinue) {
            if (resultCount != dpi) {
                kk1 = kk1 / dpi;
                if (kk1 * dpi == resultCount)
                {
                    dpi++;
                    kk1 = resultCount;
                }
                else bContinue = true;
            }
            else {
                dpi++;
                bContinue = true;
            }
        }

        String strAll = "";
        boolean pageWasCreated = false;

        backGroundUrl = imageDir + "backLogo.gif";
        logoUrl = imageDir + "alogo.gif";
        imageDir = "";

        try {

            File test = new File(rawDataPath);
            DataInputStream rawDataIn = null;
            // pageWasCreated chooses between template and built-in markup for every page this call
            // writes.
            if(test.canRead()){
             pageWasCreated = true;
            }
            dataInCustom = new
                DataInputStream(
                    new BufferedInputStream(
                        new FileInputStream(dataIn)));
            // Without divid, _000 is not written here. Numbering starts at 1, the first Previous
            // link targets basePath_000.htm, and the first page file is _001.
            if (!divid) {
                offset = 1;
                currentPage++;

                firstPageName = outputPath;
                firstPageName += "_000.htm";
                firstPageUrl = basePath + "_000.htm";

                pageFile = outputPath;
                pageFile += "_001.htm";
                pageName = basePath + "_001.htm";

                // skip the records of the first page
                kk1 = 0;
                // dpi*5 lines cover the first page's records at five lines each. Reaching the
                // terminator here means there are no further pages, so loop is set to 2 and the
                // page loop is skipped.
                long skipLines = dpi * 5L;
                for (long i = 0; i < skipLines; i++) {
                    description = dataInCustom.readLine();
                    if(description.equals(SEARCH_TERMINATOR))
                    { loop = 2;
                      termin = description;
                      break;
                    }
                }//for

            }
            // Each pass produces one page: the URL line read here is the page's first record, and
            // the inner for loop reads the rest.
            if (loop == 1) {
                while ( (url = dataInCustom.readLine()) != null) {
					linksOnPage++;
                    if (url.equals(SEARCH_TERMINATOR) || loop != 1)
                    {
                        loop = 2;
                        termin = url;
                        break;
                    }
                    // recordsOnPage is raised once per page pass, not per record, so in divid mode
                    // the loop ends at the start of the third pass.
                    if (divid && recordsOnPage > 1)
                        break;
                    url = resolveFileUrl(url, rootMapping);
                   kk1 = 0;
                   int pageReady = 0;
                   // k1 counts records on the page; setting k1 to dpi inside the loop ends the
                   // page once the current record has been read.
                   for (k1 = 0; k1 < dpi; k1++) {

                       if (k1 == 0) {
                           // From the second pass on, the page name gets currentPage padded to
                           // three digits; for example, 7 becomes _007.htm.
                           if (recordsOnPage > 0 && pageReady == 0) {
                               strAll = Integer.toString(currentPage);
                               len = strAll.length();
                               if (len < 3) {
                                   for (int n = 0; n < (3 - len); n++) {
                                       strAll = "0" + strAll;
                                   }
                               }

                               pageName = basePath + "_" + strAll + ".htm"; // page"_00x.htm"
                               pageFile = outputPath + "_" + strAll + ".htm"; // page"_00x.htm"

                               // In divid mode the second pass sets offset to 0. Entries are
                               // written only while offset is 1 or recordsOnPage exceeds 2, so
                               // this stops all entry output after the first page.
                               if( divid ) {
                                   if( recordsOnPage == 1 ) {
                                       htmlPage.writeBytes(tempHtml.toString());
                                       pageReady = 1;
                                       k1 = dpi;
                                       offset = 0;
                                   }

                                   if( recordsOnPage > 2 ) {
                                       pageReady = 1;
                                       k1 = dpi;
                                       offset = 0;
                                   }
                               }
                               if(!divid && recordsOnPage > 0 )
                                   htmlPage.writeBytes(tempHtml.toString());
                           }
                           // Without divid, the previous page is closed before the next file is
                           // opened; in divid mode the single page stays open until finally.
                           if (htmlPage != null && !divid) {
                               htmlPage.close();
                           }
                           recordsOnPage++;

                           // A page file is opened on the first pass in divid mode and on every
                           // pass without divid.
                           if (offset == 1 || (!divid && recordsOnPage > 1)) {
                               if( ( offset == 1 && recordsOnPage==1 ) || ( !divid && currentPage > 0 ))
                                   htmlPage = new DataOutputStream(new FileOutputStream(pageFile));

                               // write to page;

                               if( pageWasCreated ) {
                                   // The template is reopened for each page, so every page copies
                                   // the header from its top up to the first marker line, which
                                   // becomes a blank line. The reader is left just past the marker
                                   // for the footer; a template without a marker goes entirely
                                   // into the header.
                                   if (rawDataIn != null) rawDataIn.close();
                                   rawDataIn = new DataInputStream(new FileInputStream(rawDataPath));
                                   while((currentLine=rawDataIn.readLine())!=null) {
                                       try{
                                           if(currentLine.trim().equalsIgnoreCase(SIMPLE_MARK) ||
                                              currentLine.trim().equalsIgnoreCase(EXPANDED_MARK))
                                           { tempHtml = NEWLINE;
                                             if( ( offset == 1 && recordsOnPage==1 ) || ( !divid && currentPage > 0 )) {
                                                 htmlPage.writeBytes(tempHtml.toString());
                                                 break;
                                             }
                                           }
                                           if( ( offset == 1 && recordsOnPage==1 ) || ( !divid && currentPage > 0 )) {
                                               htmlPage.writeBytes(currentLine.toString() );
                                               htmlPage.writeBytes( NEWLINE.toString() );
                                           }
                                       }catch (FileNotFoundException e) {
                                           Log.log(this.toString(), "HTMLResults--generateText. --Error FileNotFind: "+e, 1);
                                           throw e;
                                       }catch (IOException e) {
                                           Log.log(this.toString(), "HTMLResults--generateText. --Error writeBytes: "+e, 1);
                                           throw e;
                                       }
                                   } // while
                               }else if( (divid && currentPage == 0) || (!divid && currentPage > 0) ) {
                                   // Built-in header, written only when no readable template
                                   // exists.
                                   htmlPage.writeBytes(RESULTS_HEAD.toString());
                                   htmlPage.writeBytes(NEWLINE.toString());
                                   htmlPage.writeBytes(RESULTS_BODY_START.toString());
                                   htmlPage.writeBytes(backGroundUrl.toString());
                                   htmlPage.writeBytes(RESULTS_HEADER_TEXT.toString());
                                   htmlPage.writeBytes(logoUrl.toString());
                                   htmlPage.writeBytes(RESULTS_FOOTER_TEXT.toString());
                                   htmlPage.writeBytes(NEWLINE.toString());
                               }

                               // currentPage is raised before it is printed, so file _000 shows
                               // page 1 and, without divid, file _001 shows page 2.
                               tempHtml = CURRENT_PAGE_LABEL;
                               currentPage++;
                               tempHtml = tempHtml + currentPage + "</h3> ";

                               if( (divid && currentPage == 1) || (!divid && currentPage > 1) ) {
                                   htmlPage.writeBytes(tempHtml.toString());
                                   htmlPage.writeBytes(NEWLINE.toString());
                               }
                               // Every page after page 1 gets a Previous link to firstPageUrl, the
                               // page written before it.
                               if(currentPage > 1 ){
                                   tempHtml = PREV_LINK_START;
                                   htmlPage.writeBytes(tempHtml.toString());
                                   tempHtml = firstPageUrl;
                                   tempHtml = tempHtml + PREV_LINK_MID;
                                   tempHtml = tempHtml + NEWLINE;
                                   htmlPage.writeBytes(tempHtml.toString());
                                   tempHtml = PREV_IMAGE;
                                   htmlPage.writeBytes(tempHtml.toString());
                                   htmlPage.writeBytes(NEWLINE.toString());
                               }

                               if( (divid && currentPage == 1) || (!divid && currentPage > 1) ){
                                   htmlPage.writeBytes(HR_TAG);
                                   htmlPage.writeBytes(NEWLINE.toString());
                               }
                           }

                       }// if (k1 == 0)

                   // Later records on a page read their URL line here; the first record's URL was
                   // read by the outer while.
                   if(k1>0)  url = dataInCustom.readLine();

                   // A terminator in any of the five record positions ends the page and, through
                   // loop = 2, the whole run; the partial record is not written.
                   if(url.equals(SEARCH_TERMINATOR) )
                   {termin = url;
                   pageReady = 2;
                   loop =2;
                   break;}
                   url = resolveFileUrl(url, rootMapping);

                   frequency = dataInCustom.readLine();

                   if(frequency.equals(SEARCH_TERMINATOR))
                   { termin = frequency;
                   pageReady = 2;
                   loop = 2;
                   break;
                   }
                   size = dataInCustom.readLine();
                   if(size.equals(SEARCH_TERMINATOR) )
                   { termin = size;
                   pageReady = 2;
                   loop = 2;
                   break;
                   }
                   //line should start with "SIZE"
                   size = substringFrom(5,size); // get out "SIZE"

                   title = dataInCustom.readLine();

                   if(title.equals(SEARCH_TERMINATOR) )
                   { termin = title;
                   pageReady = 2;
                   loop = 2;
                   break;}
                   title = substringFrom(6,title); // "TITLE"

                   // An empty title falls back to the URL, so the link still has visible text.
                   if (title.length()==0) title = url;

                   description = dataInCustom.readLine();
                   if( description.equals(SEARCH_TERMINATOR) )
                   {termin = description;
                   pageReady = 2;
                   loop = 2;
                   break;}

                   description = substringFrom(9,description); // "DESCRIPTION"

                   tempHtml = ENTRY_LINK_START ;
                   tempHtml = tempHtml + escapeHtml(url);
                   tempHtml = tempHtml +  ENTRY_TITLE_START ;
                   tempHtml = tempHtml + escapeHtml(title);
                   tempHtml = tempHtml + ENTRY_LINK_END;

                   // This same offset test guards every entry write below.
                   if(offset==1 || (offset == 0 && recordsOnPage > 2) )
                       htmlPage.writeBytes(tempHtml.toString());

                   // expanded adds the description and a visible link repeating the URL before
                   // frequency and size; any other fileResult writes frequency and size only.
                   if (fileResult.trim().equalsIgnoreCase("expanded")) { // expanded

                       tempHtml = "\n" + "<dd> " + escapeHtml(description) + " " + "\n";
                        if(offset==1 || (offset == 0 && recordsOnPage > 2) ) htmlPage.writeBytes(tempHtml.toString());
                       tempHtml = "<dd><font size=-1><a href= " + "\"" + escapeHtml(url) +
                           "\">" + "\n" + escapeHtml(url) + "</a>";
                       tempHtml = tempHtml + "\n" + "Frequency " + escapeHtml(frequency) + " ";
                        if(offset==1 || (offset == 0 && recordsOnPage > 2) )htmlPage.writeBytes(tempHtml.toString());
                       tempHtml = " " + "-" + " " + "size " + escapeHtml(size) + " " + "bytes" + " </font></dd>";

                       tempHtml = tempHtml + "</p>\n";

                       if(offset==1 || (offset == 0 && recordsOnPage > 2) )htmlPage.writeBytes(tempHtml.toString());
                   }

                   else { // simple
                       tempHtml = "<dd><font size=-1>";

						tempHtml = tempHtml + " Frequency " + escapeHtml(frequency) + " ";

                        if(offset==1 || (offset == 0 && recordsOnPage > 2) )htmlPage.writeBytes(tempHtml.toString());
                       tempHtml = " " + "-" + " " + "size " + escapeHtml(size) + " " + "bytes" + " </font></dd>";

                       tempHtml = tempHtml + " </p> ";
                       if(offset==1 || (offset == 0 && recordsOnPage > 2) ) {
                           htmlPage.writeBytes(tempHtml.toString());
                           tempHtml = "";
                       }
                   } // if ...simple
                   }// for main cycle

                   // pageReady only ever holds 0, 1 or 2, so the footer block runs after every
                   // page pass.
                   if (pageReady == 0 || pageReady == 1 || pageReady == 2) {
                       numPages++;

                       if( pageWasCreated ) {
                           tempHtml = "";
                           int hrWasInTmpl = 0;
                           // The template lines after the marker are copied without line breaks,
                           // and the Next link is inserted after the first line that reads <hr>.
                           while ((currentLine=rawDataIn.readLine())!=null){
                               try{

                                   htmlPage.writeBytes(currentLine.toString());
                                   if(currentLine.toLowerCase().trim().equalsIgnoreCase(HR_TAG.trim()) &&
                                      hrWasInTmpl==0)
                                   {
                                       tempHtml = NEXT_LINK_START;
                                       strAll = Integer.toString(currentPage);
                                       len = strAll.length();
                                       if (len < 3) {
                                           for (int n = 0; n < (3 - len); n++) {
                                               strAll = "0" + strAll;
                                           }
                                       }
                                       tempHtml = tempHtml + basePath + "_" + strAll + ".htm";
                                       tempHtml = tempHtml + NEXT_IMAGE + "<HR>";

                                       if(!pageWasCreated)
                                           tempHtml = tempHtml + BODY_END;

                                       // The Next link is written only if the terminator has not
                                       // been read, k1 has not passed dpi, and the result count
                                       // differs from dpi times the pages counted in this call.
                                       if(termin.equals(SEARCH_TERMINATOR)==false  &&
                                          k1<=dpi &&
                                          kk != dpi*numPages
                                       )
                                           htmlPage.writeBytes(tempHtml.toString());
                                       hrWasInTmpl = 1;
                                       tempHtml = "";
                                   }// if hr

                               }catch(FileNotFoundException e) {
                                   Log.log(this.toString(), "HTMLResults--generateText. --Error FileNotFind: "+e, 1);
                                   throw e;
                               }catch(IOException e) {
                                   Log.log(this.toString(), "HTMLResults--generateText. --Error writeBytes: "+e, 1);
                                   throw e;
                               }
                           } //while(
                       }// if template
                       else {
                           // write text pointer to Next Page
                           tempHtml = "";
                           // Built-in footer: a rule, the Next link to the page numbered
                           // currentPage, another rule, then the closing tags.
                           tempHtml = "<HR>";
                           tempHtml += NEXT_LINK_START;
                           strAll = Integer.toString(currentPage);
                           len = strAll.length();
                           if (len < 3) {
                               for (int n = 0; n < (3 - len); n++) {
                                   strAll = "0" + strAll;
                               }
                           }
                           tempHtml += basePath + "_" + strAll + ".htm"; //where basePath now - url(file.htm)
                           tempHtml += NEXT_IMAGE + "<HR>";
                           tempHtml += BODY_END;

                           if(termin.equals(SEARCH_TERMINATOR)==false )
                           {
                               // Page 1's footer sets firstPageRest, which keeps the next pass
                               // from writing a footer; pages numbered above 1 never set it.
                               if(  !firstPageRest )
                               {
                                   htmlPage.writeBytes(tempHtml.toString());
                                   if(currentPage==1) firstPageRest = true;
                                   if(currentPage>1)  firstPageRest = false;
                               }
                           }

                           tempHtml = "";
                           termin = "";
                       }
                   }

					// The page just finished becomes the Previous target of the next page.
					firstPageName = pageFile;
					firstPageUrl = pageName;
                }// while
            } //if(loop==1)
            if (rawDataIn != null) rawDataIn.close();

        } catch (IOException e) {
          Log.log(this.toString(), "HTMLResults--generateText. --Error writeBytes: "+e, 1);
          throw e;
        }
        catch( NullPointerException e)
        {
          Log.log(this.toString(), "HTMLResults--generateText. --Error writeBytes: "+e, 1);
          throw e;
        }
        finally {
          try {
            if (htmlPage != null) {
                htmlPage.close();
            }

            if (dataInCustom != null) {
                dataInCustom.close();
            }
          } catch (FileNotFoundException e) {
                   Log.log(this.toString(), "HTMLResults--generateText. --Error FileNotFind: "+e, 1);
                   throw e;
          } catch (IOException e) {
                   Log.log(this.toString(), "HTMLResults--generateText. --Error close: "+e, 1);
                   throw e;
          } catch (NullPointerException e) {
                   Log.log(this.toString(), "HTMLResults--generateText. --Error FinalyError: "+e, 1);
                   throw e;
         }

        }

    }

    /**
     * Entry point: counts the raw lines and turns them into records at five lines each, then
     * writes pages for fileResult. simple and expanded give text pages, graph a graph page, raw
     * nothing, and any other value simple pages. Returns divid, cleared when the results fit
     * within dpi or the format is graph.
     */
    public boolean generatePage(String dataIn, String fileResult,
                                String templatePath, String outputPath, long dpi,
                                String label, String noResultsTemplatePath,
                                String rootMapping, boolean divid) throws IOException {
        // outputPath also names the no-results page that countRawResults writes when the raw file
        // has no lines before the terminator.
        resultCount = countRawResults(dataIn, outputPath, noResultsTemplatePath);
        // Integer division: 12 lines give 2 records. With 1 to 4 lines the result is 0, and
        // neither result pages nor a no-results page are written.
        resultCount = resultCount / 5L;
        if( fileResult.equalsIgnoreCase("raw"))
            resultCount = 0L;

        try {
            if (resultCount > 0L) {
                // Both writers read rawDataPath, so it must be set before either runs.
                rawDataPath = templatePath;
                if (fileResult.equalsIgnoreCase("simple")) {
                    writeTextPages(dataIn, fileResult, templatePath,
                                    outputPath, dpi, rootMapping, divid);
                }
                else if (fileResult.equalsIgnoreCase("expanded")) {
                    writeTextPages(dataIn, fileResult, templatePath,
                                    outputPath, dpi, rootMapping, divid);
                }
                else if (fileResult.equalsIgnoreCase("graph")) {
                    writeGraphPage(dataIn, fileResult, templatePath,
                                   outputPath, dpi, label, rootMapping);
                }
                 else
                 {
                    writeTextPages(dataIn, "simple", templatePath,
                        outputPath, dpi, rootMapping, divid);
                 }
            }
        }
        catch (IOException e) {
          Log.log(this.toString(), "HTMLResults--getPage. --Error page's generate: "+e, 1);
          throw e;
        }
        // Compared with the caller's dpi, not the adjusted page size, because writeTextPages
        // receives dpi by value.
        if( resultCount <= dpi) divid = false;
        if(fileResult.equalsIgnoreCase("graph"))
          divid = false;
        return divid;

    } // generatePage

    /**
     * Looks up a key in a whitespace-separated file. It returns the second token of the first line
     * whose first token equals whatValue, ignoring case. The key missing, a key without a value,
     * or an unreadable file all give an empty string. For example, a line color red with whatValue
     * COLOR gives red.
     */
    private String matchFormat(String fileResult, String whatValue) {

        String strCurr;
        String result = "";
        StringTokenizer stToken;
        RandomAccessFile dataIn2 = null;
        try {

            dataIn2 = new RandomAccessFile(fileResult, "r");
            while ( (strCurr = dataIn2.readLine()) != null) {
                stToken = new StringTokenizer(strCurr);
                if (stToken.countTokens() != 0) {

                    if (whatValue.equalsIgnoreCase(stToken.nextToken())) {
                        dataIn2.close();
                        if (stToken.hasMoreTokens()) {

                            return (stToken.nextToken()); // return next value.
                        }
                        else {
                            break;
                        }
                    }
                }
            }
            dataIn2.close();
        }
        catch (IOException e) {
          Log.log(this.toString(), "HTMLResults--matchFormat. --Error of readLine: "+e, 1);
        }
        return ("");
    }

    /*
     * Returns the number of lines in the raw data file; if it is empty,
     * writes a "no results" page and returns 0.
     */

    private int countRawResults(String dataIn, String fileResult,
                               String path) throws
        IOException {

        String str = "";
        String strForm = "";
        int count = 0;
        try {
			FileInputStream dataIn2 = new FileInputStream(dataIn);
			BufferedInputStream dataIn1 = new BufferedInputStream(dataIn2);
			DataInputStream dataInCustom2 = new DataInputStream(dataIn1);

			int	countLines = 0;

            // Counts lines up to the terminator or end of file; a non-zero count returns at once
            // and nothing is written.
            while ( (currentLine = dataInCustom2.readLine()) != null) {
				if(currentLine.equals(SEARCH_TERMINATOR)) break;
					countLines++;
			}

			if( countLines > 0 )  {
					dataInCustom2.close();
					return( countLines ) ;
			}


            // Reached only with no result lines: outputPath_000.htm is created and filled from the
            // no-results template, whose lines are copied without line breaks.
            str = fileResult + "_000.htm";
            DataOutputStream htmlPage = new DataOutputStream(new
                FileOutputStream(str));

            currentLine = "";
            boolean attachToRaw = false;
            // rawDataPath now names the no-results template.
            this.rawDataPath = path;
            File test = new File(this.rawDataPath);
            DataInputStream templateIn = null;
            if(test.exists())
            {
              if (test != null) {
                    test = null;
              }
              templateIn = new
                  DataInputStream(new
                  FileInputStream(this.rawDataPath));
              attachToRaw = true;
              while (attachToRaw==true &&
                  (currentLine = templateIn.readLine())!= null ) {
                  strForm = new StringBuffer(currentLine).toString();
                  try {
                          htmlPage.writeBytes(strForm.toString());
                  } catch (IOException e) {
                          Log.log(this.toString(), "HTMLResults--rawDataEmpty. --Writing on htmlPage: "+e, 1);
                  }
                  count += 1;
              } // while
            }// if test.exist
            if ( attachToRaw) {
              templateIn.close();
            }

            // count is the number of template lines, so a missing or one-line template gets the
            // built-in no-results markup, appended after any copied line.
            if (count <= 1) {
                try {
                    htmlPage.writeBytes(NO_RESULTS_HEAD.toString());
                    htmlPage.writeBytes(NO_RESULTS_BODY.toString());
                    htmlPage.writeBytes(NO_RESULTS_MESSAGE);
                    htmlPage.writeBytes(NO_RESULTS_NOTE.toString());
                    htmlPage.writeBytes(HTML_FOOTER.toString());
                } catch (IOException e) {
                    Log.log(this.toString(), "HTMLResults--rawDataEmpty. --Error htmlPage-writeBytes: "+e, 1);
                    throw e;
                }
            }

            if (dataInCustom2 != null) {
                dataInCustom2.close();
            }

            if (htmlPage != null) {
                htmlPage.close();
            }

            if (templateIn != null) {
                templateIn.close();
            }
            // Zero tells generatePage there are no records, so no result pages follow.
            return (0);
        }
        catch (IOException e) {
            Log.log(this.toString(), "HTMLResults--rawDataEmpty. --Error dataIn-readLine: "+e, 1);
            throw e;
        }
    }

   /**
    * Returns str from index on, or str unchanged when index is negative or past its length; an
    * index equal to the length gives an empty string. For example, index 5 on SIZE 2048 gives
    * 2048. A null str still throws, since only the index exception is caught.
    */
   static public String substringFrom(int index, String str) {

     String ret=str;
     try{
      ret=str.substring(index);
     }
     catch(StringIndexOutOfBoundsException e){}

     return ret;
   }

   /**
    * Escapes &, <, >, double and single quotes as entities so raw values can sit in element text
    * and quoted attributes; null gives an empty string. For example, a&b<c becomes a&amp;b&lt;c.
    */
   private static String escapeHtml(String text) {
     if (text == null) return "";
     StringBuffer sb = new StringBuffer(text.length());
     for (int i = 0; i < text.length(); i++) {
       char c = text.charAt(i);
       switch (c) {
         case '&': sb.append("&amp;"); break;
         case '<': sb.append("&lt;"); break;
         case '>': sb.append("&gt;"); break;
         case '"': sb.append("&quot;"); break;
         case '\'': sb.append("&#39;"); break;
         default: sb.append(c);
       }
     }
     return sb.toString();
   }

   static public String resolveFileUrl(String urls, String rootmapp) {

      String filestring = "file:///";
      String retUrl = urls;

	if (rootmapp == null || rootmapp.length() == 0) {
	    return retUrl;
      }

       if (retUrl.regionMatches(true, 0, filestring, 0, filestring.length())) {
	     retUrl = filestring + rootmapp + retUrl.substring(filestring.length());
      }

      return retUrl;
   }
}
