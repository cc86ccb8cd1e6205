/*
 * Creates the NRindex named by the first argument. If getDatabase succeeds the name is taken and
 * the reply is 10. If it throws ItemMissingException, addDatabase runs and the reply is 11 when
 * that throws IOException and 0 when it succeeds. A missing argument replies 1.
 */
package itm.nr.command;

import file.net.util.ItemMissingException;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

class CreateIndexCommand extends IndexCommandSet implements Command {

    public CreateIndexCommand (PrintStream output) {
	super(output, 0);
    }

    public void execute (Request request) {
	String dbName = null;
	this.request = request;
	try {
	    Vector parms = this.request.getArguments();
	    dbName = (String)parms.elementAt(0);
	}
	catch (ArrayIndexOutOfBoundsException e) {
	    printError("1 Syntax Error");
	    return;
	}
	try {
	    indexInstance.getDatabase(dbName);
	    printError("10 NRindex already exists");
	    return;
	}
	catch (ItemMissingException e) {
	    try {
		indexInstance.addDatabase(dbName);
	    }
	    catch (IOException e2) {
		printError("11 Unable to create NRindex");
		return;
	    }
	}
	printError("0 OK");
    }
}
