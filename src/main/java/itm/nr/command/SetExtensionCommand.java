package itm.nr.command;

import app.htmlreader.DocumentParser;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Handler that maps a file extension to a parser type.
 */
class SetExtensionCommand extends MapCommandHandler
	implements Command {
/**
 * Construct an SetExtensionCommand.
 * <P>
 * A SetExtensionCommand takes two arguments:
 * <UL>
 * <LI>The file extension to make a mapping for
 * <LI>The parser code to which the extension corresponds
 * </UL>
 *
 * @param output the PrintStream to write output to.
 */
public SetExtensionCommand( PrintStream output) {
	// Takes the extension and the parser code, in that order.
	super( output, 0);
	}

/**
 * Handles Command.
 * <P>This command maps extension <I>type1</I> to parser <I>type2</I>.
 * <P>The string <I>type2</I> must be a legal parser type code.
 *
 * @param request_c the request to process.
 */
public void execute( Request request_c) {
	this.request = request_c;

	String type1 = null;
	String type2 = null;
	Vector args = request.getArguments();
	try {
		type1 = (String) args.elementAt( 0);
		type2 = (String) args.elementAt( 1);
		}
	catch( ArrayIndexOutOfBoundsException e) {
		printError( "1 Syntax Error");
		return;
		}
	// The parser code must be a key of DocumentParser.getTypeCodes(); otherwise code 44 is
	// returned and no mapping is stored.
	if (!DocumentParser.getTypeCodes().containsKey( type2)) {
		printError( "44 Invalid parser");
		return;
		}

	try {
		// A write failure gives code 43; code 0 is sent only after the entry is stored.
		putExtEntry( type1, type2);
		}
	catch( IOException e) {
		printError( "43 Unable to set extension");
		return;
		}

	printError( "0 OK");
	}
}
