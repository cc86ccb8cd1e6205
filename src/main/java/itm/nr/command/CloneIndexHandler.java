package itm.nr.command;

import app.catalog.IndexDatabase;
import file.net.util.ItemMissingException;
import file.net.util.ItemNotFoundException;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Handler that clones an NRindex under a new name.
 */
class CloneIndexHandler extends IndexCommandSet implements Command {
  /**
   * Constructs an instance of this class.
   * @param output The output device.
   */
  public CloneIndexHandler(PrintStream output) {
    super(output, 0);
  }

  /**
   * Implements the Command interface - executes this command.
   * @param request The request from the client.
   */
  public void execute(Request request) {
    this.request = request;
    Vector args = this.request.getArguments();
    String indexName;
    String newIndexName;
    IndexDatabase db = null;

    try {
      indexName = (String) args.elementAt(0);
      newIndexName = (String) args.elementAt(1);
    }
    catch (ArrayIndexOutOfBoundsException err) {
      printError(ResponseCodes.syntaxErrorResponse);
      return;
    }

    try {
      db = indexInstance.getDatabase(indexName);
    }
    catch (ItemMissingException err) {
      printError(ResponseCodes.noSuchIndexResponse);
      return;
    }

    // An index that is being inverted cannot be cloned.
    if (db.isInverting()) {
      printError(ResponseCodes.cannotCloneIndexingResponse);
      return;
    }

    try {
      // Finding the new name means the clone target is taken; only ItemMissingException lets the
      // clone go ahead.
      indexInstance.getDatabase(newIndexName);
      printError(ResponseCodes.indexExistsResponse);
      return;
    }
    catch (ItemMissingException err) {
      // all is well, continue
    }

    try
    {
      indexInstance.copyDatabase(db, newIndexName);
    }
    catch (IOException err) {
      // A failed clone may have left a partly made database and schedule entries, so both are
      // removed before the error is sent.
      try {
        indexInstance.removeDatabase(newIndexName);
        // If removeDatabase throws ItemNotFoundException, this line is skipped and scheduler
        // entries for the name stay.
        Scheduler.removeEntriesFor(newIndexName);
      }
      catch (ItemNotFoundException err1) {
        // nothing to do
      }
      printError(ResponseCodes.unableToCreateIndexResponse);
      return;
    }

    printError(ResponseCodes.okResponse);
  }
}
