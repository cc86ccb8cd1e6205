package itm.nr.command;

import java.io.PrintStream;

/**
 * Check the state of the crawler and report whether
 * it is indexing or when the next indexing takes place.
 **/
  class CheckStateCommand
extends CrawlerCommandHandler2
implements Command{

/**
 * Construct a new handler.
 * @param outputStream Output stream to print reports to.
 **/
public CheckStateCommand(PrintStream outputStream) {
	super(outputStream, 0);
}

/**
 * Handle the request. Send data to the caller
 * about the state of this indexer.
 * <pre>
 * INVERT_MONITOR
 * INVERT_NEXT
 * </pre>
 */
public void execute(Request request) {
	this.request = request;
	printError("0 OK");
	// Wait until the crawler state is OFF
	while (invertState.getSetByWhich2() != CrawlerState.OFF) {
	}
	// If we are indexing, send updates about progress
	// when they are available.
	if (!invertState.isCrawlerStopped()) {
		printInvertMonitor();
		printEnd();
	}
	// If we are not indexing, send a new command when
	// the next indexing will take place.
	else {
		printInvertNext();
		printEnd();
		invertState.setCrawlerStop2(false);
	}
}
}
