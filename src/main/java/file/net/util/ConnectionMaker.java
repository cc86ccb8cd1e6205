/*
 * Connects a socket to host and port on its own thread, which the constructor starts. A positive
 * timeout creates a DelayedTask with this object as handler, and onTimeout stops the thread.
 * getSocket returns null until a connection succeeds, and stays null if the attempt fails.
 */
package file.net.util;

import java.io.IOException;
import java.net.Socket;

public class ConnectionMaker extends Thread implements TimeoutHandler
{

	private Socket socket;
	private String host;
	private int port;
	private int timeout;
	

	public ConnectionMaker(String host,int port,int timeout,int priority)
	{
		this.host=host;
		this.port=port;
		this.timeout=timeout;
		this.setPriority(priority);
		this.start();
		
	}

	private String getLogName()
	{
		return "ConnectionMaker";
	}
	
	
	public Socket getSocket()
	{
		return socket;
	}
	
	public void run()
	{
			DelayedTask dTask=null;
			
			if (this.timeout>0)	dTask=new DelayedTask(this,timeout,ThreadPriorities.serverPriority);			
			
			try{
				socket=new Socket(host,port);
			}
			catch(IOException exc)
			{
				
			}
			
			if (dTask!=null) dTask.stop();
	}
	
	public void onTimeout()
	{
		this.stop();				
		Log.log(this.getLogName(), ("Timeout"),Log.DEBUG);	
	}
	
}
