/*
 * Accepts any request and writes nothing to the client, not even a status line.
 */
package itm.nr.command;

import java.io.PrintStream;

class NoopCommand extends CrawlerCommandSet2 implements Command {
  public NoopCommand(PrintStream ps) {
    super(ps, 0);
  }

  public void execute(Request req) {
    return; // do nothing
  }
}
