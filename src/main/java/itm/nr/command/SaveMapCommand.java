/*
 * Writes the map file, replying 35 if saveMapFile throws an IOException and 0 OK otherwise.
 */
package itm.nr.command;

import java.io.IOException;
import java.io.PrintStream;

/**
 *
 * Map command class.
 *
 */

class SaveMapCommand extends MapCommandHandler implements Command{
    
  public SaveMapCommand(PrintStream output) {
    super(output, 0);
  }
    
  public void execute(Request req) {
    request=req;

    // try to write map file
    try {
      saveMapFile();
    }
    catch (IOException e) {
      printError("35 Unable to save map");
      return;
    }
    
    printError("0 OK");
  }
}
