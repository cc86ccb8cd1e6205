/*
 * Answers every request with the single OK response line, reading no arguments and changing no
 * state.
 */
package itm.nr.command;

import java.io.PrintStream;

/**
 * Handler that only replies OK.
 */
class NoOpHandler extends AdminCommand implements Command {

  public NoOpHandler(PrintStream output) {
    super(output, "");
  }

  public void execute(Request request) {
    this.request = request;

    printError(ResponseCodes.okResponse);
  }
}
