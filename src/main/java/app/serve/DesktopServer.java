/*
 * Starts the desktop edition of the server from its constructor. It finds the Server.cfg path,
 * either from a +prop= argument or by OS-specific setup, then loads it, applies the a= and s=
 * ports, saves, and restarts the indexer. It then logs the banner, starts HTTP services for search
 * results, the document root and the CD documents, and last starts the indexer. On Mac the config
 * sits under the user's home; on Windows and Unix a setup dialog chooses it. A failure to load the
 * config, reach the temp HTML directory or resolve the CD path ends the process with status 1.
 */
package app.serve;

import file.net.util.IndexManager;
import file.net.util.Log;
import file.net.util.ServerConfig;
import file.net.util.ThreadPriorities;
import itm.nr.http.HttpDaemon;
import itm.nr.http.HttpServer;
import itm.nr.urlhandler.UrlUtil;

import java.io.File;
import java.io.IOException;

public class DesktopServer extends NRServer
{
    private boolean propFileGiven;
    private String serverCfgPath = "";
    private String osName = System.getProperty("os.name");
    /**
     * Field initializers run before the constructor body, so args comes from NRServer's static
     * copy of the command line, which main sets before creating this object.
     */
    private String[] args = getArgs();	


    public DesktopServer()
    {

	for (int i = 0; i < args.length; i++)
	    if (args[i].startsWith("+prop="))
		{
		    // Everything after the six-character "+prop=" prefix is the config path; a later
		    // +prop= argument overrides an earlier one.
		    serverCfgPath = args[i].substring(6);
		    propFileGiven = true;
		}


	// Without +prop=, configureInstallDir sets serverCfgPath; if the setup dialog did not finish,
	// the path stays empty and that empty path is what gets loaded.
	if(!propFileGiven)
	    {
		System.out.println("Detecting OS_VER ... " + osName);
		configureInstallDir();
	    }
	// else: +prop given, that file is loaded

	// now try to load ServerConfig file
	try
	    {
		// This runs even after configureInstallDir's own load, so the settings in memory come from
		// serverCfgPath before the ports are applied.
		ServerConfig.load(serverCfgPath);
	    }
	catch (IOException e)
	    {
		System.out.println(serverCfgPath + " is corrupted .. delete it and reinstall.");  // exception while reading ServerConfig file
		Log.log(className(), e, serverCfgPath);
		Log.toScreen(e.toString() );
		System.exit(1);
	    }

	try
	    {
		// Port arguments must follow the load so they land on the loaded settings. An IOException
		// from here, from the save or from the indexer restart is only logged, and startup goes
		// on.
		applyPortArgs();
		ServerConfig.save();
		IndexManager.restartIndexer ();  // relaunch indexer.
	    }

	catch (IOException e )	// exception while saving the config or restarting the indexer
	    {	
		Log.log(className(), String.valueOf(e) + "while reload server properties",Log.DEBUG);			
		System.out.println(serverCfgPath + " is corrupted .. delete it and reinstall.");
		Log.toScreen(e.toString() );
	    }

	// display welcome message
	displayEdition();

	// now start the services
	startServices();
      
	    
	// On systems other than Windows and Mac, the constructor pauses five seconds and then shows
	// the StopFrame window before the indexer starts.
	if (osName.startsWith("Win") || osName.startsWith("Mac"))
	    ;
	else
	    try {
		Thread.sleep(5000L);
	    }
	    catch (InterruptedException ie) { }

	    
	if(! (osName.startsWith("Win") || osName.startsWith("Mac")))
	    new StopFrame("Do not close this window");
        // The indexer starts last, after every HTTP service has been created.
        IndexManager.startIndexer ();	
    	
    }
	
    static public String className(){return "DesktopServer";}
	
    public void  displayEdition()
    {
	Log.toScreen ("SearchDisc 3.1 Copyright 2003 Example Software Inc."); 
	Log.toScreen ("Desktop edition");
	Log.log (className(), "", Log.EVENT);
	Log.log (className(), "", Log.EVENT);
	Log.log (className(), "***************************************", Log.EVENT);
	Log.log (className(), "Starting up", Log.EVENT);
    }

