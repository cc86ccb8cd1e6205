/*
 * Activates the NRindex named by the first argument through indexInstance and replies with a
 * single status line via printError. A default index is answered OK without being activated. An
 * index that is not built is refused with 13. An index whose build type is not None is refused
 * with 33 when the server's page-on-demand setting is None.
 */
package itm.nr.command;

import app.catalog.IndexDatabase;
import file.net.util.ItemMissingException;
import file.net.util.ServerConfig;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

class ActivateIndexCommand extends IndexCommandSet implements Command {

    public ActivateIndexCommand (PrintStream output) {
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
	IndexDatabase db = null;
	try {
	    db = indexInstance.getDatabase(dbName);
	    if (db.isDefault()) {
		printError("0 OK");
		return;
	    }
	    if (!db.isBuilt()) {
		printError("13 NRindex is incomplete");
		return;
	    }
	}
	catch (ItemMissingException e) {
	    printError("12 No such NRindex");
	    return;
	}

	try {
	    String type = db.getBuildType();
	    // An empty build type is stored back as None, so the check below treats that index as
	    // needing no page-on-demand support.
	    if (0 == type.length()) {
		db.setBuildType("None");
		type = "None";
	    }
	    // Only a non-None build type depends on page-on-demand, so only that combination is
	    // refused here.
	    if (!type.equals("None") && ServerConfig.getPageOnDemand().equals("None")) {
		printError("33 Unable to activate NRindex");
		return;
	    }
	    indexInstance.activate(db);
	}
	catch (IOException e) {
	    printError("33 Unable to activate NRindex");
	    return;
	}
	printError("0 OK");
    }
}
