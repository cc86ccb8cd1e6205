/*
 * Wraps a path with one trailing separator stripped. A static flag, shared by the constructor and
 * checkDirectory across all instances, turns false once any checked path is not a directory and is
 * never set back to true.
 */
package file.net.util;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class DirectoryList
{
	public String path;
	
	Vector entries=new Vector();	
	private static boolean allDirectories=true;
	
	public DirectoryList( String s)
	{
		File file=new File(s);
			
		if (!file.isDirectory()) allDirectories=false;

		if (file.toString().endsWith(File.separator)){
			// trim the path down				
				path=file.toString().substring(0,file.toString().length()-1);
			}
		else
			path=file.toString();
			
	}
	
	public static boolean checkDirectory(String dirName)
	{
		File dir=new File(dirName);		
		if (!dir.isDirectory()) allDirectories=false;	
		return allDirectories;						
	}
	
	Enumeration enumerateEntries()
	{
		return entries.elements();		
	}
	

}
