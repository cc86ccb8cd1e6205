/*
 * Writes a fixed HTML page confirming that the highlighting preferences are set, headed by the
 * bytes from HttpUtil.httpHeader, to the given output stream.
 */
package itm.nr.http;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/* Writes the page confirming that the highlighting preferences are set */

public class PreferencesPage {

  public PreferencesPage(OutputStream output) throws IOException {

    // Wrapping the raw stream lets the header bytes and the println text share one PrintStream, so
    // they reach the output in the order written.
    PrintStream out = new PrintStream(output);

    // This write(byte[]) call is declared to throw IOException, so the constructor has to declare
    // it as well.
    out.write(HttpUtil.httpHeader("text/html",0,""));
 
    out.println("</HTML><HTML><HEAD><TITLE>Highlighting Preferences</TITLE></HEAD>");
    out.println("<BODY BGCOLOR=\"white\" TEXT=\"#004080\">");
    out.println("<CENTER>");
    out.println("<BR><BR>");
    out.println("<FONT SIZE=3 FACE=\"Helvetica,Arial\">");
    out.println("<B>");
    out.println("Search This CD");
    out.println("<BR>using<BR>");
    out.println("<FONT COLOR=\"#FF0000\">");
    out.println("Search Terms Highlighting");
    out.println("<BR><BR><BR>");
    out.println("Thank you! Your preferences are set.<BR><BR></FONT>");
    out.println("<hr width=30%>");
    out.println("<A HREF=\"http://www.locator.example\" target=_blank>");
    out.println("<IMG SRC=\"http://localhost:6015/sm_nr.gif\" WIDTH=100 HEIGHT=34 BORDER=0></A>");
    out.println("<hr width=30%>");
    out.println("<FONT SIZE=-1>");
    out.println("<A HREF=\"http://www.locator.example\" target=_blank>Search Technology</A> provided by Example Locator v.2.3 </FONT></FONT>");
    out.println("</CENTER>");
    out.println("</BODY>");
    out.println("</HTML>");

    // Closing the PrintStream also closes the wrapped output stream, so nothing more can be sent
    // on it.
    out.flush();
    out.close();

    return;

  }

}
