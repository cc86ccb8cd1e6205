/*
 * Streams one crawler URL stop-term list of an index back to the client, one line at a time.
 * execute takes the index name and list name from the first two request arguments and resolves the
 * index through the catalog. It then opens the file that buildStopTermFileName names under the
 * index directory. "0 OK" is sent before any check, so an error code can follow it. Every exit
 * path ends the reply with printEnd.
 */
package itm.nr.command;

import app.catalog.DatabaseCatalog2;
import app.catalog.IndexDatabase;
import file.net.util.ItemMissingException;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

class AddCrawlerUrlsCommand extends CrawlerUrlCommands
		            implements Command {

  public AddCrawlerUrlsCommand(PrintStream ps) {
    super(ps, 0);
  }

  public void execute(Request req) {
    String urlString = null;
    String indexName = null;
    String listName = null;
    String rootName = null;
    IndexDatabase index = null;
    FileInputStream fis = null;
    DataInputStream dis = null;

    request = req;
    printError("0 OK");
    Vector args = request.getArguments();

    try {
      // elementAt throws when there are fewer than two arguments, and the catch turns that into a
      // syntax error.
      indexName = (String)args.elementAt(0);
      listName = (String)args.elementAt(1);
    } catch (ArrayIndexOutOfBoundsException ignore) {
	// missing index or list name
      printHandlerError("1 Syntax Error");
      printEnd();
      return;
      }

    try {
      // An argument that is present but null is also answered as a syntax error.
      if (indexName == null) {
        printHandlerError("1 Syntax Error");
        printEnd();
        return;
        }
      index = DatabaseCatalog2.getInstance().getDatabase(indexName);
    } catch (ItemMissingException ime) {
      printHandlerError("12 No such NRindex");
      printEnd();
      return;
      }

    rootName = index.getDirectory();
    String pathName = buildStopTermFileName(listName, "Crawler_Url_StopTerm_List");

    try {
      // The list file sits directly in the index directory; a missing file is reported as "58
      // Empty File".
      fis = new FileInputStream(rootName + File.separator + pathName);
      dis = new DataInputStream (fis);
    } catch (FileNotFoundException e) {
      printHandlerError("58 Empty File");
      printEnd();
      return;
    }

    try {
      while (true) {
        try {
          urlString = dis.readLine();
        } catch (IOException e) {
          // Treat a read error as the end of the file
          urlString = null;
        }
        if (urlString == null) {
          printEnd();
          return;
        }
        // Each line goes out as it is read, so the client sees the list in file order.
        printLine(urlString);
      }
    } finally {
      // Close the input file
      try {
        // This runs on the normal return at end of file, so the file is closed whenever it was
        // opened.
        fis.close();
      } catch (IOException e) {
        // Ignore
      }
    }
  }
}
