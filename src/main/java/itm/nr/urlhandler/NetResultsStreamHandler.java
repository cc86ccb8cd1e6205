package itm.nr.urlhandler;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * 
 * This class NetResultsStreamHandler extends the class URLStreamHandler;
 * opening connections is not supported.
 * 
 */
public class NetResultsStreamHandler extends URLStreamHandler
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
		// Reading through this handler always fails, so URLs using it serve only as parsed names.
		throw new IOException("class URLStreamHandlerNetResults is not implemented");
	}

}
