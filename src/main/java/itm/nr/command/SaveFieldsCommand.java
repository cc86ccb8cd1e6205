package itm.nr.command;

import java.io.IOException;
import java.io.PrintStream;

/**
 *
 * Copy the temporary fields file to the
 * configuration file
 **/
  class SaveFieldsCommand
extends UserFieldsCommandBase
implements Command {

/**
 * Create a new handler.
 * @param oStream Output stream for printing replies.
 **/
public SaveFieldsCommand(PrintStream oStream) {
	super(oStream, 0);
}
/**
 * Executes this request. Save the user-defined fields to disk.
 * @param request Request to execute
 **/
public void execute(Request request) {
	this.request = request;
	try {
		commitEntries();
	}
	catch (IOException e) {
		printError(ErrorCodes.errSaveUserFields);
		return;
	}
	printError("0 OK");
}
}
