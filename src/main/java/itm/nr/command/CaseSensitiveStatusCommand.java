/*
 * Reports whether the shared SearchState is active by replying "0 OK", then "T" or "F", and closes
 * the reply with printEnd.
 */
package itm.nr.command;

import app.search.SearchState;
import java.io.PrintStream;

class CaseSensitiveStatusCommand extends IndexToggleCommands implements Command {

  public CaseSensitiveStatusCommand(PrintStream ps) {
    super(ps, 0);
  }

  public void execute(Request req) {
    request = req;

    printError("0 OK");
    if (SearchState.getInstance().isActive()) {
      printReply("T");
    } else {
      printReply("F");
    }
    printEnd();
  }
}
