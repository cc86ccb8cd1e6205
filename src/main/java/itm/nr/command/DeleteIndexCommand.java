package itm.nr.command;

import app.catalog.IndexDatabase;
import file.net.util.ItemMissingException;

import java.io.PrintStream;
import java.util.Vector;

/**
 * Delete the specified index. This command processor is only
 * able to delete indices that are available and not the default
 * index. Scheduling entries are also removed for the deleted index.
 **/
  class DeleteIndexCommand
extends IndexCommandSet
implements Command {

/**
 * Create a new handler.
 * @param stream Stream to print replies to.
 **/
public DeleteIndexCommand(PrintStream stream) {
super(stream, 0);
}

/**
 * Carry out the request and send status codes and data
 * back to the caller.
 */
public void execute(Request request) {
	this.request = request;
	String idbName;
	Vector params = this.request.getArguments();
	try {
		idbName = (String) params.elementAt(0);
	}
	catch (ArrayIndexOutOfBoundsException e) {
		printError("1 Syntax Error");
		return;
	}
	IndexDatabase idb;
	try {
		String temp = indexInstance.dollarName(idbName);
		idb = indexInstance.getDatabase(temp);
		idbName = temp;
	}
	catch (Exception e) {
		try {
			idb = indexInstance.getDatabase(idbName);
		}
		catch (ItemMissingException e2) {
			printError(ErrorCodes.errNoSuchIndex);
			return;
		}
	}
	if (idb.isInverting()) {
		printError(ErrorCodes.errIndexingInProgress);
		return;
	}
	if (idb.isDefault() || idb.isSearchable()) {
		printError(ErrorCodes.errDeleteActiveIndex);
	}
	else {
		try {
			indexInstance.removeDatabase(idbName);
		}
		catch (ItemMissingException e) {}
		Scheduler.removeEntriesFor(idbName);
		printError("0 OK");
	}
}
}
