/*
 * Queues a command for later execution. The arguments are a date, a priority and an index name.
 * The rest of the raw line, from the second protocol token on, is handed to Scheduler.addEntry
 * together with them.
 */
package itm.nr.command;

import app.catalog.DatabaseCatalog2;
import file.net.util.ItemMissingException;
import java.io.PrintStream;
import java.util.Date;
import java.util.Vector;

class ScheduleCommand extends ServerCommandHandler implements Command {

  public ScheduleCommand(PrintStream ps) {
    super(ps, 0);
  }

  public void execute(Request req) {
    Date scheduledTime;
    String indexName;
    int priority;
    int rewriteIndex;

    request = req;
    Vector args = request.getArguments();
    try {
      // Any parse failure, including a bad date or priority or a missing field, is answered as a
      // syntax error.
      scheduledTime = DateUtil.parseDate((String)args.elementAt(0));
      priority = Integer.parseInt((String)args.elementAt(1));
      indexName = (String)args.elementAt(2);
    } catch (Exception e) {
	// missing field
      printError("1 Syntax Error");
      return;
      }
    // An index name of length 0 or 1 skips the catalog check.
    if (indexName.length() > 1) {
	// non-blank index name
      try {
        DatabaseCatalog2.getInstance().getDatabase(indexName);
      } catch (ItemMissingException ime) {
        printError("12 No such NRindex");
        return;
        }
      }
    if (!ScheduleEntry.isValidPriority(priority)) {
      printError("1 Syntax Error");
      return;
    }
    String cmd = request.getRawLine();
    // Drop the date, priority, and index fields.
    String version = Request.getVersion();
    // The search starts after the leading protocol token, so it finds the start of the embedded
    // command. In "NRCP/1.0 idx s1 D 3 x NRCP/1.0 x s2 ARG", cmd becomes "NRCP/1.0 x s2 ARG".
    rewriteIndex = cmd.indexOf(version, version.length());
    if (0 > rewriteIndex) {
      printError("1 Syntax Error");
      return;
    }
    cmd = cmd.substring(rewriteIndex);
    Date now = new Date();
    // A time that is already past is rejected with 31, and nothing is queued.
    if (now.after(scheduledTime)) {
      // Specified date and time are in the past.
      printError("31 Specified time has passed");
      return;
    }
    Scheduler.addEntry(scheduledTime, cmd, priority, indexName);
    printError("0 OK");
  }
}
