/*
 * Registers handlers for the three crawler URL stop-term commands, keyed by command name, in a new
 * table; the constructor taking auth adds none, and pause sleeps for the given milliseconds,
 * returning early if interrupted.
 */
package itm.nr.command;

import java.io.PrintStream;
import java.util.Hashtable;

public class CrawlerUrlCommands extends CrawlerCommandHandler
{
	public CrawlerUrlCommands( PrintStream output)
	{
		super( output);
	
		handlers = new Hashtable();
		 
		handlers.put( "Crawler_Url_StopTerm_Type", 			new StopTermStatusCommand( output)); 
		handlers.put( "Crawler_Url_StopTerm_List", 			new AddCrawlerUrlsCommand( output));
		handlers.put( "Crawler_Url_StopTerm_Selected", 		new ReadFileCommand( output));
	}

	public CrawlerUrlCommands( PrintStream output, int auth)
	{
		super( output);
	}
	 
	public void pause( int delay)
	{
	     try
		{
	       	Thread.sleep( delay);
	    }
	    catch (InterruptedException e)
	    {
	    }
	}
}
