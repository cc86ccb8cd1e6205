package itm.nr.command;

import app.catalog.IndexDatabase;
import file.net.util.ItemMissingException;

import java.io.PrintStream;

/**
 * Handler that replies with the active NRindex.
 */
class GetActiveIndexHandler extends IndexCommandSet implements Command {
  /**
   * Constructs an instance of this class.
   * @param output The output device.
   */
  public GetActiveIndexHandler(PrintStream output) {
    super(output, 0);
  }

  /**
   * Implements the Command interface - executes this command.
   * @param request The request from the client.
   */
  public void execute(Request request) {
    this.request = request;

    // OK is always sent, even when no reply line follows.
    printError(ResponseCodes.okResponse);

    try {
      IndexDatabase db = indexInstance.getDefault();
      String indexName = indexInstance.findName(db);
      // An empty name gives OK and END with no reply line, the same as no default index.
      if (indexName.length() > 0) {
        StringBuffer activeIndex = new StringBuffer();
        // The name is quoted so that a name with spaces stays one token, for example "my index".
        activeIndex.append("\"");
        activeIndex.append(indexName);
        activeIndex.append("\"");
        printReply(activeIndex.toString());
      }
    }
    catch (ItemMissingException err) {
      // no default NRindex: no reply line
    }

    printEnd();
  }
}
