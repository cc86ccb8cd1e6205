/*
 * Groups the status commands. The one-argument constructor maps GET_STATUS, START, UPDATE and STOP
 * to handlers that all write to the same output. The two-argument constructor does not fill
 * handlers.
 */
package itm.nr.command;

import java.io.PrintStream;
import java.util.Hashtable;

public class StatusCommands extends CrawlerCommandHandler implements ErrorCodes {

    protected static InversionThread handler;
    private static final String statusKey = "GET_STATUS";

    public StatusCommands(PrintStream output) {
	super(output);
	handlers = new Hashtable();
	handlers.put(statusKey, new ProgressCommand(output));
	handlers.put("START", new IndexStartCommand(output));
	handlers.put("UPDATE", new StartIndexCommand(output));
	handlers.put("STOP", new InvertResetCommand(output));
    }

    public StatusCommands (PrintStream output, int key) {
	super(output);
    }

    // every request except the status query is allowed
    public boolean isAllowed (Request request) {
	// Compares the request's session id, not a command word, against GET_STATUS.
	return !request.getSessionId().equals(statusKey);
    }

}
