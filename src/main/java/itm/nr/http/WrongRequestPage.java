package itm.nr.http;

import java.io.PrintStream;

/* WrongRequestPage
**
**  Generates the HTML page when a search request lacks required form fields. */
public class WrongRequestPage implements HtmlConstants {

  /**
   * Writes the whole response, header and page, and then closes out.
   */
  public WrongRequestPage(PrintStream out) {
    byte[] header = HttpUtil.httpHeader("text/html", 0, "");
    out.write(header, 0, header.length);

    out.println("<html>");
    out.println("<head><title>Wrong request</title></head>");
    out.println("<body>");
    out.println("<h2>Wrong Request</h2>");
    out.println("The search request lacks required form fields: it needs a format, a method, a scope,");
    out.println("and terms or a field to search.");
    out.println("<hr>");
    out.println("<p><bold><center><FONT COLOR=RED>Unable to do a search.</FONT></center></bold></p>");
    out.println("</body></html>");

    out.flush();
    out.close();
  }

}
