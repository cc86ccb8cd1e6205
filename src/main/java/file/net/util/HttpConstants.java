/*
 * Shares HTTP response settings: the protocol version, MIME type strings, the CRLF line
 * terminator, the search page name, a 2048-byte buffer size and small flag values.
 */
package file.net.util;

public interface HttpConstants
{

	public static final String httpVersion		=  "1.0";
	public static final String mimePlainText	   =   "text/plain";
	public static final String mimeHtml			=   "text/html";
	public static final String mimeGif				= "image/gif";
	public static final String mimeJpg				= "image/jpg";
	public static final String mimeOctetStream		= "application/octet-stream";

	
	public static final String crlf	= "\r\n";	

	public static final String searchPageName="search.html";
	
	public static final int bufferSize		=  2048;
	public static final int flagOneValue	=  1;
	public static final int flagTwoValue	=  2;
	
	public static final int 	maxFour= 4;
	
}
