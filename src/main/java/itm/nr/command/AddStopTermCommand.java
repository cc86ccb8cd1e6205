package itm.nr.command;

import java.io.PrintStream;
import java.util.Vector;

/**
 * Adds stop words to use while indexing.
 **/
  class AddStopTermCommand
extends ServerCommandBase
implements Command {

/**
 * Create a new handler.
 * @param oStream Output stream for printing replies.
 **/
public AddStopTermCommand(PrintStream oStream) {
	super(oStream, 0);
}
/**
 * Executes this request. Retrieve the new stop words
 * and insert them into the stop word database.
 * @param request Request to execute
 **/
public void execute(Request request) {
  this.request = request;
	Vector params = this.request.getArguments();
	int i;
	try {
		params.elementAt(0);
		i = 0;
	}
	catch (ArrayIndexOutOfBoundsException e) {
		printError("1 Syntax Error");
		return;
	}
	for (; i < params.size(); ++i) {
		String term = (String) params.elementAt(i);
		appendLine(term.trim());
	}
	printError("0 OK");
}
}
