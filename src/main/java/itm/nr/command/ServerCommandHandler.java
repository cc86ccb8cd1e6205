package itm.nr.command;

import java.io.PrintStream;
import java.util.Hashtable;

/**
 *
 * Parent class for scheduler command handlers.
 *
 */
public class ServerCommandHandler extends CrawlerCommandHandler {
    
  public ServerCommandHandler(PrintStream output) {
    super(output);

    // load hashtable
    handlers=new Hashtable();

    handlers.put("GET",          new ListEntriesCommand(output));
    handlers.put("SET",          new ScheduleCommand(output));
    handlers.put("DELETE",          new SetScheduleCommand(output));
    handlers.put("GET_TIME",          new ExpireTimeCommand(output));
  }

  // constructor for subclasses that do not need the handler table
  public ServerCommandHandler(PrintStream output, int unused) {
    super(output);
  }
}
