package itm.nr.command;

import java.io.PrintStream;

/**
 * Blocks the request thread until the indexer returns to OFF.
 */
class WaitForIndexCommand extends CrawlerCommandHandler2 implements Command {

  public WaitForIndexCommand(PrintStream ps) {
    super(ps, 0);
  }

  public void execute(Request req) {

    request = req;
    if (invertState.getSetByWhich2() == invertState.OFF) {
	// Index not started; we must tell it to send a signal when done.
    	invertState.signalRequested = true;
      // Busy-waits with no sleep or sync, which depends on other threads clearing the flag.
      while (invertState.signalRequested) {
        }
      // unless the writer has already given the state back
      synchronized (invertState) {
        if (invertState.getSetByWhich2() != invertState.OFF)
          invertState.setCrawlerRunning2(false, invertState.NONE);
      }
      }
    // wait until the state is back to OFF
    while (invertState.getSetByWhich2() != invertState.OFF) {
      }
    // Index is done.
    printError("0 OK");
    if (invertState.isNrRunning()) {
        invertState.setCrawlerStop2(true);
        printInvertNext();
        errorCount = 0;
    } else {
        printInvertNextNext();
    }
    printEnd();
  }
}
