/*
 * Lists the alternate formats returned by AlternateCatalog.loadAlternates, one reply line per
 * FormatEntry's toString, between an OK status and printEnd.
 */
package itm.nr.command;

import app.catalog.AlternateCatalog;
import app.catalog.FormatEntry;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

class ListIndexesCommand extends IndexCommandHandler implements Command {

    public ListIndexesCommand (PrintStream output) {
	super(output, 0);
    }

    public void execute (Request request) {
	this.request = request;
	// OK goes out before loading, so a load failure still yields OK followed by an empty list.
	printError("0 OK");
	Vector formats;
	try {
	    formats = AlternateCatalog.loadAlternates();
	}
	catch (IOException e) {
	    printEnd();
	    return;
	}
	for (int count = 0; count < formats.size(); count++) {
	    printReply(((FormatEntry)formats.elementAt(count)).toString());
	}
	printEnd();
    }

}
