package itm.nr.urlhandler;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * 
 * This class NrStreamHandler extends the class URLStreamHandler; opening
 * connections is not supported.
 * 
 */
public class NrStreamHandler extends URLStreamHandler
{
	/**
	 * Always fails, as opening a connection is not implemented.
	 * 
	 * @param u
	 *            URL to open
	 * @throws java.io.IOException
	 *             always
	 */
	
	protected URLConnection openConnection(URL u) throws IOException
	{

		// Callers must not rely on openConnection; any attempt to read through this handler fails
		// with this exception.
		throw new IOException("class URLStreamHandlerNR is not implemented");
	}

	/**
	 * Nothing beyond the default URLStreamHandler setup is needed, because parsing is inherited
	 * unchanged.
	 */
	public NrStreamHandler()
	{
		super();
	}

}
