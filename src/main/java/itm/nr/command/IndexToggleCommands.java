/*
 * Maps DISABLE, ENABLE and IS_ENABLED to the case-sensitivity handlers in a new table; the
 * constructor taking auth registers none.
 */
package itm.nr.command;

import java.io.PrintStream;
import java.util.Hashtable;

public class IndexToggleCommands extends CrawlerCommandHandler implements ErrorCodes
{
	public IndexToggleCommands( PrintStream output)
	{
		super( output);
	
		handlers = new Hashtable();

		handlers.put( "DISABLE", 		new DisableCaseSensitiveCommand( output));
		handlers.put( "ENABLE", 		new CaseSensitiveCommand( output)); 
		handlers.put( "IS_ENABLED", 	new CaseSensitiveStatusCommand( output)); 
	}

	public IndexToggleCommands( PrintStream output, int auth)
	{
		super( output);
	}

}
