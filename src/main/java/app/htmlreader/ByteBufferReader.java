package app.htmlreader;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/** The processors work on a page of known, small length in memory;
 * the twin of CacheFile, which keeps larger pages on disk.
 */
public class ByteBufferReader extends TextSource
{
    private byte[] data;
    private int    length;
    private int    position = 0;

    /** Read up to length octets of an InputStream.
      */
    public ByteBufferReader(InputStream stream, int length) throws IOException
    {
	sourceName = this.getClass().getName();
	data = new byte[length];
	int n;
	while(this.length < length
	      && (n = stream.read(data, this.length, length - this.length)) > 0)
	    this.length += n;
    }

    /** Read the next octet as a char in 0..255.  An EOFException is thrown
     *  if no more octets are available.
      */
    public char readChar() throws IOException
    {
	if(position >= length)
	    throw new EOFException();
	return (char)(data[position++] & 0xff);
    }

    /** Move to absolute position n, as CacheFile does. */
    public void skipChars(int n) throws IOException
    {
	position = n;
    }

    /** The current position. */
    public int available()
    {
	return position;
    }
}
