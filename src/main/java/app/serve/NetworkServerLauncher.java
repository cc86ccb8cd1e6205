/*
 * Starts the network edition of the server, in a fixed order, within the constructor. The order
 * is: load settings, start the HTTP server, start three file-serving daemons, run the prepare
 * hook, then resolve and check the admin and search ports and save them. After that it loads the
 * schedule, starts the scheduled message sender, starts the indexer, repairs the databases, and
 * opens the admin and search services. A failure to load or save settings, to start the temp-HTML
 * daemon, or to open either service ends the JVM with status 1. Failures to start the main HTTP
 * server, load the schedule or resolve the local host are logged or ignored, and startup
 * continues.
 */
package app.serve;

import file.net.util.IndexManager;
import file.net.util.Log;
import file.net.util.ServerConfig;
import file.net.util.ThreadPriorities;
import app.catalog.DatabaseCatalog;
import app.search.SearchServer;
import itm.nr.command.AdminService;
import itm.nr.command.ScheduledMessageSender;
import itm.nr.command.Scheduler;
import itm.nr.http.HttpDaemon;
import itm.nr.http.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class NetworkServerLauncher extends NRServer{
	
	/**
	 * Being static, calls to className within this class always resolve here, giving the log tag
	 * "NetworkServer".
	 */
	public static String className(){ return "NetworkServer";}
	public void displayEdition(){ Log.toScreen("Network edition"); }
	/**
	 * Empty hook that runs after the HTTP daemons start and before the ports are resolved.
	 */
	public void prepare(){}
	
	public NetworkServerLauncher()
	{
		Log.toScreen("SearchKey  Copyright 1998 Sample Software Ltd.");

		displayEdition();

		// Two empty entries and a line of stars mark the start of this run in the log.
		Log.log(className(), "", 0);
		Log.log(className(), "", 0);
		Log.log(className(), "***************************************", 0);
		Log.log(className(), "Starting up", 0);

		// The settings come first: every service below reads its port or directory from them.
		try
		{
			ServerConfig.load("etc/Server.cfg");
		}
		catch(IOException exc)
		{
			Log.log(className(), exc, "unable to load etc/Server.cfg");
			Log.toScreen(exc + " " + "unable to load etc/Server.cfg");
			System.exit(1);
		}

		// Start the http server
		try{
			new HttpServer();
			// Exceptions while starting the main HTTP server are only printed, and startup carries
			// on.
			Thread.sleep(10);
		}
		catch(Exception exc){ exc.printStackTrace(); }

		// Start daemon for returning temp based html files.
		try
		{
			// Serves the temp HTML directory on the search-results port at idle priority.
			new HttpDaemon(
								ThreadPriorities.idlePriority,
								ServerConfig.getSearchResultsPort(),
								ServerConfig.getTempHtmlDir());
			Thread.sleep(10);
		}
		catch(IOException exc)
		{
			Log.log(className(), exc, "unable to get TempHTMLDirectory");
			Log.toScreen(exc + " " + "unable to get TempHTMLDirectory");
			System.out.println(className()+" --> "+exc);
			System.exit(1);
		}
		catch(InterruptedException exc)
		{
			Log.log(className(), exc, "unable to sleep");
			Log.toScreen(exc + " " + "unable to sleep");
			System.exit(1);
		}


		// Serves the document root on the applet HTTP port.
		new HttpDaemon
		(
			ThreadPriorities.idlePriority,
			ServerConfig.getSearchAppletPortHttp(),
			ServerConfig.getDocRoot()
		);
		
		// Serves the CD path on the documents port.
		new HttpDaemon
		(
			ThreadPriorities.idlePriority,
			ServerConfig.getDocumentsPort(),
			ServerConfig.getCdPath()
		);

		prepare();
	
		// The ports given with a= and s= are checked before applyPortArgs saves them.
		int adminPort	= adminPortArg >= 0 ? adminPortArg : ServerConfig.getAdminPort();
		int searchPort	= searchPortArg >= 0 ? searchPortArg : ServerConfig.getSearchPort();
		// Equal ports end the process before anything is saved or any service is opened.
		if(adminPort == searchPort)
		{
			String msg;
			msg	= "Admin port: " + adminPort;
			Log.toScreen(msg); Log.log(className(), msg, 1);
			msg	= "Search port: " + searchPort;
			Log.toScreen(msg); Log.log(className(), msg, 1);
			msg	= "Admin port cannot be the same as search port";
			Log.toScreen(msg); Log.log(className(), msg, 1);
			System.exit(1);
		}
		try
		{
			applyPortArgs();
		}
		catch(IOException exc)
		{
			Log.log(className(), exc, "unable to save etc/Server.cfg");
			Log.toScreen(exc + " " + "unable to save etc/Server.cfg");
			System.exit(1);
		}


		// load and start scheduler
		try{ Scheduler.loadSchedule("etc/Schedule.lst"); } catch(IOException ex){}
		try
		{
			// Scheduled messages go to the admin port on the local host. An unknown host is only
			// logged, and startup continues without the sender.
			new ScheduledMessageSender
				(
					InetAddress.getLocalHost().getHostName(),
					adminPort,
					ThreadPriorities.searchPriority
				);
		}
		catch(UnknownHostException exc)
		{
			Log.log(className(), exc, "Scheduler will not work");
		}

		IndexManager.startIndexer();

		DatabaseCatalog.fixDatabases();
	
		// create the admin service
		startAdminService(adminPort);
			
		// create the search service
		try
		{
			// The SocketException handler is placed before IOException because it is a subclass
			// and must be caught first.
			new SearchServer(searchPort);
			Log.toScreen("Search Service using port: " + searchPort);
		}
		catch (SocketException e)
		{
			Log.toScreen("Unable to create search service - port "
				+ searchPort + " may be in use");
			Log.log(className(), e, "Unable to create search service");
			System.exit(1);
		}
		catch (IOException e)
		{
			Log.toScreen("Unable to create search service");
			Log.log(className(), e, "Unable to create search service");
			System.exit(1);
		}
	}
	
	/**
	 * Opens the admin service on the given port. Any socket or I/O failure is printed, logged and
	 * ends the JVM with status 1, so the search service is never reached.
	 */
	public void startAdminService(int adminPort)
	{			
		// create the admin service
		try
		{
			new AdminService(adminPort);
			Log.toScreen("Admin Service using port: " + adminPort);
		}
		catch (SocketException e)
		{
			Log.toScreen("Unable to create admin service - port "
				+ adminPort + " may be in use");
			Log.log(className(), e, "Unable to create admin service");
			System.exit(1);
		}
		catch (IOException e)
		{
			Log.toScreen("Unable to create admin service");
			Log.log(className(), e, "Unable to create admin service");
			System.exit(1);
		}	
	}
	
}
