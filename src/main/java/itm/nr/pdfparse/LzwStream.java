package itm.nr.pdfparse;

import java.io.IOException;

/**
 * This class is used to read Lempel-Ziv-Welch compressed data streams.
 */


class LzwStream extends ContentStream
    {
    // The source stream.
    private ContentStream source;

    // The prediction algorithm to use.
    private int predictor;

    // Number of color components per pixel.
    private int colors;

    // Number of bits required to represent each color.
    private int bitsPerComponent;

    // Number of samples per row.
    private int columns;

    // A code which indicates how soon to grow the codeword size.
    private int earlyChange;

    // Is the end of stream encountered?
    private boolean eof;

    // Input bit buffer.
    private int bitBuffer;

    // Input bit count.
    private int bitCount;

    // String table.
    private LzwTable table = new LzwTable();

    // Next free location in the string table.
    private int nextCode;

    // Code size, in bits.
    private int codeBits;

    // Previous input code.
    private int prevCode;

    // Last byte output from table entry for prevCode
    private byte lastByte;

    // The current decompressed data buffer.
    private byte[] buffer;

    // Read position in the buffer.
    private int bufferPos;

    // Length of string in read buffer.
    private int bufferLength;

    // Is the next code the first one after a table reset?
    private boolean atStart;

    LzwStream(ContentStream s, int pred, int cols, int bits, int rows,
            int earlyChange)
        {


        // Initialize the source stream.
        source = s;

        // Store the prediction algorithm.
        this.predictor = pred;

        // Store the number of colors.
        this.colors = cols;

        // Store the number of bits per component.
        this.bitsPerComponent = bits;

        // Store the number of rows.
        this.columns = rows;

        // Store the early change value.
        this.earlyChange = earlyChange;

        // Initialize our stream/buffer status.
        this.buffer = new byte[4096];
        this.eof = false;
        this.bitCount = 0;

        // Clear and build the string table.
        resetTable();
        }

    /**
     * Clears the string table and the output buffer.
     */
    private void resetTable()
        {

        // Initial free entry.
        this.nextCode = 256 + 2;
        this.codeBits = 9;
        this.bufferLength = 0;
        this.bufferPos = 0;
        this.atStart = true;
        }

    /**
     * Closes the stream.
     */
    void close()
        {

        // Close the source stream.
        source.close();
        }

    /**
     * Returns the source stream's own source.
     */
    ContentStream getSource()
        {

        return source.getSource();
        }

    /**
     * Read and decompress a single byte from this stream. If the stream has
     * reached its end, -1 is returned.
     */
    int read()
        {

        int b = peek();
        bufferPos += 1;
        return b;
        }

    /**
     * Reads the next code from the source stream.
     */
    private int readCode()
        {

        // Check if enough bits are loaded for the next code.
    	int b;
        while (bitCount < codeBits)
            {

            // Read the next byte from the source stream.
            if ((b = source.read()) == -1)
                {

                // End of stream encountered.
                return -1;
                }

            // Store the byte in the bit buffer.
            bitBuffer = bitBuffer << 8 | (b & 0x000000ff);

            // Append the bit count of the byte written.
            bitCount += 8;
            }

        // Extract a code from the bit buffer data.
        int c = (bitBuffer >>> bitCount - codeBits & ((1 << codeBits) - 1));

        // Increase the number of read bits.
        bitCount -= codeBits;

        // Return the read code.
        return c;
        }

    /**
     * Return the dictionary of the source stream.
     */
    PdfDict getDictionary()
        {

        return source.getDictionary();
        }

    /**
     * Return the file seek position of the source stream.
     */
    int getPosition()
        {

        return source.getPosition();
        }

    /**
     * Read, but don't actually fetch, a byte from this stream. If the stream
     * has reached its end, -1 is returned.
     */
    int peek()
        {

        // Exit immediately if we're at eof.
        if (this.eof) {

            return -1;
            }

        // Return the last read byte if it's still there.
        if (this.bufferPos < this.bufferLength) {

            return this.buffer[this.bufferPos] & 0x000000ff;
            }

        // No characters available. Must decompress some data.
        while (true)
            {

            int newCode = readCode();
            if (newCode == -1 || newCode == 257) {

            	this.eof = true;
				return -1;
				}

            if (newCode == 256) // Reset
                {
				resetTable();
				continue;
                }

			if (this.nextCode >= 4096) {

				Log2.warn(getPosition(), "Bad LZW stream - expected clear-table code");
				resetTable();
				}

			int newLength = this.bufferLength + 1;
			if (newCode < 256) // Single byte
				{
				this.buffer[0] = (byte)newCode;
				this.bufferLength = 1;
				}
			else if (newCode < this.nextCode) // Already in table
				{
				this.bufferLength = this.table.lengths[newCode];
				int c = newCode;
				for (int i = this.bufferLength - 1; i > 0; i--)
					{
					this.buffer[i] = this.table.suffixes[c];
					c = this.table.prefixes[c];
					}
				this.buffer[0] = (byte)c;
				}
			else // Not in table
				{
				this.bufferLength++;
				this.buffer[this.bufferLength - 1] = this.lastByte;
				}

			this.lastByte = this.buffer[0];

			if (this.atStart) // First run
				this.atStart = false;
			else if (this.nextCode + 1 + this.earlyChange == 512)   // Increase code length
				{
				this.table.lengths[this.nextCode] = newLength;
				this.table.prefixes[this.nextCode] = this.prevCode;
				this.table.suffixes[this.nextCode] = this.lastByte;

				this.nextCode++;

				this.codeBits = 10;
				}
			else if (this.nextCode + 1 + this.earlyChange == 1024)  // Increase code length
				{
				this.table.lengths[this.nextCode] = newLength;
				this.table.prefixes[this.nextCode] = this.prevCode;
				this.table.suffixes[this.nextCode] = this.lastByte;

				this.nextCode++;

				this.codeBits = 11;
				}
			else if (this.nextCode + 1 + this.earlyChange == 2048)  // Increase code length
				{
				this.table.lengths[this.nextCode] = newLength;
				this.table.prefixes[this.nextCode] = this.prevCode;
				this.table.suffixes[this.nextCode] = this.lastByte;

				this.nextCode++;

				this.codeBits = 12;
				}
			else
				{
				this.table.lengths[this.nextCode] = newLength;
				this.table.prefixes[this.nextCode] = this.prevCode;
				this.table.suffixes[this.nextCode] = this.lastByte;

				this.nextCode++;
				}

			this.prevCode = newCode;
			this.bufferPos = 0;
			return this.buffer[this.bufferPos] & 0x000000ff;
        }
        }

    /**
     * Simple LZW stream test. Expects an LZW compressed binary file.
     */
    public static void main(String[] args)
        {

        if (args.length != 1)
            {
            System.err.println("Usage: java jpdf.LZWStream <filename>");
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

        ContentStream ls = new LzwStream(new SubStream(s, 0, -1, null),
                0, 0, 0, 0, 1);
        ls.rewind();
		int b;
        while ((b = ls.read()) != -1)
            {
            System.out.print((char)b);
            }
        }

    /**
     * Rewind the source stream and reset the decoder state.
     */
    void rewind()
        {

        // Rewind the source.
        source.rewind();

        // Reset the status.
        eof = false;
        bitCount = 0;

        // Reset and rebuild the table.
        resetTable();
        }
    }
