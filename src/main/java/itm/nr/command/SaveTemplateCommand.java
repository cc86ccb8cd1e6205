package itm.nr.command;

import java.io.IOException;
import java.io.PrintStream;

/**
 *
 * Saves to disk the templates
 **/
  class SaveTemplateCommand
extends FormatTemplateCommandBase
implements Command {

/**
 * Create a new handler.
 * @param oStream Output stream for printing replies.
 **/
public SaveTemplateCommand(PrintStream oStream) {
	super(oStream, 0);
}
/**
 * Executes this request. Save the template to disk.
 * @param request Request to execute
 **/
public void execute(Request request) {
  this.request = request;
	try {
		switch (commitContents()) {
			case RESULT_OK:
				break;
			case RESULT_REFERENCED:
				printError(ErrorCodes.errDeleteReferencedTemplate);
				return;
			case RESULT_DEFAULT_TEMPLATE:
				printError(ErrorCodes.errDeleteDefaultTemplate);
				return;
		}
	}
	catch (IOException e) {
		printError(ErrorCodes.errSaveTemplate);
		return;
	}
	printError("0 OK");
}
}
