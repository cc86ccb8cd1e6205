/*
 * Builds the configuration command table, mapping GET, SET and RELOAD to handler objects that all
 * write to the same PrintStream.
 */
package itm.nr.command;

import java.io.PrintStream;
import java.util.Hashtable;

public class ConfigCommandSet extends CrawlerCommandHandler {
  
  public ConfigCommandSet(PrintStream ps) {
    super(ps);
    // Each instance gets its own table, filled in by this constructor.
    handlers = new Hashtable();
    handlers.put("GET", new ListCommand2(ps));
    handlers.put("SET", new SetPropertyCommand(ps));
    handlers.put("RELOAD", new SavePropertiesCommand(ps));
  }

  // used by the individual commands; registers no handlers
  public ConfigCommandSet(PrintStream ps, int i) {
    super(ps);
  }

}
