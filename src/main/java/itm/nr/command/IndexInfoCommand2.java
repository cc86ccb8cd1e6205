/*
 * Takes an index name as the first argument and looks it up in DatabaseCatalog2. It answers OK
 * with one line of T or F, or 1 or 12 for a missing argument or an unknown index. Every path ends
 * with the end marker.
 */
package itm.nr.command;

import app.catalog.DatabaseCatalog2;
import app.catalog.IndexDatabase;
import file.net.util.ItemMissingException;

import java.io.PrintStream;
import java.util.Vector;

/**
 * Replies T when the saved field list of the named index is exclusive (FIELDS SAVE T), else F.
 */
class IndexInfoCommand2 extends ServerCommandBase implements Command {

  public IndexInfoCommand2(PrintStream ps) {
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
      printEnd();
      return;
    }
    IndexDatabase index = null;
    try {
      // An unknown name answers 12 and returns, so index is never null when the reply line is
      // built.
      index = DatabaseCatalog2.getInstance().getDatabase(indexName);
    } catch (ItemMissingException ime) {
      printError("12 No such NRindex");
      printEnd();
      return;
    }
    printError("0 OK");
    printReply(index.getFieldListForSearch().isExclusive() ? "T" : "F");
    printEnd();
  }
}
