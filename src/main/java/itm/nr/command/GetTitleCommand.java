/*
 * Returns an index's comment as one quoted reply. The name in the first argument is first mapped
 * through dollarName, and the plain name is used as a fallback.
 */
package itm.nr.command;

import app.catalog.IndexDatabase;
import file.net.util.ItemMissingException;
import java.io.PrintStream;
import java.util.Vector;

class GetTitleCommand extends IndexCommandSet implements Command {

  public GetTitleCommand(PrintStream ps) {
    super(ps, 0);
  }

  public void execute(Request req) {
    request = req;
    Vector args = request.getArguments();
    String indexName;
    try {
      indexName = (String)args.elementAt(0);
    } catch (ArrayIndexOutOfBoundsException ignore) {
      // missing index name, so we call printEnd() here.
      printError("1 Syntax Error");
      printEnd();
      return;
      }
    IndexDatabase index = null;
    try {
	// check if we need to map it to another name
      String dName = indexInstance.dollarName(indexName);
      index = indexInstance.getDatabase(dName);
    } catch (Exception e) {
      try {
        index = indexInstance.getDatabase(indexName);
      } catch (ItemMissingException ime) {
        printError("12 No such NRindex");
        printEnd();
        return;
        }
    }
    printError("0 OK");
    String comment = index.getComment();
    // A null comment gives "0 OK" with no reply line before printEnd.
    if (null != comment) {
      printReply("\"" + comment + "\"");
    }
    printEnd();
    }
}
