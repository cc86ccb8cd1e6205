package itm.nr.command;

import java.io.PrintStream;
import java.util.Hashtable;

/**
 * Command table for the CRAWLER_GET requests of a crawler client: its synchronous and
 * asynchronous sessions get no reply.
 */
public class CrawlerCommandSet2 extends CrawlerCommandHandler {

  public CrawlerCommandSet2(PrintStream ps) {
    super(ps);
    handlers = new Hashtable();
    handlers.put(syncPrefix, new NoopCommand(ps));
    handlers.put(asyncPrefix, new NoopCommand(ps));
  }

  // used by the individual commands; registers no handlers
  public CrawlerCommandSet2(PrintStream ps, int i) {
    super(ps);
  }
}
