/*
 * Fetches a document with a single HTTP/1.0 GET over a plain socket, rejects any non-200 status,
 * and scans the headers for Content-Length. The body is then copied into a TextSource, either a
 * CacheFile or a ByteBufferReader, and the socket is closed. readChar, available and seekTo all
 * read from that buffer. Because only open sets the buffer, open must run first.
 */
package app.htmlreader;

import file.net.util.ServerConfig;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.util.StringTokenizer;

/**
 ** A DocSource for reading HTML (or other text files) from a web server.
 **/

public class HttpStream extends DocSource {
    /**
     * The socket is open only during open; closeSocket closes it and sets it back to null.
     */
    private Socket socket = null;
    /**
     * Holds the Content-Length header value, or 0 if there is none. When it is 0, open replaces it
     * with the cached file's length.
     */
    private int contentLength;
    private BufferedInputStream input;
    /**
     * readLine reuses this buffer and returns a copy of it as a String, so one line never
     * overwrites another.
     */
    private StringBuffer lineBuffer = new StringBuffer(80);
    private String className = this.getClass().getName();
    protected final static int defaultPort = 80;

    protected TextSource buffer;


    /**
     * Flush the input buffers.
     */
    public void reset() {
        if( buffer != null ) {
            buffer.reset();
        }
    }



    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
            } // ignore
            socket = null;
        }
    }


    /**
     * Returns the length of the document in bytes.
     */
    public int readByte() {
	return contentLength;
    }


    /**
     * Returns the current position in the buffer.
     */
    public int available() {
	return buffer.available();
    }


    /**
     * Open a socket to the URL and sends the HTTP request.
     */
    public void open(URL url) throws IOException {
        try {
            connect(url);
        
            // With a cache size of 20000, a Content-Length of 5000 goes to a ByteBufferReader. A
            // missing header (0) or a length of 50000 goes to a CacheFile, and a 0 is then
            // replaced by the cached length.
            if( contentLength == 0 || contentLength > ServerConfig.getCacheSize() ) {
                buffer = new CacheFile(input);
                if( contentLength == 0 ) {
                    contentLength = ((CacheFile)buffer).length();
                }        
            } else {
                buffer = new ByteBufferReader(input, contentLength);      	    
            }
        } finally {
            // The socket closes whether or not buffering succeeds, so the buffer must read all of
            // the input before this point.
            closeSocket();
        }
        seekTo( 0 );
    }


    /**
     * Contacts the server, checks the status line and reads the header.
     */
    private void connect(URL url) throws IOException {
	String host = url.getHost();
	int port = url.getPort();
        
        // URL.getPort gives -1 when the URL names no port.
        if( port < 0 ) {
            port = defaultPort;
        }

        try {
            socket = new Socket(host, port);
        } catch( IOException e ) {
            throw new IOException( "Unable to connect to " + host );
        }

	// An empty path is sent as "/". HTTP/1.0 lets the server close the connection after the body.
	String request = "GET " + (url.getFile().length() == 0 ? "/" : url.getFile()) + " HTTP/1.0\r\n"
            + "User-Agent: NetResults/1.2 [en] (Java; 1.0.2)\r\n"
            + "Host: " + host + "\r\n"
            + "Accept: */*\r\n"
            + "Accept-Charset: *\r\n"
            + "\r\n";

	DataOutputStream out = new DataOutputStream(socket.getOutputStream());

        try {
            out.writeBytes(request);
        } catch( IOException e ) {
            throw new IOException( "Socket send error" );
        }

        input = new BufferedInputStream(socket.getInputStream());
        
        String line = readLine();

        StringTokenizer st = new StringTokenizer(line);

        // A status line such as "HTTP/1.0 404 Not Found" gives status "404". Its reason words are
        // joined with a leading space each, producing "... 404  Not Found for /path".
        if (st.countTokens() >= 3) {
            st.nextToken();
            String status = st.nextToken();
            
            if (!status.equals("200")) {
                String count = "";
                while (st.hasMoreTokens()) {
                    count = count + " " + st.nextToken();
                }
                
                String msg = "HTTP Server returned: " + status + " " +count +
                  " for " + url.getFile();
                
                throw new IOException( msg );
            }
        }

        // This is cleared before the header scan so that a value from an earlier open is not kept.
        contentLength = 0;
        
        while (true) {
	    line = readLine();

            // At end of stream, readLine returns what it has read, which is "" once nothing is
            // left, so the loop also stops there.
            if (line.length() == 0) {
                // empty line, end of header
                break;
            }

            st = new StringTokenizer(line);

            // The header name must be a separate token and is matched without regard to case.
            // "Content-Length:5000" is a single token and is not matched. A value that is not a
            // number throws NumberFormatException.
            if (st.countTokens() >= 2 &&
              st.nextToken().equalsIgnoreCase("Content-Length:")) {
                contentLength = Integer.parseInt( st.nextToken() );
            }
        }
    }

    public char readChar() throws EOFException, IOException {
        return buffer.readChar();
    }



    // Reads one raw byte from the socket as a char.

    private char readRawChar() throws EOFException, IOException {
        int b;
        if ((b = input.read()) >= 0) {
            return ( (char) b );
        } else {
            throw new EOFException();
        }
    }


    /**
     * Reads a line of text into a string.  On EOF returns what was read so far.
     */
    private String readLine() throws IOException {
        lineBuffer.setLength(0);

	try {
	    while (true) {
		char ch = readRawChar();
		switch( ch ) {
                  case '\n':
		    return lineBuffer.toString();
                  
                  // Carriage returns are dropped, so lines ending in CRLF and in LF both end at
                  // '\n'.
                  case '\r':
		    break;
                  
                  default:
                    lineBuffer.append( ch );
                }
            }
	} catch (EOFException e) {
	    return lineBuffer.toString();
        }
    }


    /**
     * Positions the stream exactly the specified number of chars.
     */
    public void seekTo(int numChars) throws IOException {
        buffer.skipChars( numChars );
    }

}
