/*
 * Replies OK, then whatever importMapFile writes for etc/Ext.lst, then the end marker.
 */
package itm.nr.command;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Lists the default extension to parser mapping, etc/Ext.lst.
 */
class ExtListLoadCommand extends MapCommandHandler implements Command {

  public ExtListLoadCommand(PrintStream output) {
    super(output, 0);
  }

  public void execute(Request request) {
    this.request = request;
    printError("0 OK");
    try {
      // A read error is swallowed, so the client still sees OK and the end marker.
      importMapFile("etc" + File.separator + "Ext.lst");
    } catch (IOException e) {}
    printEnd();
  }
}
