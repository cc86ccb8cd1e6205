package itm.nr.pdfparse;

import java.io.IOException;

/**
 * Class <code>Parser</code> implements a recursive descent PDF parser.
 */


class Parser
    {
    // Core tokens, interned so they can be compared by identity.
    private static final String lengthKey = "/Length".intern();
    private static final String arrayStart = "[".intern();
    private static final String arrayEnd = "]".intern();
    private static final String dictStart = "<<".intern();
    private static final String dictEnd = ">>".intern();
    private static final String idKeyword = "ID".intern();
    private static final String streamKeyword = "stream".intern();
    private static final String endstreamKeyword = "endstream".intern();
    private static final String refKeyword = "R".intern();

    // The PDF lexical analyzer.
    private Lexer lexer;

    // The token that the parser currently has obtained from the lexer.
    private Object current;

    // Our one-fetch lookahead.
    private Object next;

    // State of inline image skipping (0 = none).
    private int pending;

    Parser(Lexer l)
        {

        // Initialize the parser data.
        this.lexer = l;
        this.pending = 0;

        // Read the first two objects.
        this.current = l.nextObject();
        this.next = l.nextObject();
        }

    /**
     * Closes the underlying lexer/stream.
     */
    void close()
        {

        lexer.close();
        }

    /**
     * Parses the next object from the open stream.
     */
    Object readObject()
        {

        // Make sure inline image skipping is reset.
        if (pending == 2)
            {

            // Read the next objects from the stream.
            this.current = this.lexer.nextObject();
            this.next = this.lexer.nextObject();
            this.pending = 0;
            }

        // Check for 'Array'.
        Object obj;
        if (this.current == arrayStart)
            {

            // Advance to the next token (or object).
            advance();

            // Prepare the array used to store the array elements.
            ContentSet array = new ContentSet();

            // Read all array elements.
            while (this.current != arrayEnd && !(this.current instanceof EndToken))
                {

                // Append the token (or object) to the array.
                array.add(readObject());
                }

            // Make sure the array is terminated properly.
            if (this.current instanceof EndToken) {

                Log2.warn(getOffset(), "End of file inside arrray");
                } else {

                advance();
                }

            obj = array;
            }

        // Check for 'Dictionary'.
        else if (this.current == dictStart)
            {

            // Advance to the next token (or object).
            advance();

            // Prepare the dictionary used to store the key-value pairs.
            PdfDict d = new PdfDict();
            String key;

            // Read all key-value pairs.
            while (this.current != dictEnd && !(this.current instanceof EndToken))
                {

                // Make sure the dictionary key is a Name object.
                if (!(this.current instanceof String) || !(((String)this.current).startsWith("/")))
                    {

                    // Skip the invalid key.
                    Log2.warn(getOffset(), "Dictionary key must be a name object");
                    advance();
                    continue;
                	}

                // Store the initial key.
                key = (String)this.current;

                // Advance to the next token (or object).
                advance();
                if (this.current instanceof EndToken || this.current instanceof ErrorObject)
                    break;

                // Append the token (or object) to the dictionary.
                d.put(key, readObject());
                }

            // Make sure the dictionary is terminated properly.
            if (this.current instanceof EndToken) {

                Log2.warn(getOffset(), "End of file inside dictionary");
				return ErrorObject.INSTANCE;
				}

			if (this.next == streamKeyword)
				return readStream(d);
			else
				advance();

			obj = d;
			}

        // Check for reference or just integer
        else if (this.current instanceof Integer)
			{
			Integer i = (Integer)this.current;
			advance();

			if (!(this.current instanceof Integer) || this.next != refKeyword)
				obj = i;
			else
				{
				obj = new PdfRef(i, (Integer)this.current);
				advance();
				advance();
				}
			}

        // All others.
        else
            {
            obj = this.current;
            advance();
            }

        // Return the object.
        return obj;
        }

    /**
     * Return the offset in the file for the current token.
     */
    int getOffset()
    	{

		return this.lexer.getPosition();
		}

    /**
     * Return the stream being used for reading.
     */
    ContentStream getStream() {

        return this.lexer.getCurrentStream();
        }

    // Simple test for PDFParser class.
    public static void main(String[] args)
        {
        if (args.length != 1)
            {
            System.err.println("Usage: java jpdf.Parser <filename>");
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

        Parser p = new Parser(new Lexer(new SubStream(s, 0, -1, null)));
        Object o;
        do
            {
            o = p.readObject();
            System.out.println(o);
            }
        while (!(o instanceof EndToken) && !(o instanceof ErrorObject));
        }

    /**
	 * Read and process the actual stream data.
	 */
	private Object readStream(PdfDict d)
		{

		// Skip to the next line.
		this.lexer.skipLine();

		// Keep track of the stream start.
		int pos = this.lexer.getPosition();

		Object len = d.get(lengthKey);
		if (len instanceof Integer)
			{
			// Create a SubStream
			int length = ((Integer)len).intValue();
			ContentStream s = new SubStream(this.lexer.getCurrentStream().getFileSource(), pos, length, d).openStream();

			// Skip all bytes of content.
			this.lexer.unread(pos + length);

			// Read both trailer strings.
			advance();
			advance();

			// Confirm the stream is terminated proper.
			if (this.current == endstreamKeyword) {

				advance();
				} else {

				Log2.warn(getOffset(), "Missing 'endstream'");
				}

			return s;
			} else {

			// No 'Length' value!!!

			Log2.warn(getOffset(), "Bad 'Length' attribute in stream");

			// Return 'ErrorObject'.
			return ErrorObject.INSTANCE;
			}
		}

	/**
	 * Advance to the next object (or token) in the input stream.
	 */
	private void advance()
		{

		// Track inline image skipping.
		if (this.pending > 0)
			this.pending++;
		else if (this.next == idKeyword)
			{
			// Skip the next character.
			this.lexer.skipChar();
			this.pending = 1;
			}

		this.current = this.next;

		if (this.pending > 0)
			this.next = null;   // No lookahead while skipping inline image data
		else
			this.next = this.lexer.nextObject();
		}
    }
