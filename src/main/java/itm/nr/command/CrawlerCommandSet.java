package itm.nr.command;

import java.io.PrintStream;
import java.util.Hashtable;

/**
 * Commands used by the crawler.
 */
public class CrawlerCommandSet extends CrawlerCommandHandler implements ErrorCodes {

  /**
   * Crawler command table with only GET registered.
   */
  public CrawlerCommandSet(PrintStream ps) {
    super(ps);
    handlers = new Hashtable();
    handlers.put("GET", new StatCommand(ps));
  }

  // used by the individual commands; registers no handlers
  public CrawlerCommandSet(PrintStream ps, int i) {
    super(ps);
  }
}
