/*
 * Removes an alternate server identified by host and port, answering with one response code.
 */
package itm.nr.command;

import app.catalog.FormatEntry;
import app.catalog.AlternateCatalog;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Handler that deletes an alternate server.
 */
class DeleteAlternateServerHandler extends IndexCommandHandler implements Command {

  public DeleteAlternateServerHandler(PrintStream output) {
    super(output, 0);
  }

  public void execute(Request request) {

    this.request = request;
    Vector args = this.request.getArguments();

    String host;
    int port;

    try {
      host = (String) args.elementAt(0);
      // Missing arguments and a non-numeric port such as "80x" both get code 1.
      port = Integer.parseInt((String) args.elementAt(1));
    }
    catch (ArrayIndexOutOfBoundsException err) {
      printError(ResponseCodes.syntaxErrorResponse);
      return;
    }
    catch (NumberFormatException err) {
      printError(ResponseCodes.syntaxErrorResponse);
      return;
    }

    // The entry carries only host and port, so these two are all the catalog gets to identify the
    // server.
    FormatEntry entry = new FormatEntry();
    entry.host = host;
    entry.port = port;

    try {
      AlternateCatalog.saveAlternate(entry, true);
    }
    catch (IOException err) {
      // A catalog IOException is answered with code 27.
      printError(ResponseCodes.unableToDeleteAlternateServerResponse);
      return;
    }

    printError(ResponseCodes.okResponse);
  }
}
