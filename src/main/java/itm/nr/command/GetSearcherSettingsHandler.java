package itm.nr.command;

import file.net.util.ItemMissingException;
import app.catalog.IndexDatabase;

import java.io.PrintStream;
import java.util.Vector;

/**
 * Handler that replies with the searcher settings of an NRindex.
 */
class GetSearcherSettingsHandler extends IndexCommandSet implements Command {
  /**
   * Constructs an instance of this class.
   * @param output The output device.
   */
  public GetSearcherSettingsHandler(PrintStream output) {
    // The zero is passed on unchanged to IndexCommandSet, whose meaning for it is not shown here.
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
    IndexDatabase db = null;

    try {
      indexName = (String) args.elementAt(0);
    }
    catch (ArrayIndexOutOfBoundsException err) {
      printError(ResponseCodes.syntaxErrorResponse);
      printEnd();
      return;
    }

    // try the dollar form of the name first, then the name as given
    try {
      // A failure of either the dollar form or its lookup falls through to the plain name, so any
      // exception here means retry, not error.
      String dollarName = indexInstance.dollarName(indexName);
      db = indexInstance.getDatabase(dollarName);
    }
    catch (Exception ex) {
      try {
        db = indexInstance.getDatabase(indexName);
      }
      catch (ItemMissingException err) {
        printError(ResponseCodes.noSuchIndexResponse);
        printEnd();
        return;
      }
    }

    // The OK line goes out before the settings, so the client reads the code first, then one reply
    // line, then END.
    printError(ResponseCodes.okResponse);

    String settings = db.getSearcherSettings();
    printReply(settings);
    printEnd();
  }
}
