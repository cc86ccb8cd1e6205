/*
 * Timestamped logger that prints each entry to the console, or, with the FILE flag, writes it to a
 * file named base plus a three-letter weekday suffix. The open file stays open across calls until
 * the weekday changes. The enabled flag is only stored and read back; log ignores it.
 */
package file.net.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;

public class DailyLogger
	{
		public static final int CONSOLE = 0x01;
		public static final int FILE    = 0x02;
	
	
		private int flags;
		private String baseName;
		private RandomAccessFile modem; 
		private int currentDay;
		private boolean enabled;
	
		/**
		 * Indexed by Date.getDay, so 0 is Sunday through 6 for Saturday.
		 */
		private static String dayAbbreviations[] = {    "sun", "mon", "tue", "wed", "thu", "fri", "sat" };
	
		/**
		 * Starts with console output only. The weekday is recorded now, so a first file write on
		 * the same day appends to an existing file instead of deleting it.
		 */
		public DailyLogger( String p_base )
					{
						flags = CONSOLE;
						baseName = p_base;
						Date currentDate = new Date();
						currentDay = currentDate.getDay();
					}
	
	 public void close()
			{
				if ( modem != null) 
					{
						try { modem.close() ; }
						catch ( IOException e) {}
						modem = null;
					}
			}
	
	 public void finalize()
	        {
	         close();
					
					 }
	 
	 public boolean isEnabled()
	 {
	   return enabled;	
	 }
	 

			// Writes to the console and/or to one log file per weekday; a new day overwrites last week's file.
			public void log( String message)
			{
					
					String logEntry =  new String( new Date().toString() + ":" + message);
	
					if ((flags & CONSOLE) != 0) 
						    System.out.println(logEntry) ;
	
					if ((flags & FILE) != 0)
					{
	
						boolean append = true;
						int theDay = (new Date()).getDay();
						if ( theDay != currentDay )
						{
							append = false;
							close();
							currentDay = theDay;
						}
						
						if (modem == null)
						{
	           if ( ! append )
			   new File( baseName + "." + dayAbbreviations[theDay]).delete();
	
	        // If the file cannot be opened, the entry is dropped silently and the next call tries
	        // to open it again.
	        try						
				    {
					    modem = new RandomAccessFile(baseName + "." + dayAbbreviations[theDay], "rw");
					    if (append)
						    {
						       long l = modem.length();
						       modem.seek(l);
						    }
						    
				    }
				    catch (IOException e) { return; }
				}
	
				   try
	        {
	        
				modem.writeBytes(logEntry+"\r\n");	
				
				  
	}
	        catch (IOException e) {}
	
			   
	    }
	
	
	}
	
			public void setFlags(int p_flags)
			{
							flags = p_flags;
			}
	
			
					 
	public void setEnabled(boolean p_enabled)
	 {
	   enabled = p_enabled;	
	 }
	}
