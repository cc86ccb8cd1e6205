/*
 * Writes a complete error response for a rejected search query to the given stream: the header
 * bytes from HttpUtil.httpHeader, then a fixed HTML page. The constructor does all the work and
 * keeps no state.
 */
package itm.nr.http;

import java.io.PrintStream;

/* InvalidQueryPage
**
**  Generates the HTML page when an invalid query is detected. */
public class InvalidQueryPage implements HtmlConstants {

  public InvalidQueryPage(PrintStream out) {
    // The header goes out as raw bytes before any println text, so it comes before the HTML body
    // in the same stream.
    byte[] header = HttpUtil.httpHeader("text/html", 0, "");
    out.write(header, 0, header.length);

    out.println("<html>");
    out.println("<head><title>Sample Finder - Invalid query</title></head>");
    out.println("<body>");
    out.println("<h2>Invalid Query</h2>");
    out.println("Please check that your entry contains terms for searching and not ");
    out.println("Boolean operators only.  If all appears correct and you continue to get an ");
    out.println("error, you should contact the site administrator.");
    out.println("<hr>"); 
    out.println("<p><bold><center>");
    
    out.println(" <FONT COLOR=RED>Unable to do a search.</FONT>");
    out.println("</center></bold></p>");
    
    out.println("<CENTER><BR><TABLE BORDER=0><TR><TD align=center>");
    out.println("<FONT SIZE=2 COLOR=\"#000080\" FACE=\"ARIAL,HELVETICA\">Thank you for searching with <FONT SIZE=3 COLOR=\"#004080\" FACE=\"ARIAL,HELVETICA\"><A HREF=\"http://www.finder.example\"><B>Sample Finder</B></A></FONT>");
    out.println("</FONT><BR>");
    out.println("<FONT SIZE=2 COLOR=\"#400080\" FACE=\"ARIAL,HELVETICA\"><BR>Sample Software Co.");
    out.println("<BR>Corp. &copy;2002<BR>");
    out.println("<FONT SIZE=3><B>......................</B></FONT>");
    out.println("</FONT></TD></TR></TABLE></CENTER>");
    out.println("</body></html>");
                                  
    // Flushing first sends any buffered page text. Closing the PrintStream also closes the stream
    // it wraps, so the caller cannot write to it after this constructor returns.
    out.flush();
    out.close();
    
    return;

  }

}
