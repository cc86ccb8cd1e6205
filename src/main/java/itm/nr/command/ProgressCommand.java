package itm.nr.command;

import file.net.util.MutableInt;

import java.io.PrintStream;

class ProgressCommand
extends StatusCommands
implements Command {

/**
 * Create a new handler.
 * @param oStream Output stream for printing replies.
 **/
public ProgressCommand(PrintStream oStream) {
	super(oStream, 0);
}
/**
 * Executes this request. Check the status of the current
 * indexing process.
 */
public void execute(Request request) {
	this.request = request;
	printError("0 OK");
	MutableInt currEntry = new MutableInt(),total = new MutableInt();
	InversionThread.getLimits(currEntry,total);
	printReply("PROGRESS " + currEntry.value + " " + total.value);
	String msg = InversionThread.getLastError();
	if (msg.length() != 0) {
		printReply("EXCEPTION \"" + msg + "\"");
	}
	printEnd();
}
}
