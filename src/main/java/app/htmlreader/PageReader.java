package app.htmlreader;

import itm.nr.index.IndexConfig;
import file.net.util.FieldProperties;
import file.net.util.PageText;
import file.net.util.ServerConfig;

import java.io.IOException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Vector;

/**
 *  Base class for character readers of web pages.
 */
public abstract class PageReader implements IndexConfig, ConnectionConstants {
	protected int streamOffset;	// stream position after the last seek
	protected int streamLength;	// length of stream
	protected int skipBytes;	// characters already consumed by parseDocument
	protected int bytesRead;	// track bytes read from stream for length
	protected DocSource stream; // resource input stream
	protected URL baseUrl;
	protected int resumeOffset;

	// maximum number of characters written to the output buffer
	protected int bufferSize;
	// maximum length of quoted values, at least 1000
	protected int maxLength;

	protected FieldProperties entityFilter;

	// general purpose String buffer
	protected StringBuffer textBuffer;

	// extent offsets in buffer and associated field types
	protected static Vector results = new Vector();
	/**
	 * Static and shared by every reader instance; parseDocument clears it, so one reader's call
	 * overwrites another's output.
	 */
	protected static PageText output = new PageText();


	/**
	 *  Adds the extents of the current page to result.
	 *
	 * @param type page type
	 * @param result extent result
	 *  */
	public abstract void readPage( int type, ExtractionResult result )
								throws IOException;


	/**
	 *  Resets and releases the stream.
	 */
	public void closeStream() {
		// Safe to call twice; the second call sees null and does nothing.
		if ( stream != null ) {
			stream.reset();
			stream = null;
		}
	}


	/**
	 * @param offset
	 */
	public void setResumeOffset( int offset ) {
		resumeOffset = offset;
	}


	public PageReader() {
		this(null);
	}	


	/**
	 *  Main constructor setting entityFilter and the buffer and
	 *  value length limits from the server configuration.
	 * @param entityFilter - FieldProperties tag field list
	 */
	public PageReader( FieldProperties entityFilter ) {
		this.entityFilter = entityFilter;
		streamOffset = 0;
		bytesRead = 0;
		streamLength = 0;
		stream = null;
		resumeOffset = 0;
		bufferSize = ServerConfig.getContentLength();
		maxLength = ServerConfig.getUdmveLength();
		// Quoted values may be shorter than the configured limit, but the read limit for quoted
		// values never drops below 1000 characters.
		if ( maxLength < 1000 )
			maxLength = 1000;
		// Capacity 62 matches the longest word a reader returns before forcing a break.
		textBuffer = new StringBuffer( 62 );
	}


	public void finalize() throws Throwable {
		closeStream();
		super.finalize();
	}


	/**
	 * Main method to perform text processing on a
	 * page depending on implementation.
	 * @return
	 * @throws IOException
	 */
	public abstract PageText parseDocument() throws IOException;



	/**
	 * Getter for results Vector
	 * @return results the extracted relations
	 */
	public Vector getResults() {
		return results;
	}


	/**
	 * @return the next parsable text unit of the current page
	 * @throws IOException
	 */
	public abstract StringBuffer nextText() throws IOException;


	/**
	 * @param url Document URL object
	 * @throws ProtocolException
	 * @throws IOException
	 */
	public void open( URL url )
		throws ProtocolException, IOException
	{
		// ensure stream is not in use
		closeStream();
		String protocol = url.getProtocol();
		if ( protocol.equalsIgnoreCase( "http" ))
			stream = new HttpStream();
		else if ( protocol.equalsIgnoreCase( "file" ))
		 	stream = new FileUrlStream();
		else
			throw new ProtocolException();
		// Keeps its own URL built from the string form of the argument.
		baseUrl = new URL( url.toString() );
		stream.open( url );
		// A new page has had nothing consumed, so seek must not skip any prefix.
		skipBytes = 0;
	}


	/**
	 *  Moves the stream to position and sets the length
	 *  of the extent to read.
	 *
	 * @param position of resource stream
	 * @param streamLength length of the extent
	 * @return false
	 * @throws IOException
	 */
	public boolean seek( int position, int streamLength ) throws IOException {
		if ( stream != null ) {
			stream.seekTo( position );
			// streamOffset takes the stream's available count after the seek, not the position
			// argument.
			streamOffset = stream.available();
			this.streamLength = streamLength;
			// Resets the per-extent count so that reading stops once bytesRead reaches the new
			// streamLength.
			bytesRead = 0;
		}
		return false;
	}
}
