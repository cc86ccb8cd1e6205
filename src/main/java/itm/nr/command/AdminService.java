package itm.nr.command;

import itm.nr.admin.AdminConnection;
import file.net.util.ConnectionListener;
import file.net.util.Log;
import file.net.util.SocketHandler;
import file.net.util.ThreadPriorities;

import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

/**
 * Accepts admin connections on one port; connections and server are static, so a second instance
 * replaces both for every caller.
 */
public class AdminService implements SocketHandler
{
	/**
	 * A <CODE>Vector</CODE> containing the 
	 * <CODE>AdminConnection</CODE> instances.
	 */
	private static Vector connections ;

	public static String getVersion() {
		return "1.20"	;
	}


	/**
	 * Listens on the given port for new admin connections.
	 *
	 * @param port TCP port to listen on
	 *
	 * @exception IOException if problems arise during initialization
	 */
	public AdminService(int port ) throws IOException
	{
		// A new instance drops the previous connection list.
		connections = new Vector() ;
		server = new ConnectionListener( port, this, ThreadPriorities.listenPriority) ;
	}

	/**
	 * The listener accepting the connections.
	 */
	private static ConnectionListener server ;


	/**
	 * Times out an admin connection. <P>
	 *
	 * @param connection The <CODE>AdminConnection</CODE> to close down.
	 * @see AdminConnection
	 */
	public static synchronized void dropConnection( AdminConnection connection) 
	{
		if( connection != null )
		{
			Log.log( "AdminService", "Broke connection "+connection, 2) ;
			connection.timeout() ;
		}
		else
		{
			Log.log( "AdminService", "Connection cleanup failed", 1) ;
		}
	}



	/**
	 * Handles an incoming connection. Adds a
	 * new instance of AdminConnection to the connections list.
	 */
	public void handle(int port,Socket socket)
	{
		// A connection whose setup throws IOException is logged, its socket closed, and never added.
		try
		{
			connections.addElement(new AdminConnection( socket)) ;
		}
		catch( IOException ex)
		{
			Log.log( toString(), ex, null) ;
			try { socket.close(); } catch( IOException ignored ) { }
		}
	}

	/**
	 * Removes a connection from the <CODE>Vector</CODE>
	 * being used to store the connections.
	 *
	 * @param c AdminConnection to remove from list.
	 */
	public static synchronized void removeConnection(AdminConnection c)
	{
		connections.removeElement(c) ;
	}
}
