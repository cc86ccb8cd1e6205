/*
 * Starts an UpdateInversionThread for a named index and replies with 1, 12, 5 or 0.
 */
package itm.nr.command;

import app.catalog.DatabaseCatalog2;
import app.catalog.IndexDatabase;
import file.net.util.ItemMissingException;

import java.io.PrintStream;
import java.util.Vector;

/**
 * Handler that creates the indexing thread for an index.
 * <P>If the indexer is already indexing, then the response code 5 is
 * returned.
 */
class StartIndexCommand extends StatusCommands
	implements Command
	{
public StartIndexCommand( PrintStream output) 
{
	super( output, 0);
	}

public void execute( Request request_c) 
{
	this.request = request_c;

	Vector args = request.getArguments();
	boolean addFiles = false;
	String indexer = null;
	try
	{
		// Only a first argument of exactly "T" asks to add files; any other value leaves addFiles
		// false.
		String value = (String) args.elementAt( 0);
		if (value.equals( "T"))
		{
			addFiles = true;
		}
		indexer = (String) args.elementAt( 1);	
		value = null;
	}
	catch( ArrayIndexOutOfBoundsException e) 
	{
		printError( "1 Syntax Error");
		return;
    }

	IndexDatabase db = null;

		try 
		{
			DatabaseCatalog2 catalog = DatabaseCatalog2.getInstance();
			db = catalog.getDatabase( indexer);
		}
		catch (ItemMissingException ie)
		{
			printError( "12 No such NRindex");
			return;
		}

	// The index name is checked before this, so an unknown index gets 12 even while indexing is
	// running; the handler is replaced only once the previous thread is no longer alive.
	if ((handler != null) && (handler.isAlive()))
	{
		printError( "5 Indexing in progress");
		return;
	}

	handler = new UpdateInversionThread (db, addFiles) ;

	printError( "0 OK");
    }
 }
