package itm.nr.pdfparse;

import java.io.IOException;

/**
 * This class is used to read run-length compressed data streams.
 */


class RunLengthStream extends ContentStream
    {
    // The source stream.
    private ContentStream source;

    // The data buffer size.
    private static final int bufferSize = 256;

    // The stream buffer.
    private byte[] buffer;

    // The number of valid bytes in the buffer.
    private int bufLen;

    // The current position within the buffer.
    private int bufPos;

    // End-of-Data encountered?
    private boolean eod;

    RunLengthStream(ContentStream s)
        {

        // Allocate the buffer, and associate with the stream s.
        this.buffer = new byte[bufferSize];
        this.source = s;
        this.bufLen = 0;
        this.bufPos = 0;
        this.eod = false;
        }

    /**
     * Close the RLE stream.
     */
    void close()
        {

        // Close the associated stream.
        source.close();
        }

    /**
     * Fill the RLE buffer.
     */
    private boolean fillBuffer()
        {

        if (this.eod) {

            return false;
            }

        int c = this.source.read();
        if (c == 0x00000080 || c == -1) {

        // Done.
            this.eod = true;
            return false;
            }

        int n;
        if (c < 128)       // Stored run of (c + 1) chars
			{
				n = c + 1;
				for (int i = 0; i < n; i++)
					this.buffer[i] = (byte)this.source.read();
			}
			else              // Repeated run of (257 - c) char
			{
				n = 257 - c;
				c = this.source.read();
				for (int i = 0; i < n; i++)
					this.buffer[i] = (byte)c;
			}

		this.bufPos = 0;
		this.bufLen = n;

		return true;
        }

    /**
     * Return the source stream's own source.
     */
    ContentStream getSource()
        {

        return this.source.getSource();
        }

    /**
     * Read data from the RLE stream.
     */
    int read()
        {

        if (this.bufPos < this.bufLen || fillBuffer())
            return this.buffer[this.bufPos++] & 0x000000ff;

        return -1;
        }

    /**
     * Return a reference to the source's dictionary.
     */
    PdfDict getDictionary()
        {

        return this.source.getDictionary();
        }

    /**
     * Return the seek position in the stream.
     */
    int getPosition()
        {

        return this.source.getPosition();
        }

    /**
     * Peek for the next character.
     */
    int peek()
        {

        if (this.bufPos < this.bufLen || fillBuffer())
            return this.buffer[this.bufPos] & 0x000000ff;

        return -1;
        }

    /**
     * Simple test for the RunLengthStream class.
     */
    public static void main(String[] args)
        {

        if (args.length != 1)
            {
            System.err.println("Usage: java jpdf.RunLengthStream <filename>");
            return;
            }

        FileSource s = null;
        try
            {
            s = new FileSource(args[0]);
            }
        catch (IOException ioex)
            {
            System.err.println("I/O error: " + ioex.getMessage());
            return;
            }

        ContentStream ls = new RunLengthStream(new SubStream(s, 0, -1, null));
        ls.rewind();
		int b;
        while ((b = ls.read()) != -1)
            {
            System.out.print((char)b);
            }
        }

    /**
     * Rewind this stream.
     */
    void rewind()
        {

        this.source.rewind();
        this.bufLen = 0;
        this.bufPos = 0;
        this.eod = false;
        }
    }
