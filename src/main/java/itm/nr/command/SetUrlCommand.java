/*
 * Writes the first request argument as a line through UrlCommand.writeLine and answers with one
 * status line: 1 for a missing argument, 39 if the write throws, otherwise 0; no end marker
 * follows.
 */
package itm.nr.command;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Handler that sets a URL taken from the first request argument.
 */
class SetUrlCommand extends UrlCommand
	implements Command {
public SetUrlCommand( PrintStream output) {
	super( output, 0);
	}

public void execute( Request request_c) {
	this.request = request_c;

	String value = null;
	Vector args = request.getArguments();
	try {
		value = (String) args.elementAt( 0);
		}
	catch( ArrayIndexOutOfBoundsException e) {
		printError( "1 Syntax Error");
		return;
		}
	try {
		UrlCommand.writeLine( value);
		}
	catch( IOException e) {
		printError( "39 Unable to set URL");
		return;
		}

	printError( "0 OK");
	}
}
