/*
 * Keeps a process-wide table of status strings keyed by the constants here. setValue replaces any
 * earlier value for its key, and getValues returns the table itself rather than a copy.
 */
package file.net.util;

import java.util.Hashtable;

public class StatusInfo 
{

	public static final String upSinceKey="Up since";
	public static final String searcherCountKey="Number of searchers";
	public static final String searchConnectionsKey="Number of search connections";
	public static final String versionKey="Version";
	public static final String averageWaitKey="Average wait for searcher";
	
	
	private static Hashtable values=new Hashtable();
	
	public static Hashtable getValues()
	{
		return values;
	}
	
	public static void setValue(String key,String value)
	{
		values.put(key,value);		
	}
}
