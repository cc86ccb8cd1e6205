/*
 * Looks up the named index in the DatabaseCatalog2 instance and prints the stop terms from
 * StopWord.lst in that index's directory as reply lines. A missing argument gets code 1 and an
 * unknown index gets code 12.
 */
package itm.nr.command;

import app.catalog.DatabaseCatalog2;
import app.catalog.IndexDatabase;
import file.net.util.ItemMissingException;

import java.io.File;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Lists the stop terms of the named index.
 */
class StopWordCommand extends StopWordCommands implements Command {

  public StopWordCommand(PrintStream ps) {
    super(ps, 0);
  }

  public void execute(Request req) {
    request = req;
    Vector args = request.getArguments();
    String indexName;
    try {
      indexName = (String)args.elementAt(0);
    } catch (ArrayIndexOutOfBoundsException ignore) {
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

    // The order is fixed: the status line, then the lines that loadStopWordFile prints, then the
    // end marker.
    printError("0 OK");
    loadStopWordFile(index.getDirectory() + File.separator + "StopWord.lst");
    printEnd();
  }
}
