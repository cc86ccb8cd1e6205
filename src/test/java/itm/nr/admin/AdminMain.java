package itm.nr.admin;

import app.catalog.DatabaseCatalog;
import file.net.util.Log;
import file.net.util.ServerConfig;
import file.net.util.ThreadPriorities;
import itm.nr.command.AdminService;
import itm.nr.command.ScheduledMessageSender;
import itm.nr.command.Scheduler;
import java.io.IOException;
import java.net.InetAddress;

/**
 * The admin side of the network server, started with the calls NetworkServerLauncher makes for it
 * (the launcher is not in the build yet); +vs as NRServer takes it.
 */
public class AdminMain
{
	public static void main(String[] args) throws Exception
	{
		Log.setEnabled(Log.EVENT, true);
		Log.setDestination(Log.EVENT, Log.SCREEN_AND_FILE);
		ServerConfig.load("etc/Server.cfg");
		int adminPort = ServerConfig.getAdminPort();
		try { Scheduler.loadSchedule("etc/Schedule.lst"); } catch (IOException ex) {}
		new ScheduledMessageSender(InetAddress.getLocalHost().getHostName(), adminPort, ThreadPriorities.searchPriority);
		DatabaseCatalog.fixDatabases();
		new AdminService(adminPort);
		Log.toScreen("Admin Service using port: " + adminPort);
	}
}
