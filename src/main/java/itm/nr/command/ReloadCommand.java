/*
 * Closes the default index through indexInstance and replies OK, ignoring any exception thrown by
 * closeDefault.
 */
package itm.nr.command;

import java.io.PrintStream;

class ReloadCommand extends IndexCommandSet implements Command {

    public ReloadCommand (PrintStream output) {
	super(output, 0);
    }

    public void execute (Request request) {
	this.request = request;
	try {
	    indexInstance.closeDefault();
	}
	catch (Exception e) {}
	printError("0 OK");
    }
}
