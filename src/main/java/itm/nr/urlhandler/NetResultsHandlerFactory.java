package itm.nr.urlhandler;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * 
 * This class NetResultsHandlerFactory implements the interface
 * URLStreamHandlerFactory and is used by the application to provide a handler
 * for URLs.
 * 
 */
public class NetResultsHandlerFactory implements URLStreamHandlerFactory
{

	/**
	 * Returns a new NetResultsStreamHandler, whatever the protocol.
	 * 
	 * @param protocol
	 *            protocol name (not used)
	 * @return an object that extends the abstract URLStreamHandler
	 */
	
	public URLStreamHandler createURLStreamHandler(String protocol)
	{
		// Every protocol gets the same handler type, so a URL built through this factory parses
		// normally but cannot be opened.
		return new NetResultsStreamHandler();
	}
	
}