    private void configureInstallDir()
    {
	// On Mac, the config and the temp HTML files share NRPrefs under the home directory, e.g. home
	// /Users/u gives /Users/u/NRPrefs/Server.cfg; spaces are encoded before use.
	if(osName.startsWith("Mac"))
	    {
		String userHome = (String)System.getProperties().get("user.home");  // get current user home
		System.out.println("UserHome ... " + userHome);
		String tempserverCfgPath;
		if(userHome.endsWith("/"))
		    tempserverCfgPath = userHome + "NRPrefs/";
		else
		    tempserverCfgPath = userHome + "/NRPrefs/";
		if(tempserverCfgPath.indexOf(' ') != -1)
		    tempserverCfgPath = UrlUtil.encodeSpaces(tempserverCfgPath);  // conversion into URL style.

		serverCfgPath  = tempserverCfgPath + "Server.cfg";
		try
		    {		
			ServerConfig.load(serverCfgPath); // get ServerConfig
			// Backslashes become slashes for the directory, then colons become '|' for the file:
			// URLs, e.g. C:\p\ gives the directory C:/p/ and the URL file:C|/p/.
			tempserverCfgPath = tempserverCfgPath.replace('\\', '/');  // replace "\" with "/"
			ServerConfig.setTempHtmlDir (tempserverCfgPath);  // set ServerConfig temp HTMLdir path		    	
			tempserverCfgPath = tempserverCfgPath.replace(':', '|'); // replace ":" with "|", because of URL style also
			ServerConfig.setTempHtmlUrl("file:" + tempserverCfgPath); //  set redirecting path
			ServerConfig.setNoResultUrl("file:" + tempserverCfgPath + "noResults.html");		
			ServerConfig.save();
		    }
		catch (Exception e)
		    {
			// Any failure here is only printed; serverCfgPath is already set, and the
			// constructor's load of it decides whether startup goes on.
			e.printStackTrace();
		    }		
		
	    }	
	else  // windows && Unix setup
	    {
		// Windows gets a WinServer dialog with c:\temp as the default; every other non-Mac system
		// gets a UnixSetup with /tmp.
		ServerSetupDialog win = null;
		if (osName.startsWith("Win"))
		    win = new WinServer("Windows Server", "c:\\temp");
		else
		    win = new UnixSetup("Unix Sever", "/tmp");
	    
		// The dialog's constructor already runs the install or start, so installDone is set once
		// resize is reached, unless writing the config failed.
		win.resize(450,150);          	
		// installDone is a static flag in ServerSetupDialog, so this reads the state left by the
		// dialog just built.
		if (win.installDone)
		    serverCfgPath = win.getCfgPath();	// set ServerConfig path
	    }
	    
    }

    /**
     * Creates the HTTP services in order and sleeps 10 ms after each of the first two. If the
     * results daemon cannot reach the temp HTML directory, the process exits.
     */
    private void startServices()
    {
	try {
	    new HttpServer();
	    Thread.sleep(10);
	}
	catch(Exception e)		{ e.printStackTrace(); }


	try 
	    {
		new HttpDaemon(ThreadPriorities.idlePriority, ServerConfig.getSearchResultsPort(), ServerConfig.getTempHtmlDir());
		// search result HttpDaemon thread, with resulting HTML dir path.
		Thread.sleep(10);
	    }	
	catch(IOException e)
	    {
		Log.log(className(),e,"unable to get TempHTMLDirectory");
		Log.toScreen(String.valueOf(e) + " unable to get TempHTMLDirectory");
		System.out.println(serverCfgPath + " is corrupted .. delete it and reinstall.");
		System.exit(1);
	    }
	catch(InterruptedException e)		{Log.log(className(),e,"unable to sleep");}
	
	// Serves the configured document root on the applet port.
	new HttpDaemon(ThreadPriorities.idlePriority, ServerConfig.getSearchAppletPortHttp(), ServerConfig.getDocRoot());	//doc root

	String	cd_path_ = ServerConfig.getCdPath();
	
	// main clears enabled when the CDPathVerification class cannot be loaded, which sends startup
	// to the single-CD branch.
	if(ServerConfig.enabled)
	    {
		System.out.println("Multiple CD Version");
		try
		    {
			new CDPathVerification(cd_path_, true);
		    }
		catch (Exception e)
		    {
			System.err.println(e);
			Log.log(className(), e, "unable to access CD path");
			Log.toScreen("Unable to access CD path");
			System.exit(1);
		    }	
	    }	
	else //single CD Version    
	    {
		File file = new File(cd_path_, "");
		String cdPathString = "";

		try
		    {
			cdPathString = file.getCanonicalPath();
		    }
		catch(IOException e)
		    {
			Log.log(className(),e,"unable to get canonical path");
			Log.toScreen(String.valueOf(e) + " unable to get canonical path");
			System.exit(1);
		    }
		// On Windows only the drive is served, e.g. a canonical path of D:\docs\cd becomes D:; a
		// path without a colon ends the process.
		if(System.getProperty("os.name").startsWith("Win"))
		    {
			int colonIndex = cdPathString.indexOf(':');  // position of ":"
			if(colonIndex > -1)
			    {
				cdPathString = cdPathString.substring(0, colonIndex + 1);  // keep only the drive part
			    }
			else
			    {
				Log.toScreen(" Webroot not recognized!");
				System.exit(1);
			    }
		    }		    
		// On other systems the full canonical CD path is the documents root.
		new HttpDaemon(ThreadPriorities.idlePriority, ServerConfig.getDocumentsPort(), cdPathString);
		
	    }
			
		
    }


	
}
