/*
 * String list kept sorted by String.compareTo, loaded from and saved to a text file with one entry
 * per line. While reading, an entry that sorts after the last one is appended, and any other entry
 * is placed by a binary search in findInsertIndex. partition walks two sorted lists in step, like
 * a merge, and splits them into three lists. Duplicate lines are kept.
 */
package file.net.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;


public class FileList
	{
		public Vector entries = new Vector(500,500);


		public FileList()
		{
		}

		// Reads one entry per line and keeps the entries sorted.
		 public FileList(String p_fileName) throws IOException 
				{
					Object work = null;

					DataInputStream dis = new DataInputStream( new FileInputStream (p_fileName));
					while ( true )
					{
						String nextEntry = null;
						try
					 	 	{
					          nextEntry = dis.readLine();
						    } 
						    catch(IOException e)
						    {
					 	       // A read error closes the file and is logged and rethrown.
					 	       Log.log( this.getLogName(), e, "Reading from file" ) ;
						       try { dis.close( ); } catch ( IOException ce ) {}
						       throw e;
						    }
					   if (nextEntry == null )
					   break;

					   int curSize = entries.size();
			    	    if ( curSize == 0 || 
						        				entries.lastElement().toString().compareTo( nextEntry.toString()) < 0 ) 

					   {
					   		entries.addElement( nextEntry );

					   }
					    
					   else
					   	{
					   		entries.insertElementAt( nextEntry, 	    findInsertIndex( entries, nextEntry, 0, curSize - 1));
					   	}
				   	  
					}
					try
					 { 
					if ( dis != null) dis.close( );
					 } catch ( IOException e ) {}
}


		private String getLogName()
			{
			  return ("FileList");
						
			}


		// Splits both sorted lists into: only in this list, in both, only in the other list.
		public FileList[] partition(FileList pinAgainst)
			{
				int i = 0;
				FileList results[] = new FileList[3];
				for ( ; i < 3  ; i++) results[i] = new FileList( );

			int maxThis = entries.size() - 1 ;
			int maxThat = pinAgainst.entries.size() - 1;
			// If one side is empty, the other list object itself becomes its only-in result, not a
			// copy, so later changes to it show through.
			if (maxThis < 0)
				{
					results[2] = pinAgainst;
					return results;
				}
			if ( maxThat < 0 )
				{
					results[0] = this;
					return results;
				}
			int loopThis = 0;
			int loopThat = 0;
			
			while ( loopThis <= maxThis &&  loopThat <= maxThat )
				{

			    int comparison = entries.elementAt( loopThis ).toString().compareTo( pinAgainst.entries.elementAt( loopThat ).toString());
					if ( comparison < 0 )
				   	results[0].entries.addElement(entries.elementAt( loopThis++ ) );

					else if ( comparison > 0 )
						results[2].entries.addElement(pinAgainst.entries.elementAt( loopThat++ ));
						
					else
					{
					    // Equal entries go to the middle list once, taken from this list, and both
					    // positions advance.
					    results[1].entries.addElement(this.entries.elementAt( loopThis++ ));
					   loopThat++;
 					}
				 }
			// One list is exhausted here; the rest of the other goes to its own only-in list.
			if ( loopThis > maxThis )
				{
					for ( ; loopThat <= maxThat ; loopThat++)
						results[2].entries.addElement(pinAgainst.entries.elementAt( loopThat ));
				}
			else 
				{
			while ( loopThis <= maxThis )
				{
		   	  results[0].entries.addElement(entries.elementAt( loopThis++  ));
				};
				}
			return results;
			
			}

		// Binary search for the position at which p_oData keeps the vector sorted.
		private static int findInsertIndex(Vector p_vIn, Object p_oData, int p_iLower, int p_iUpper)
		{
		  // Returns the first index whose element does not sort before p_oData. For [a, c, e] and
		  // b: middle 1 holds c, so the range becomes 0..1; middle 0 holds a, so it becomes 1..1,
		  // giving 1. The upper bound is never passed, which suffices because a new last entry is
		  // appended by the caller instead.
		  if (p_iLower == p_iUpper )
	  	return p_iLower;
		  else
		{
		  int iMiddle = (p_iLower + p_iUpper) / 2;
		  if (p_vIn.elementAt(iMiddle).toString().compareTo( p_oData.toString()) < 0)
		     return findInsertIndex(p_vIn, p_oData, iMiddle + 1, p_iUpper);
		  else
		     return findInsertIndex(p_vIn, p_oData, p_iLower, iMiddle);
		}
	}


	/**
	 * An existing file must be writable and deletable, else a bare IOException is thrown. Write
	 * errors are detected only through checkError after close.
	 */
	public void save (String p_fileName ) throws IOException
		{

	
		File outFile;
		outFile = new File( p_fileName );
		if (outFile.exists())

		 if ( ! outFile.canWrite( ) ||
			 !outFile.delete())
	    	   throw new IOException(  );
 	     PrintStream ps =  new PrintStream( new FileOutputStream(outFile));

	  if ( entries.size() > 0 ) for (int i = 0 ; i  < entries.size() ; i++ )
		  ps.println(entries.elementAt(i).toString());

 			ps.close();
 			if ( ps.checkError() )
 				throw new IOException( );

	}
}
