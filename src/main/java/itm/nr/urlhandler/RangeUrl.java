/*
 * Pairs a URL with a byte range in a local file, taken either from a file+offset+length suffix or
 * from an ExtractionResult. readContent reads that range, and toString writes the suffix back in
 * the form the first constructor parses.
 */
package itm.nr.urlhandler;

import app.htmlreader.ExtractionResult;
import file.net.util.Log;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;

public class RangeUrl extends BaseUrl
{
	//
	// Private Instance Variables
	// ==========================
	//

	private int offset;
	private int length;

	//
	// Public Methods
	// ==============
	//

	// parses a URL of the form protocol://host/file+offset+length
	public RangeUrl (URL u) throws MalformedURLException
	{
		super(u);
		String ufile = u.getFile ();
		// The suffix is parsed from the right: /a/b.txt+100+50 gives length 50, offset 100 and
		// file /a/b.txt. The rebuilt URL keeps the protocol and host but not the port.
		int x0       = ufile.lastIndexOf ("+");
		length       = Integer.parseInt (ufile.substring (x0 + 1));
		String su    = ufile.substring (0, x0);
		int x1       = su.lastIndexOf ("+");
		offset       = Integer.parseInt (su.substring (x1 + 1));
		String file  = su.substring (0, x1);
		url          = new URL (u.getProtocol (), u.getHost (), file);
	}

	public RangeUrl (URL u, ExtractionResult r)
	{
		super (u);
		offset = r.getPage ();
		length = r.getDocumentSize ();
	}

	public String readContent ()
	{
		try
		{
			String fname = UrlUtil.toFilePath (url.getFile ());
			RandomAccessFile in = 
				new RandomAccessFile (fname, "r");
			try
			{
				in.seek (offset);
				byte[] b = new byte[length];
				// One read call fills at most length bytes, and any bytes it does not fill stay
				// zero in the result.
				in.read (b);
				return new String (b);
			}
			finally
			{
				in.close ();
			}
		}
		catch (IOException e)
		{
			// A file that cannot be read gives null, and its stack trace goes to the error log.
			Log.log ("RangeUrl", e, "Unable to read " + url);
			return null;
		}
	}

	public String toString ()
	{
		String result;
		String file = url.getFile ();
		// Adds the slash so the host and path don't run together.
		if (! file.startsWith ("/"))
		{
			file = "/" + file;
		}
		result = url.getProtocol () + "://" +
			 url.getHost () + getPortSuffix () + file + "+" + 
			 offset + "+" + length;
		return result;
	}
}
