package itm.nr.command;

import java.io.PrintStream;

/**
 * Handler that marks NR as running the invert and tells the crawler to end.
 */
class StartInvertCrawlerHandler extends CrawlerCommandHandler2 implements Command {

  public StartInvertCrawlerHandler(PrintStream output) {
    super(output, 0);
  }

  public void execute(Request request) {
    this.request = request;

    // NR is marked running and the crawler is marked stopped before anything is printed, so a
    // following monitor request sees the new state.
    invertState.nrRunning = true;
    invertState.setCrawlerRunning2(false, CrawlerState.NONE);
    invertState.setCrawlerStop2(true);

    // The shared error count starts again from zero for this invert.
    CrawlerCommandHandler.errorCount = 0;
    printError(ResponseCodes.okResponse);
    printInvertNext();
    printEnd();
  }
}
