/*
 * Makes a built but unsearchable index available and ensures that some index is the default.
 */
package itm.nr.command;

import app.catalog.IndexDatabase;
import file.net.util.ItemMissingException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

class RefreshIndexCommand extends IndexCommandSet implements Command {

    public RefreshIndexCommand(PrintStream ps) {
        super(ps, 0);
    }

    public void execute(Request req) {
        Vector args;
        String indexName;
        IndexDatabase index;

        request = req;
        args = request.getArguments();
        try {
            // look for index name argument
            indexName = (String) args.elementAt(0);
        } catch (ArrayIndexOutOfBoundsException ignore) {
            // missing index name
            printError("1 Syntax Error");
            return;
        }
        try {
            index = indexInstance.getDatabase(indexName);
        } catch (ItemMissingException ime) {
            printError("12 No such NRindex");
            return;
        }

      // Only an index that is built and not yet searchable is changed; any other index gets a
      // plain "0 OK".
      if (index.isBuilt() && !index.isSearchable()) {
	try {
            index.setAvailable();
	    // getDefault serves only as a probe: when it throws ItemMissingException because no
	    // default exists, this index's catalog selects one.
	    indexInstance.getDefault();
        } catch (ItemMissingException e) {
            try {
		// If nothing was already the default, we want to do so.
  		indexInstance.selectDefault();
	    } catch (IOException e2) {
                // Ignore
  	    }
        } catch (IOException e) {
            // An IOException anywhere in this block stops the command with code 52 before OK is
            // sent.
            printError("52 Unable to update the state of the NRindex");
  	    return;
        }
      }
        printError("0 OK");
        return;
    }
}
