package itm.nr.urlhandler;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * 
 * This class NrStreamHandlerFactory implements the interface
 * URLStreamHandlerFactory and is used by the application to provide a handler
 * for URLs.
 * 
 */
public class NrStreamHandlerFactory implements URLStreamHandlerFactory
{

	/**
	 * Returns a new NrStreamHandler, whatever the protocol.
	 * 
	 * @param protocol
	 *            protocol name (not used)
	 * @return an object that extends the abstract URLStreamHandler
	 */
	
	public URLStreamHandler createURLStreamHandler(String protocol)
	{
		// Every protocol gets the same handler type, and opening a connection through it always
		// fails.
		return new NrStreamHandler();
	}

}
