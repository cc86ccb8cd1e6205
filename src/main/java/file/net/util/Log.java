/*
 * Routes records to three DailyLogger instances, one each for events, errors and debug, stored at
 * the indexes EVENT, ERROR and DEBUG. The static initializer creates the log directory and the
 * three loggers inside it, and enables the error log before any method runs. Each method looks up
 * its logger by index. An unknown index makes log fall back to the error logger and makes the
 * setters do nothing.
 */
package file.net.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

// Log handling for the server. a central class that handles writing to persistent files, printing to the screen,
// enabled/disabled logs, etc. note that the class is entirely static

public class Log
{			
	// use to define placement on an array
	
	public static final int EVENT=0;
	public static final int ERROR=1;
	public static final int DEBUG=2;
	
	// use to define the output destination
	
	public static final int SCREEN=1;
	public static final int FILE=2;
	/**
	 * SCREEN and FILE are separate bits, so their sum 3 equals SCREEN|FILE.
	 */
	public static final int SCREEN_AND_FILE=FILE+SCREEN;
	
	// one logger per log kind
	
	
	private static DailyLogger[] loggers=new DailyLogger[3];
	
	// open the default logs and enable the error log
	
	
	static{
		File fullPath = new File("log");
		
			if (! fullPath.exists()){
				// one time creation
				fullPath.mkdir();
			}
			
			loggers[EVENT]=new DailyLogger("log"+File.separator+"event");
			loggers[ERROR]=new DailyLogger("log"+File.separator+"error");
			loggers[DEBUG]=new DailyLogger("log"+File.separator+"debug");
			
			setEnabled(ERROR,true);
	}
	
	
	/**
	 * Turns debug off and sends all three logs to file only; the event log's enabled state is left
	 * as it was.
	 */
	public static void establishDefaults()
	{
		setEnabled(DEBUG,false);	
		setDestination(DEBUG,FILE);
		setEnabled(ERROR,true);	
		setDestination(ERROR,FILE);
		setDestination(EVENT,FILE);
	}
	
	/**
	 * An index outside 0 to 2 reports false instead of throwing.
	 */
	public static boolean isEnabled(int destination)
	{
		DailyLogger logger;
		
		try{
			 logger=loggers[destination];			 	 
		}
		catch(IndexOutOfBoundsException exc)
		{
			 return false;
		}
	
		return logger.isEnabled();
	}
	
	/**
	 * Only the error logger is used, and nothing is built while it is disabled. The stack trace is
	 * printed into an in-memory stream so the trace and the description go out as a single record.
	 */
	public static void log(String prefix, Exception exc,String description)
	{
		DailyLogger logger=loggers[ERROR];
			if (!logger.isEnabled()) return;
			
			ByteArrayOutputStream bos=new ByteArrayOutputStream();		
			PrintStream ps=new PrintStream(bos);
			exc.printStackTrace(ps);
			logger.log(prefix+":"+bos.toString()+ " "+description);
			ps.close();
	}
	
	public static void log(String prefix, String record,int destination)
	{
		DailyLogger logger;
		
		try{
			 logger=loggers[destination];			 	 
		}
		catch(IndexOutOfBoundsException exc)
		{
			 logger=loggers[ERROR];
		}	
		
		if (!logger.isEnabled()) return;
		logger.log(prefix+":"+record);
	}

	public static void setDestination(int destination,int flags)
	{
		DailyLogger logger;
		
		try{
			 logger=loggers[destination];			 	 
		}
		catch(IndexOutOfBoundsException exc)
		{
			 logger=null;
		}
		if (logger==null) return;
		logger.setFlags(flags);
	}
	
	public static void setEnabled(int destination,boolean mode)
	{
		DailyLogger logger;
		
		try{
			logger=loggers[destination];
		}
		catch(IndexOutOfBoundsException exc)
		{
			return;
		}
		logger.setEnabled(mode);
	}

	/**
	 * +d enables debug, and +ds also adds the screen to debug. +es adds the screen to errors
	 * without changing whether they are enabled, and +vs enables events on screen and file. Any
	 * other text returns false and changes nothing.
	 */
	public static boolean setUserOption(String param)
	{
		if (param.equals("+d"))
		{
			setEnabled(DEBUG,true);
			return  true;
		}
		else
		if (param.equals("+ds"))
		{
			setEnabled(DEBUG,true);			
			setDestination(DEBUG,FILE+SCREEN);						
			return  true;
		}
		else		
		if (param.equals("+es"))
		{
			setDestination(ERROR,FILE+SCREEN);						
			return  true;
		}		
		else
		if (param.equals("+vs"))
		{
			setEnabled(EVENT,true);			
			setDestination(EVENT,FILE+SCREEN);						
			return  true;
		}
		
		return false;					
	}
	
	public static void toScreen(String item)
	{
		System.out.println(item);			
	}

}
