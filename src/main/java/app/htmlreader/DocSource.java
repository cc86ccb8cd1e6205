package app.htmlreader;

import java.io.EOFException;
import java.io.IOException;
import java.net.URL;

/**
 * DocSource is a source for a document that the server retrieves from
 * a web server, file server, or other source.  The processors for the
 * document read characters or octets from the source.
 *
 * A document source can be a file system, file, or other source 
 * readable by the server.
 *
 */

abstract public class DocSource implements ConnectionConstants
{
    /** Reset all document readers.
      */
    abstract public void reset();

    /** Return the length of the document, as length() and getLength() do.
      */
    abstract public int readByte() throws IOException;
    
    /** Return the current position in the source.
     *
     */
    abstract public int available();

    /** Open the document at the given URL so the processors can work
     * with the data.
      */
    abstract public void open(URL url) throws IOException;
    
    /** Read the next character.  An EOFException is thrown
     *  if no more characters are available.
      */
    abstract public char readChar() throws EOFException, IOException;
    
    /** Move to the given position in the source.
      */
    abstract public void seekTo(int pos) throws IOException, EOFException;

    /** The readers' names for seekTo, readChar and the length (readByte). */
    public void seek(int pos) throws IOException { seekTo(pos); }

    public int read() throws IOException { return readChar(); }

    public int length() throws IOException { return readByte(); }

    public int getLength() throws IOException { return readByte(); }

}
