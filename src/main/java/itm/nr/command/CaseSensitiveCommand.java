package itm.nr.command;

import app.search.SearchState;

import java.io.PrintStream;

/**
 * Switches the shared search state back to active, which affects all clients.
 */
class CaseSensitiveCommand extends IndexToggleCommands implements Command {

  public CaseSensitiveCommand(PrintStream ps) {
    super(ps, 0);
  }

  public void execute(Request req) {
    request = req;

    SearchState.getInstance().setActive(true);
    printError("0 OK");
  }
}
