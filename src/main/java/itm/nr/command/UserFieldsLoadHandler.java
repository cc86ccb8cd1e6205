/*
 * Opens the user-defined fields file of the NRindex named by the first argument. The file name is
 * built from the second argument. The name is checked and stored in a shared static field before
 * the file is opened, and one response code is the only reply.
 */
package itm.nr.command;

import app.catalog.DatabaseCatalog2;
import app.catalog.IndexDatabase;
import file.net.util.ItemMissingException;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Handler that opens the user-defined fields file of an NRindex.
 */
class UserFieldsLoadHandler extends UserFieldsCommandBase implements Command {

  public UserFieldsLoadHandler(PrintStream output) {
    super(output, 0);
  }

  public void execute(Request request) {
    this.request = request;
    Vector args = this.request.getArguments();
    String indexName;
    String prefix;
    DatabaseCatalog2 catalog;
    IndexDatabase db = null;

    try {
      indexName = (String) args.elementAt(0);
      prefix = (String) args.elementAt(1);
      catalog = null;
    } catch (ArrayIndexOutOfBoundsException err) {
      printError(ResponseCodes.syntaxErrorResponse);
      return;
    }

    try {
      catalog = DatabaseCatalog2.getInstance();
      db = catalog.getDatabase(indexName);
    } catch (ItemMissingException err) {
      printError(ResponseCodes.noSuchIndexResponse);
      return;
    }

    String directory = db.getDirectory();

    // For a prefix "Doc" the name is "DocEntries.usr".
    String usrName = prefix + "Entries.usr";
    // File.getName keeps only the last path component. A prefix holding a separator, such as
    // "../x", therefore gives a different result and is refused with code 55 before anything is
    // opened.
    if (!new File(usrName).getName().equals(usrName)) {
      printError(ResponseCodes.unableToOpenUserFieldsFileResponse);
      return;
    }

    // The name stays in this shared field even if the open below fails.
    UserFieldsCommandBase.usrFileName = usrName;

    try {
      openTempFile(directory);
    } catch (IOException err) {
      printError(ResponseCodes.unableToOpenUserFieldsFileResponse);
      return;
    }

     printError(ResponseCodes.okResponse);
  }
}
