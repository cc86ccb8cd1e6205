/*
 * Replies with the contents of the Ext.lst map file found in the directory of the named NRindex,
 * which is looked up through DatabaseCatalog2. Both error replies, 1 and 12, are followed by
 * printEnd so the reply is still closed.
 */
package itm.nr.command;

import app.catalog.DatabaseCatalog2;
import app.catalog.IndexDatabase;
import file.net.util.ItemMissingException;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

class ExtListCommand extends MapCommandHandler implements Command {

    public ExtListCommand (PrintStream output) {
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
	    printEnd();
	    return;
	}
	IndexDatabase db;
	try {
	    db = DatabaseCatalog2.getInstance().getDatabase(dbName);
	}
	catch (ItemMissingException e) {
	    printError("12 No such NRindex");
	    printEnd();
	    return;
	}
	String dirName = db.getDirectory();
	// OK is sent before the file is read and importMapFile's IOException is swallowed. A missing
	// or unreadable Ext.lst therefore still gets OK, with whatever was printed before the failure.
	printError("0 OK");
	try {
	    importMapFile(dirName + File.separator + "Ext.lst");
	}
	catch (IOException e) {}
	printEnd();
    }
}
