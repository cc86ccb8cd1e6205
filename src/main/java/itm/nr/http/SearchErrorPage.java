package itm.nr.http;

import java.io.PrintStream;

/* SearchErrorPage
**
**  Generates the HTML page when the search itself fails. */
public class SearchErrorPage implements HtmlConstants {

  /**
   * Writes the whole response, header and page, and then closes out.
   */
  public SearchErrorPage(PrintStream out) {
    byte[] header = HttpUtil.httpHeader("text/html", 0, "");
    out.write(header, 0, header.length);

    out.println("<html>");
    out.println("<head><title>Search error</title></head>");
    out.println("<body>");
    out.println("<h2>Search Error</h2>");
    out.println("An error occurred during the search. If it persists, you should contact the site");
    out.println("administrator.");
    out.println("<hr>");
    out.println("<p><bold><center><FONT COLOR=RED>The search did not complete.</FONT></center></bold></p>");
    out.println("</body></html>");

    out.flush();
    out.close();
  }

}
