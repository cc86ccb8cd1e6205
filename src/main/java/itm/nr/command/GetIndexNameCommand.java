package itm.nr.command;

import app.catalog.IndexDatabase;

import java.io.PrintStream;

/**
 * Retrieves the name of the currently searchable
 * index.
 **/
  class GetIndexNameCommand
extends IndexCommandSet
implements Command {

/**
 * Create a new handler.
 * @param stream Print stream to send replies to.
 **/
public GetIndexNameCommand(PrintStream stream) {
	super(stream, 0);
}

/**
 * Execute the request and send a reply back on the print
 * stream. Retrieve the name of the searchable index.
 */
public void execute(Request request) {
	this.request = request;
	printError("0 OK");
	IndexDatabase idb = indexInstance.findInverting();
	if (idb != null) {
		String value = indexInstance.findName(idb);
		if (value.length() > 0) {
			if (value.startsWith("$")) {
				value = value.substring(1);
			}
			printReply("\"" + value + "\"");
		}
	}
	printEnd();
}
}
