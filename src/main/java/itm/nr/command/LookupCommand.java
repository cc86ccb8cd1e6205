/*
 * Looks up the help text for the keyword in the first argument and replies "0 OK", followed by
 * that text when there is any.
 */
package itm.nr.command;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

class LookupCommand extends HelpCommand implements Command {

  public LookupCommand(PrintStream ps) {
    super(ps, 0);
  }

  public void execute(Request req) {
    String helpText = null;
    request = req;
    Vector args = request.getArguments();
    String keyword;
    try {
      keyword = (String)args.elementAt(0);
    } catch (ArrayIndexOutOfBoundsException ignore) {
      	// missing keyword
      printError("1 Syntax Error");
      printEnd();
      return;
      }

    try {
      // An IOException leaves helpText null, so the client gets OK with no text line.
      helpText = getHelpText(keyword);
    } catch (IOException e) {
      // Ignore
    }

    printError("0 OK");
    if (null != helpText) {
      printReply(helpText);
    }
    printEnd();
  } 
}
