package itm.nr.http;

import java.io.PrintStream;

/* NoResultsPage
**
**  Generates the HTML page when a search finds no documents. */
public class NoResultsPage implements HtmlConstants {

  /**
   * Writes the page and then closes out. It is part of the results response, whose HTTP header
   * has already gone out.
   */
  public NoResultsPage(PrintStream out) {
    out.println("<html>");
    out.println("<head><title>No results</title></head>");
    out.println("<body>");
    out.println("<h2>No Results</h2>");
    out.println("No documents matched your search. Try other or fewer terms.");
    out.println("<hr>");
    out.println("<p><bold><center><FONT COLOR=RED>No documents matched.</FONT></center></bold></p>");
    out.println("</body></html>");

    out.flush();
    out.close();
  }

}
