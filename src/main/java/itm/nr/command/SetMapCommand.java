/*
 * Takes a URL and a directory from the request, checks the directory, stores the pair with
 * putMapEntry and replies with a numbered status line.
 */
package itm.nr.command;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Maps a URL to a directory in the map file opened by NEW_MAP.
 */
class SetMapCommand extends MapCommandHandler implements Command {

  public SetMapCommand(PrintStream output) {
    super(output, 0);
  }

  public void execute(Request req) {
    request = req;
    Vector args = request.getArguments();
    String url;
    String dir;
    try {
      url = (String) args.elementAt(0);
      dir = (String) args.elementAt(1);
    } catch (ArrayIndexOutOfBoundsException e) {
      printError("1 Syntax Error");
      return;
    }
    // The check runs before anything is written, so a path that is missing or names a plain file
    // never reaches the map file.
    if (!new File(dir).isDirectory()) {
      printError(errInvalidDirectory);
      return;
    }
    try {
      putMapEntry(url, dir);
    } catch (IOException e) {
      printError(errSetMap);
      return;
    }
    printError("0 OK");
  }
}
