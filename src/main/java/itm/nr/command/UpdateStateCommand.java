/*
 * Marks a searchable index complete. When that index is the default, it closes the default around
 * the change and selects it again afterwards.
 */
package itm.nr.command;

import app.catalog.IndexDatabase;
import file.net.util.ItemMissingException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

class UpdateStateCommand extends IndexCommandSet implements Command {

  public UpdateStateCommand(PrintStream ps) {
    super(ps, 0);
  }

  public void execute(Request req) {
    Vector args;
    String indexName;
    IndexDatabase index;
    boolean wasDefault;

    request = req;
    args = request.getArguments();
    try {
	// look for index name argument
      indexName = (String)args.elementAt(0);
    } catch (ArrayIndexOutOfBoundsException ignore) {
	// missing index name
      printError("1 Syntax Error");
      return;
      }
    try {
      // An unknown index is not an error here, and the reply is OK.
      index = indexInstance.getDatabase(indexName);
    } catch (ItemMissingException ime) {
	// nothing to do; index cannot be setup
      printError("0 OK");
      return;
      }
    if (!index.isSearchable()) {
	// nothing to do
      printError("0 OK");
      return;
      }
    try {
        // The assignment records whether this index was the default, which the finally block uses
        // to restore it.
        if (wasDefault = index.isDefault()) {
            indexInstance.closeDefault();
        }
        try {
            index.setComplete();
        } finally {
            if (wasDefault) {
                indexInstance.selectDefault();
            }
        }
    } catch (IOException e) {
        printError("52 Unable to update the state of the NRindex");
        return;
    }
    printError("0 OK");
    return;
  }

}
