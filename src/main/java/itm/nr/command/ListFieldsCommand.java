package itm.nr.command;

import app.catalog.IndexDatabase;
import file.net.util.ItemMissingException;
import file.net.util.StatusCodes;

import java.io.PrintStream;
import java.util.Vector;

/**
 * Lists the status lines of the specified index.
 **/
  class ListFieldsCommand
extends IndexCommandSet
implements Command, StatusCodes {

/**
 * Create a new handler.
 * @param oStream Output stream for printing replies.
 **/
public ListFieldsCommand(PrintStream oStream) {
	super(oStream, 0);
}
/**
 * Executes this request. Prints out the status lines
 * of the specified index, if it exists.
 * @param request Request to execute
 **/
public void execute(Request request) {
	this.request = request;
	String indexName;
	Vector params = this.request.getArguments();
	try {
		indexName = (String) params.elementAt(0);
	}
	catch (ArrayIndexOutOfBoundsException e) {
		printError("1 Syntax Error");
		printEnd();
		return;
	}
	printError("0 OK");
	IndexDatabase idb = null;
	try {
		String temp = indexInstance.dollarName(indexName);
		idb = indexInstance.getDatabase(temp);
	}
	catch (Exception e) {
		try {
			idb = indexInstance.getDatabase(indexName);
		}
		catch (ItemMissingException e2) {
		}
	}
	if (idb !=null) {
		Vector results = idb.getStatusLines();
		for (int i = 0; i < results.size(); ++i) {
			String reply = (String) results.elementAt(i);
			printReply(reply);
		}
	}
	printEnd();
}
}
