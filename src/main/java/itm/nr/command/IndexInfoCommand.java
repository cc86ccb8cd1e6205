/*
 * Lists the search fields of an index. After resolving the index named in the first argument, it
 * sends "0 OK" and then each key of the index's search field list as a quoted reply through
 * sendKeys.
 */
package itm.nr.command;

import app.catalog.DatabaseCatalog2;
import app.catalog.IndexDatabase;
import file.net.util.FieldProperties;
import file.net.util.ItemMissingException;
import java.io.PrintStream;
import java.util.Vector;

class IndexInfoCommand extends ServerCommandBase implements Command {

  public IndexInfoCommand(PrintStream ps) {
    super(ps, 0);
  }

  public void execute(Request req) {
    request = req;
    Vector args = request.getArguments();
    String indexName;
    FieldProperties fl;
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
      index = DatabaseCatalog2.getInstance().getDatabase(indexName);
    } catch (ItemMissingException ime) {
      printError("12 No such NRindex");
      printEnd();
      return;
      }
    printError("0 OK");
    fl = index.getFieldListForSearch();
    // sendKeys sends nothing for a null list, so the reply is then just OK and the end marker.
    sendKeys(fl);
    printEnd();
    }
}
