/*
 * Starts writing an index's stop-term file by calling beginWrite with the index directory resolved
 * from the first argument. The single status line is 1 for a missing argument, 12 for an unknown
 * index, 15 if beginWrite fails, and otherwise "0 OK".
 */
package itm.nr.command;

import app.catalog.DatabaseCatalog2;
import app.catalog.IndexDatabase;
import file.net.util.ItemMissingException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

class LoadStopTermsCommand extends StopWordCommands implements Command {

  public LoadStopTermsCommand(PrintStream ps) {
    super(ps, 0);
  }

  public void execute(Request req) {
    request = req;
    Vector args = request.getArguments();
    String indexName;
    try {
      indexName = (String)args.elementAt(0);
    } catch (ArrayIndexOutOfBoundsException ignore) {
      // missing index name
      printError("1 Syntax Error");
      return;
    }
    
    IndexDatabase index = null;
    try {
      index = DatabaseCatalog2.getInstance().getDatabase(indexName);
    } catch (ItemMissingException ime) {
      printError("12 No such NRindex");
      return;
    }

    String rootName = index.getDirectory();

    try {
      beginWrite(rootName);
    } catch (IOException e) {
      printError("15 Unable to open stop term file");
      return;
    }

    printError("0 OK");
  }
}
