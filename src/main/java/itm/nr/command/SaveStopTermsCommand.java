package itm.nr.command;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Save the new list of stop terms to disk.
 **/
  class SaveStopTermsCommand
extends StopWordCommands
implements Command {

/**
 * Create a new handler.
 * @param oStream Output stream for printing replies.
 **/
public SaveStopTermsCommand(PrintStream oStream) {
	super(oStream, 0);
}
/**
 * Executes this request. Save the new stop terms to disk.
 * @param request Request to execute
 **/
public void execute(Request request) {
  this.request = request;
	try {
		commitStopWords();
	}
	catch (IOException e) {
		printError(ErrorCodes.errSaveStopTerms);
		return;
	}
	printError("0 OK");
}
}
