/*
 * Opens the extensions file of an index by passing the index directory, resolved from the first
 * request argument, to openExtFile. Each outcome is a single status line, and no path here calls
 * printEnd.
 */
package itm.nr.command;

import app.catalog.DatabaseCatalog2;
import app.catalog.IndexDatabase;
import file.net.util.ItemMissingException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

class LoadExtensionsCommand extends MapCommandHandler implements Command {

  public LoadExtensionsCommand(PrintStream ps) {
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
      // Any IOException from opening is reported as code 42, and "0 OK" is sent only after the
      // open succeeded.
      openExtFile(rootName);
    } catch (IOException e) {
      printError("42 Unable to open extensions file");
      return;
    }

    printError("0 OK");
  }

} // Class LoadExtensionsCommand
