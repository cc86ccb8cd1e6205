package itm.nr.command;

import file.net.util.IndexManager;
import file.net.util.ServerConfig;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Save most recent configuration properties.
 **/
  class SavePropertiesCommand
extends ConfigCommandSet
implements Command {

/**
 * Create a new handler.
 *
 * @param stream print stream to use for sending replies.
 **/
public SavePropertiesCommand(PrintStream stream) {
	super(stream, 0);
}

/**
 * Execute the request and send a reply back on the print
 * stream. Save the configuration properties and restart
 * the indexer.
 */
public void execute(Request request) {
	this.request = request;

	boolean savedProperties = true;
	try {
		ServerConfig.save();
	}
	catch (IOException e) {
		savedProperties = false;
	}
	if (savedProperties) {
		IndexManager.restartIndexer();
		printError("0 OK");
	}
	else {
		printError(ErrorCodes.errSaveProperties);
	}
}
}
