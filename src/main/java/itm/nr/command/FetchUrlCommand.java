package itm.nr.command;

import app.htmlreader.HttpStream;

import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/**
 * Retrieves data that is destined to be used as a map
 * while browsing an NRindex.
 **/
  class FetchUrlCommand
extends MapCommandHandler
implements Command {

/**
 * Create a new handler.
 * @param stream Stream to print replies to.
 **/
public FetchUrlCommand(PrintStream stream) {
	super(stream, 0);
}

/**
 * Execute the request. Open the HTTP connection to the
 * requested URL.
 **/
public void execute(Request request) {
	this.request = request;
	URL url;
	Vector params = this.request.getArguments();
	try {
		url = new URL((String) params.elementAt(0));
	}
	catch (ArrayIndexOutOfBoundsException e) {
		printError("1 Syntax Error");
		return;
	}
	catch (MalformedURLException e) {
		printError("1 Syntax Error");
		return;
	}
	String protocol = url.getProtocol();
	if (!protocol.toLowerCase().equals("http")) {
		printError(ErrorCodes.errUnsupportedProtocol);
		return;
	}
	HttpStream hs = new HttpStream();
	try {
		hs.open(url);
	}
	catch (Exception e) {
		hs.reset();
		printError(ErrorCodes.errInvalidUrl + " " + e);
		return;
	}
	hs.reset();
	printError("0 OK");
}
}
