/*
 * Base thread for a socket client that reads lines through LineDataInput and writes through a
 * PrintStream on one socket. The socket comes either from a host and port or ready-made.
 * closeStreams waits the configured delay, then flushes and closes the writer and closes the
 * socket; finalize calls it too.
 */
package file.net.util;

import java.io.DataInput;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;

public abstract class AbstractSocketClient extends Thread
{
	protected DataInput input;
	protected PrintStream output;
	protected Socket socket;
	private int timeoutMillis = 10000;

	public AbstractSocketClient(String host, int port, 
							int timeoutSeconds, int priority)
							throws IOException
	{
		// A ConnectionMaker thread does the connecting, and this loop polls it every 100 ms,
		// ignoring interrupts. A null socket afterwards becomes an IOException naming host and
		// port.
		ConnectionMaker maker = new ConnectionMaker(host, port,
												timeoutSeconds, priority);
	
		// Wait until the connecting thread has finished.
		while (maker.isAlive())
		{
			try
			{
				Thread.sleep( 100);
			}
			catch (InterruptedException e) {}
			Thread.yield();
		}

		socket = maker.getSocket();
		if (socket == null) {
			throw new IOException("Unable to connect to " + host + " " + port);
		}
		
		try 
		{
			input = new LineDataInput( socket.getInputStream() );
			output = new PrintStream( socket.getOutputStream() );
		} catch (IOException e)
		{
		    // If stream setup fails, the socket is closed before the error is rethrown, so the
		    // failed constructor leaves no socket open.
		    try
		    {
			    socket.close();
		    }
		    catch (IOException e1) {}

		    throw e;
		}
	}

	public AbstractSocketClient ( Socket p_connection ) 
			throws IOException
	{
	  socket = p_connection;
	  input = new LineDataInput ( socket.getInputStream( ) );
	  output = new PrintStream( socket.getOutputStream( ) );  
	}

	protected void closeStreams()
	{
		if (output != null)
		{
			if ( timeoutMillis > 0)
			{
				try
				{
					Thread.sleep ( timeoutMillis );
				}
				catch (InterruptedException e)
				{
				}
			}
			
			output.flush();
			output.close();
			output = null;
		}
		if (socket != null)
		{
			try
			{
				socket.close();
			}
			catch (IOException e) {}
		}
	}
		
	public void finalize()	
	{ 
		closeStreams(); 
	}

	public void setTimeoutSeconds ( int p_seconds ) 
	{	
		// Zero or less disables the pause in closeStreams; 10 gives the default 10000 ms.
		timeoutMillis = p_seconds * 1000;
	}
}
