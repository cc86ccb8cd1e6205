/*
 * Keeps process-wide state in static members. One ExpiredFileCleaner is built from ServerConfig's
 * temp directory, wake-up minutes and expiry minutes at minor priority. A ready flag is set by
 * markReady and read by isReady, and there are lookups for stage names and the local host name.
 * restartIndexer stops any existing cleaner before building a new one, while startIndexer replaces
 * the reference without stopping. If building throws IOException, the field keeps its previous
 * reference.
 */
package file.net.util;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class IndexManager
{

	public static final String extListName="Ext.lst";
	private static ExpiredFileCleaner indexer=null;
	
	// used to indicate if the system is ready for search
	
	private static boolean indexing=false;
	
	private static String[] stageNames={"Master Vector","Parsing","Merging","Indexing","Character Tree"};
	
	

	/**
	 * Loads Ext.lst from the etc directory under the working directory and saves it under destPath
	 * with the same file name, passing an empty string as the second argument.
	 */
	public static void copyExtList(String destPath) throws IOException
	{
		EscapingProperties props=new EscapingProperties();

		
			props.loadFile("etc"+File.separator+extListName);
		
		props.saveFile(destPath+File.separator+extListName,"");		
	}
	
	public static void startIndexer()
	{
		try{
			indexer=new ExpiredFileCleaner(ServerConfig.getTempHtmlDir(),ServerConfig.getWakeUpMinutes(),ServerConfig.getExpiryMinutes(),ThreadPriorities.minorPriority);
		}
		catch(IOException exc)
		{
			
		}
	}

	// -------------------------------------------------------------------------
	
	public static String localHostName()
	{
		// Falls back to the text Unknown when the local host name cannot be resolved.
		try{
			return InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException exc)
		{
		  return "Unknown";
		}
	}

	// -------------------------------------------------------------------------

	public static boolean isReady()
	{
		return indexing;
	}
	
	/**
	 * Stage numbers start at 1, so 1 gives the first name, and 0 or anything above 5 gives an
	 * empty string instead of throwing.
	 */
	public static String getStageName(int number)
	{
		try{
			return stageNames[number-1];
		}
		catch(IndexOutOfBoundsException exc)
		{
			return "";
		}
	}


	// -------------------------------------------------------------------------

	public static void restartIndexer()
	{
		if (indexer!=null)
		indexer.stop();		
		try{
			indexer=new ExpiredFileCleaner(ServerConfig.getTempHtmlDir(),ServerConfig.getWakeUpMinutes(),ServerConfig.getExpiryMinutes(),ThreadPriorities.minorPriority);
		}
		catch(IOException exc)
		{
			
		}
	}

	// -------------------------------------------------------------------------

	public static void markReady()
	{
		indexing=true;
	}

}
