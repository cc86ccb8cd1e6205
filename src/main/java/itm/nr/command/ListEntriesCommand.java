package itm.nr.command;

import java.io.PrintStream;
import java.util.Vector;

/**
 * SCHEDULE GET: lists the scheduled entries, each as date, repeat kind, index and line.
 */
class ListEntriesCommand extends ServerCommandHandler implements Command {

  public ListEntriesCommand(PrintStream ps) {
    super(ps, 0);
  }

  public void execute(Request req) {
    request = req;
    printError("0 OK");
    Vector entries = (Vector) Scheduler.getEntries().clone();
    for (int count = 0; count < entries.size(); count++) {
      ScheduleEntry entry = (ScheduleEntry) entries.elementAt(count);
      printReply(DateUtil.formatDate(entry.date) + " " + entry.priority + " \"" + entry.url + "\" " + entry.label);
    }
    printEnd();
  }
}
