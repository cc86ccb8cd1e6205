package itm.nr.command;

import file.net.util.ModeConstants;
import file.net.util.ServerConfig;

import java.io.PrintStream;
import java.util.Vector;

/**
 * Handler that lists the configuration entries of a particular type.
 *
 * @see CommandHandler
 * @see ModeConstants
 */
class ListCommand2 extends ConfigCommandSet
	implements Command, ModeConstants {
/**
 *
 * @param output
 */
public ListCommand2( PrintStream output) {
	super( output, 0);
}

/**
 * Handles Command. Sends the entries of the type given as the
 * first argument, one per line.
 * @param request_c
 */
public void execute( Request request_c) {
	// Only the types G, A, M and F are accepted; anything else gives code 1 followed by the end
	// marker.
	this.request = request_c;

	String value = null;
	Vector args = request.getArguments();
	try
		{
			value = (String) args.elementAt( 0);
		}
	catch( ArrayIndexOutOfBoundsException e)
		{
			printError("1 Syntax Error");
			printEnd();
			return;
		}
	if( !(value.equals( "G") || value.equals( "A") || value.equals( "M") || value.equals( "F") ) )
		{
			printError( "1 Syntax Error");
			printEnd();
			return;
		}

	printError( "0 OK");
	// One reply line per entry; an empty list sends "0 OK" and then the end marker alone.
	Vector list = ServerConfig.getEntriesOfType( value);
	for( int i = 0; i < list.size(); i++)
		printReply((String) list.elementAt( i));
	printEnd();
	}
}
