package itm.nr.command;

import java.io.PrintStream;
import java.util.Date;

/**
 * SCHEDULE GET_TIME: replies the server's current time in the scheduler's date form.
 */
class ExpireTimeCommand extends ServerCommandHandler implements Command {

  public ExpireTimeCommand(PrintStream ps) {
    super(ps, 0);
  }

  public void execute(Request req) {
    request = req;
    printError("0 OK");
    printReply(DateUtil.formatDate(new Date()));
    printEnd();
  }
}
