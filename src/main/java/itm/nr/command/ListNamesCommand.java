package itm.nr.command;

import java.io.PrintStream;
import java.util.Vector;

/** 
 * This class implements a command processor for listing
 * available NRindexes. The names are simply added to an output
 * stream.
 */
class ListNamesCommand extends IndexCommandSet implements Command {

    /**
     * Create a new ListNamesCommand instance.
     *
     *@param output output stream for writing results.
     */
    public ListNamesCommand (PrintStream output) {
	super(output, 0);
    }

    /**
     * Perform the actual command.
     *
     *@param request command request
     */
    public void execute (Request request) {
	this.request = request;
	printError("0 OK");
	Vector names = indexInstance.getNames();
	for (int count = 0; count < names.size(); count++) {
	    String name = (String)names.elementAt(count);
	    if (null != name && !name.startsWith("$")) {
		printReply("\"" + name + "\"");
	    }
	}
	printEnd();
    }
}
