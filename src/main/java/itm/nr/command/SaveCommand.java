/*
 * Stores the pending field list built by the NEW commands into the current index, with the
 * exclusive flag taken from the first argument.
 */
package itm.nr.command;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

class SaveCommand extends ServerCommandBase implements Command {

  public SaveCommand(PrintStream ps) {
    super(ps, 0);
  }

  public void execute(Request req) {
    request = req;
    Vector args = request.getArguments();
    String exclusiveString;
    boolean exclusive = false;
    try {
      exclusiveString = (String)args.elementAt(0);
      // Only the exact string "T" sets exclusive; any other value saves the list as non-exclusive.
      if (exclusiveString.equals("T")) {
        exclusive = true;
 	}
    } catch (ArrayIndexOutOfBoundsException ignore) {
	// missing exclusive flag
      printError("1 Syntax Error");
      return;
      }
  
    try {
      // saveFields does nothing when no index is current, and it applies the flag only when lines
      // were appended.
      saveFields(exclusive);
    } catch (IOException e) {
      printError("51 Unable to save fields");
      return;
    }

    printError("0 OK");
  }
}
