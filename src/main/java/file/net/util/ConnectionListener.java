package file.net.util;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class ConnectionListener extends Thread
{
	private ServerSocket serverSocket;
	private SocketHandler handler;
	private int port;
	
	public ConnectionListener(int p_port, SocketHandler p_handler, 
									int p_priority)
									throws IOException
	{
		port = p_port;
		serverSocket = new ServerSocket(port);
		handler = p_handler;
		setPriority(p_priority);
		start();
	}
	
	public void run()
	{
		// The loop runs until the thread is interrupted while pausing; an accept error is logged and
		// accept is tried again after a short pause, so a broken socket does not spin.
		for (;;)
		{	
			Socket sock;
			
			try 
			{
				sock = serverSocket.accept();
			} 
			catch (IOException e)
			{
				Log.log(this.toString(), e, null);
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException ie)
				{
					return;
				}
				continue;
			}
		
			// handle runs on this thread, so no new connection is accepted until it returns.
			handler.handle(port, sock);
		}
	}
}
