/*
 * Sets the shared SearchState inactive and then replies "0 OK"; unlike the status command, it
 * sends no printEnd.
 */
package itm.nr.command;

import app.search.SearchState;
import java.io.PrintStream;

class DisableCaseSensitiveCommand extends IndexToggleCommands implements Command {

  public DisableCaseSensitiveCommand(PrintStream ps) {
    super(ps, 0);
  }

  public void execute(Request req) {
    request = req;

    SearchState.getInstance().setActive(false);
    printError("0 OK");
  }
}
