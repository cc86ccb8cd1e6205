package itm.nr.command;

import app.catalog.DatabaseCatalog2;
import app.catalog.IndexDatabase;
import file.net.util.EscapingProperties;
import file.net.util.ItemMissingException;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Handler that sends the client the key/value pairs of the map file
 * of the given index.
 * 
 * @see CommandHandler
 */
class IndexInfoCommand3 extends MapCommandHandler
	implements Command {
/**
 * Replies "0 OK" as soon as an index name is present, then one "key value" line per map entry.
 */
public IndexInfoCommand3( PrintStream output) {
	super( output, 0);
	}

/**
 * Handles the command.
 * @param request - the request
 */
public void execute( Request request)
{
		this.request = request;

	Vector args = request.getArguments();
	EscapingProperties map = null;
	String nrIndex = null;
		
	// the index name is the first argument
	try { nrIndex = (String) args.elementAt(0); }
	catch (ArrayIndexOutOfBoundsException e) 
	{
		printError("1 Syntax Error");
    	printEnd();
		return;
	}

	// The OK status goes out before the index is looked up, so a missing index or unreadable map
	// only yields an empty list followed by the end marker.
	printError( "0 OK");
	
	try
	{
		DatabaseCatalog2 catalog = DatabaseCatalog2.getInstance();
		IndexDatabase db = catalog.getDatabase( nrIndex);
		map = loadMapFile(db);
		
		String key = null;
		String value2 = null;
		Enumeration keys = map.propertyNames();
		while (keys.hasMoreElements())
		{
			key = (String) keys.nextElement();	
			value2 = map.getProperty(key);
			printReply( key+" "+value2);
		}
	}
	catch (IOException ie)
	{
	}
	catch (ItemMissingException ie)
	{
	}	
	printEnd();
	}
}
