/*
 * Looks up the NRindex named by the first argument and opens an output file in its directory, with
 * a name built from the URL in the second argument. It answers with a single response code and no
 * END line.
 */
package itm.nr.command;

import app.catalog.DatabaseCatalog2;
import app.catalog.IndexDatabase;
import file.net.util.ItemMissingException;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Handler that opens the selected stop term file for a URL.
 */
class CrawlerStopTermOpenHandler extends UrlCommand implements Command {

  public CrawlerStopTermOpenHandler(PrintStream output) {
    super( output, 0 );
  }

  public void execute(Request request) {
    this.request = request;
    Vector args = this.request.getArguments();
    String indexName;
    String url;
    DatabaseCatalog2 catalog;
    IndexDatabase db = null;

    try {
      indexName = (String) args.elementAt(0);
      url = (String) args.elementAt(1);
      catalog = null;
    } catch (ArrayIndexOutOfBoundsException err) {
      printError(ResponseCodes.syntaxErrorResponse);
      return;
    }

    try {
      catalog = DatabaseCatalog2.getInstance();
      // Only ItemMissingException is answered here, with code 12.
      db = catalog.getDatabase(indexName);
    } catch (ItemMissingException err) {
      printError(ResponseCodes.noSuchIndexResponse);
      return;
    }

    String directory = db.getDirectory();
    String outName = buildStopTermFileName(url, UrlCommand.stopTermSelectedOpenKey);

    try {
      // A failure to open is answered with code 37.
      openOutputFile(directory, outName);
    } catch (IOException err) {
      printError(ResponseCodes.unableToOpenUrlFileResponse);
      return;
    }

    printError(ResponseCodes.okResponse);
  }
}
