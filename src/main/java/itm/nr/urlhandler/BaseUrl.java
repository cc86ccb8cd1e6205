package itm.nr.urlhandler;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 
 * This class BaseUrl implements a generic class for the URL processing.
 * 
 */
public class BaseUrl
{
	/**
	 * Subclasses may replace this after construction, as RangeUrl does when it strips its range
	 * suffix.
	 */
	protected URL url;

	/**
	 * This method implements an instance of the class BaseUrl and takes a
	 * string and resolves it in an URL.
	 * 
	 * @param urlString
	 *            URL string
	 * @throws java.net.MalformedURLException
	 */
	public BaseUrl(String urlString) throws MalformedURLException
	{
		url = new URL(urlString);
	}

	/**
	 * This method implements an instance of the class BaseUrl and takes a
	 * URL string and a port and builds a URL that uses the given port.
	 * 
	 * @param md5Header
	 *            URL string
	 * @param port
	 *            port number
	 * @throws java.net.MalformedURLException
	 */
	public BaseUrl(String md5Header, int port) throws MalformedURLException
	{
		URL u = new URL(md5Header);

		// Keeps the protocol, host and file (path plus query) but discards the original port, user
		// info and fragment.
		url = new URL(u.getProtocol(), u.getHost(), port, u.getFile());
	}

	/**
	 * Constructor for producing a BaseUrl from a URL
	 */
	public BaseUrl(URL urlC)
	{
		this.url = urlC;
	}

	/**
	 * 
	 * @param obj
	 *            object
	 * @return
	 */
	
	public boolean equals(Object obj)
	{
		// Throws ClassCastException for a non-BaseUrl argument and NullPointerException for null.
		// URL.equals may resolve host names.
		return url.equals(((BaseUrl) obj).url);
	}

	/**
	 * getFile
	 * 
	 * @return
	 */
	
	public String getFile()
	{
		return url.getFile();
	}

	/**
	 * getPortSuffix
	 * 
	 * @return ":port", or an empty string if no port is set
	 */
	
	public String getPortSuffix()
	{
		int i = url.getPort();

		// URL.getPort returns -1 when the URL has no explicit port. Example: port 8080 gives
		// ":8080".
		if (-1 != i)
		{
			return new StringBuffer(":").append(Integer.toString(i)).toString();
		} else
		{
			return "";
		}
	}

	/**
	 * getProtocol
	 * 
	 * @return
	 */
	
	public String getProtocol()
	{
		return url.getProtocol();
	}

	/**
	 * getUrl
	 * 
	 * @return
	 */
	public URL getUrl()
	{
		return url;
	}

	/**
	 * hashCode
	 * 
	 * @return
	 */
	
	public int hashCode()
	{
		return url.hashCode();
	}

	/**
	 * toString
	 * 
	 * @return
	 */
	
	public String toString()
	{
		return url.toString();
	}

}
