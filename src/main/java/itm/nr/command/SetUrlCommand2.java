package itm.nr.command;

import file.net.util.ItemNotFoundException;

import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/**
 * Adds a URL to the list of URLs this crawler should consider
 **/
  class SetUrlCommand2
extends UrlCommand
implements Command {

/**
 * Create a new handler.
 * @param oStream Output stream for printing replies.
 **/
public SetUrlCommand2(PrintStream oStream) {
	super(oStream, 0);
}
/**
 * Executes this request. Add a new URL to the list of
 * URLs to consider while indexing.
 * @param request Request to execute
 **/
public void execute(Request request) {
  this.request = request;
	Vector args = this.request.getArguments();
	String accept,urlPath,parser,secondary,random,seeds;
	try {
		accept = (String) args.elementAt(0);
		urlPath = (String) args.elementAt(1);
		parser = (String) args.elementAt(2);
		secondary = (String) args.elementAt(3);
		random = (String) args.elementAt(4);
		seeds = (String) args.elementAt(5);
	}
	catch (ArrayIndexOutOfBoundsException e) {
		printError("1 Syntax Error");
		return;
	}
	if (!isParserKnown(parser) || !isSecondaryKnown(secondary)) {
		printError("1 Syntax Error");
		return;
	}
	// Check the 'accept' parameter
	if (!accept.equals("T") &&
		!accept.equals("F") &&
		!accept.equals("-") &&
		!accept.equals("+")) {
		printError("1 Syntax Error");
		return;
	}
	// Make sure the URL is valid
	try {
		new URL(urlPath);
	}
	catch (MalformedURLException e) {
		printError("1 Syntax Error");
		return;
	}
	// Check the parser and secondary values
	try {
		getParserCode(parser);
	}
	catch (ItemNotFoundException e) {
		printError("1 Syntax Error");
		return;
	}
	try {
		getSecondaryCode(secondary);
	}
	catch (ItemNotFoundException e) {
		printError("1 Syntax Error");
		return;
	}
	// Check the 'random' parameter
	if (!random.equals("T") && !random.equals("F")) {
		printError("1 Syntax Error");
		return;
	}
	try {
		UrlCommand.addEntry(accept,urlPath,parser,
			secondary,random,seeds);
	}
	catch (IOException e) {
		printError(ErrorCodes.errSetUrl);
		return;
	}
	printError("0 OK");
}
}
