/*
 * Resolves the first argument to an index and opens the file list named FILE_LIST_INT in that
 * index's directory. It answers one status line: 1, 12, 37 or 0 OK.
 */
package itm.nr.command;

import app.catalog.DatabaseCatalog2;
import app.catalog.IndexDatabase;
import file.net.util.ItemMissingException;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Opens a new URL list (FileList.int) in the named index's directory.
 */
class IndexLoadCommand extends UrlCommand implements Command {

  public IndexLoadCommand(PrintStream ps) {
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

    try {
      // listFileName is set before the call so that openFileList uses this name. It stays set even
      // if the open then fails with 37.
      listFileName = FILE_LIST_INT;
      openFileList(index.getDirectory());
    } catch (IOException e) {
      printError("37 Unable to open URL file");
      return;
    }

    printError("0 OK");
  }
}
