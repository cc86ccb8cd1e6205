package itm.nr.command;

import app.catalog.DatabaseCatalog2;
import app.catalog.IndexDatabase;
import file.net.util.ItemMissingException;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Opens the map from the specified index so that it
 * (the map) can be retrieved in parts.
 **/
  class OpenMapCommand
extends MapCommandHandler
implements Command {

/**
 * Create a new handler.
 * @param stream Stream to print replies to.
 **/
public OpenMapCommand(PrintStream stream) {
	super(stream, 0);
}

/**
 * Execute the request. Open the map associated with
 * the specified index. The map may be retrieved in
 * parts after this command.
 **/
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
	// Find the specified index.
	try {
		DatabaseCatalog2 instance = DatabaseCatalog2.getInstance();
		idb = instance.getDatabase(idbName);
	}
	catch (ItemMissingException e) {
		printError(ErrorCodes.errNoSuchIndex);
		return;
	}
	// Try to open the map file, to report any problems
	// during this phase.
	String path = idb.getDirectory();
	try {
		openMapFile(path);
	}
	catch (IOException e) {
		printError(ErrorCodes.errOpenMapFile);
		return;
	}
	printError("0 OK");
}
}
