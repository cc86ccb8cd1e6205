/*
 * Entry point shared by both editions. main stores the command line, probes for optional classes
 * to choose desktop mode and the multiple-CD setting, sets default logging, and parses the
 * arguments with checkArgs. It then creates DesktopServer or NetworkServerLauncher by reflection,
 * and that constructor does the startup. Port arguments are held in statics until a subclass calls
 * applyPortArgs after loading the settings. shutdown waits four seconds, logs, and exits with
 * status 0.
 */
package app.serve;

import file.net.util.IndexManager;
import file.net.util.Log;
import file.net.util.ServerConfig;
import file.net.util.StatusInfo;

import java.io.IOException;
import java.util.Date;

public abstract class NRServer
{
	static public boolean isDesktop_ = false;	
	static public boolean reload_ = false;

    static private String[] programArgs;   // holds the command line args
	static protected int adminPortArg = -1, searchPortArg = -1;  // a= and s=, set on the loaded settings
	/**
	 * Stays null if the reflective creation in main fails.
	 */
	private static NRServer instance_ = null;  // instance variable

	static public String className(){return "NRServer";}

	/**
	 * Reads programArgs in order. Any unknown argument prints usage and exits with status 1, as
	 * does a port that is not an integer, e.g. a=80x.
	 */
	protected static void checkArgs()
	{

		for (int i=0; i<programArgs.length; i++)
		{
			if (programArgs[i].startsWith("a="))
			{
			    try
				{
				    adminPortArg = Integer.parseInt(programArgs[i].substring(2));
				}
			    catch (NumberFormatException e)
				{
				    Log.log(className(), e, "admin port");
				    Log.toScreen(String.valueOf(e) + " admin port");
				    System.exit(1);
				}//end try
			    // reload_ records that a port came from the command line, so applyPortArgs saves
			    // the settings.
			    reload_ = true;
			}
			else if (programArgs[i].startsWith("s="))
			    {
				try
				    {
					searchPortArg = Integer.parseInt(programArgs[i].substring(2));
				    }
				catch (NumberFormatException e)
				    {
					
					Log.log(className(), e, "search port");
					Log.toScreen(String.valueOf(e) + " search port");
					System.exit(1);
				    }//end try
				reload_ = true;
			    }
			else if (programArgs[i].equals("+d"))
			    Log.setEnabled(Log.DEBUG, true);						
			else if (programArgs[i].equals("+ds"))
			    {
				Log.setEnabled(Log.DEBUG, true);
				Log.setDestination(Log.DEBUG, Log.SCREEN_AND_FILE);
			    }
			else if (programArgs[i].equals("+es"))
			    Log.setDestination(Log.ERROR, Log.SCREEN_AND_FILE);
			else if (programArgs[i].equals("+vs"))
			    {
				Log.setEnabled(Log.EVENT, true);
				Log.setDestination(Log.EVENT, Log.SCREEN_AND_FILE);
			    }
			else if (programArgs[i].equals("+raw"))  
				IndexManager.markReady();
			else if (programArgs[i].equals("+cd"))
				isDesktop_ = true;
			else if (programArgs[i].startsWith("+prop="))
				;                                     // do nothing
			else
			{
				usage();
				System.exit(1);
			}//end if
		}//end for
	}//end checkArgs


	/**
	 * Sets the ports given with a= and s= on the settings just loaded; save() makes them visible.
	 */
	protected static void applyPortArgs() throws IOException
	{
		// Both fields start at -1, so a negative value means the port was not given; a=0 is still
		// applied.
		if (adminPortArg >= 0)
			ServerConfig.setAdminPort(adminPortArg);
		if (searchPortArg >= 0)
			ServerConfig.setSearchPort(searchPortArg);
		if (reload_)
			ServerConfig.save();
	}


	public abstract void  displayEdition();


	/**
	 * Returns the array main stored, which is null before main runs.
	 */
	protected static String[] getArgs()
	{
			return programArgs;
	}//end getArgs


	public static NRServer  getNRServer()
	{
		return instance_;
	}//end getNRServer

	public static void main(String[] args)
	{
		programArgs = args;

		try
		{
			// When the inverter class is absent from the classpath, the server runs as the desktop
			// edition even without +cd.
			java.lang.Class.forName("itm.nr.invert.JavaInverter");
		}
		catch (ClassNotFoundException f) {
		    isDesktop_ = true;
		}//end try
      
	

		try
		{
			java.lang.Class.forName("app.serve.CDPathVerification");
		}
		catch (ClassNotFoundException f) {
			// Without CDPathVerification on the classpath, startup takes the single-CD path.
			ServerConfig.enabled = false;
		}//end try


		StatusInfo.setValue("Up since", (new Date()).toString());
        
		// These defaults are set before checkArgs so that +d, +ds, +es and +vs can override them.
		Log.setEnabled(Log.DEBUG, false);   // initial log settings
		Log.setDestination(Log.DEBUG, 2);
		Log.setEnabled(Log.ERROR, true);
		Log.setDestination(Log.ERROR, 2);
		Log.setDestination(Log.EVENT, 2);

		// The command line is read before the edition is chosen, so that +cd can choose it.
		checkArgs();
        
		try
		{
			// The chosen subclass is created through its no-argument constructor, which performs
			// the whole startup; a failure is only printed, and instance_ stays null.
			instance_ = (NRServer)(isDesktop_? java.lang.Class.forName("app.serve.DesktopServer").newInstance():java.lang.Class.forName("app.serve.NetworkServerLauncher").newInstance());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}//end try
	}//end

	public static void shutdown()
	{
		try
		{
			// Pauses four seconds before logging and exiting with status 0.
			java.lang.Thread.sleep(4000);
		}
		catch(InterruptedException ie){}//end try
		Log.log(className(), "Shutdown", Log.EVENT);
		java.lang.System.exit(0);
	}

	protected static void usage()
	{
		Log.toScreen("");
		Log.toScreen("usage: java "+className()+" [a=adminPort] [s=searchPort] [+d] [+es] [-w]");
		Log.toScreen("where adminPort is the port # for the administration service");
		Log.toScreen("      searchPort is the port # for the search service");
		Log.toScreen("      +cd enables desktop edition (not used normally)");
		Log.toScreen("      +d enables debug logging to file");
		Log.toScreen("      +ds enables debug logging to file and screen");
		Log.toScreen("      +es enables error logging to screen");
		Log.toScreen("      +vs enables event logging to file and screen");
        Log.toScreen("      +raw keep RAW files");
		Log.toScreen("      +prop=pathToServer.cfg starts NRServer using Server.cfg specified on the path");
	}//end
}//end
