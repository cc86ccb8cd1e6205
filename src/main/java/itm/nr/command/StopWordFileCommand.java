/*
 * Loads the stop word list from etc/StopWord.lst, a relative path resolved against the working
 * directory, between "0 OK" and printEnd.
 */
package itm.nr.command;

import java.io.File;
import java.io.PrintStream;

class StopWordFileCommand extends StopWordCommands implements Command {

  public StopWordFileCommand(PrintStream ps) {
    super(ps, 0);
  }

  public void execute(Request req) {
    request = req;

    printError("0 OK");
    String pathName = "etc" + File.separator + "StopWord.lst"; 
    loadStopWordFile(pathName);
    printEnd();
  }
}
