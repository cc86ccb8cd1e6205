package app.htmlreader;

import file.net.util.ServerConfig;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;

/**
 ** A DocSource that reads a document from a local file URL.
 **/

public class FileUrlStream extends DocSource {
    private int contentLength;

    protected TextSource buffer;


    /**
     * Flush the input buffers.
     */
    public void reset() {
	if( buffer != null ) {
            buffer.reset();
        }
    }



    protected void finalize() throws Throwable {
	// release the buffer before collection
	reset();
	super.finalize();
    }


    /**
     * Returns the length of the document in bytes.
     */
    public int readByte() throws IOException {
        return contentLength;
    }


    /**
     * Returns the current position in the buffer.
     */
    public int available() {
	return buffer.available();
    }


    /**
     * Opens the file named by the URL and buffers its contents.
     */
    public void open(URL url) throws IOException {
        // The path is URL-decoded first, so escaped characters such as spaces match the file name
        // on disk.
        String fileName = itm.nr.urlhandler.UrlUtil.decode( url.getFile() );

	// On Mac and Solaris/SunOS the path is taken as relative to the CD path.
	if( System.getProperty("os.name").startsWith("Mac") ) {
	    fileName = ServerConfig.getCdPath() + fileName;
        } else if( System.getProperty("os.name").startsWith("Solaris") ||
          System.getProperty("os.name").startsWith("SunOS") ) {
	    fileName = ServerConfig.getCdPath() + fileName;
        } else {
	    // convert DOS drive spec
            if( fileName.indexOf('|') > 0 ) {
		// Example: "/C|/docs/a.txt" becomes "C:/docs/a.txt"; the leading slash is dropped.
		fileName = fileName.replace( '|', ':' ).substring( 1 );
            }
        }
        
        FileInputStream input = null;

        try {
            input = new FileInputStream( fileName );
        } catch( IOException e ) {
            // try it as a valid URL
	    String name = itm.nr.urlhandler.UrlUtil.decode(url.toString()).substring( 7 );
            name = name.replace( '|', ':' );
            
            try {
                input = new FileInputStream( name );
            } catch( IOException ex ) {
                throw new IOException( "Unable to open " + name );
            }
        }

        // available() is taken as the file size; zero sends the file to the cache file, which
        // measures it.
        contentLength = input.available();

        try {
            if( contentLength == 0 || contentLength > ServerConfig.getCacheSize() ) {
                buffer = new CacheFile( input );
                if( contentLength == 0 ) {
                    contentLength = ((CacheFile)buffer).length();	  
                }
            } else {
                buffer = new ByteBufferReader( input, contentLength );
            }
        } finally {
            // The buffer has read the whole file, or failed, so the stream can be closed here.
            input.close();
        }

        seekTo( 0 );
    }


    public char readChar() throws EOFException, IOException {
        return buffer.readChar();
    }



    /**
     * Positions the stream exactly the specified number of chars.
     */
    public void seekTo( int numBytes ) throws IOException {
        buffer.skipChars( numBytes );
    }
}
