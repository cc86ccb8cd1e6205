package itm.nr.pdfparse;

import java.io.IOException;

/**
 * A character-stream to object-stream lexer for Pdf constants. The lexer
 * tokenizes a stream according to the file specification delimiter rules and
 * returns values as Java Object constants.
 * <ul>
 * <li>Booleans are returned as java.lang.Boolean objects.
 * <li>Integers are returned as java.lang.Integer objects.
 * <li>Reals are returned as java.lang.Double objects.
 * <li>Strings are returned as PdfString objects.
 * <li>Commands are returned as Strings.
 * <li>Names are returned as Strings with a leading '/'.
 * <li>Array open and close delimiters '[' and ']' are returned as Strings.
 * <li>Dictionary open and close delimiters '&lt;&lt;' and '&gt;&gt;' are
 * returned as Strings.
 * <li>Null objects are returned as null.
 * <li>Errors produce an instance of <code>ErrorObject</code>.
 * <li>End of stream is represented by an instance of <code>EndToken</code>.
 * </ul>
 * 
 */
class Lexer {
    /** the delimiter definition table, indexed by character codes below 128 */
    private static final boolean[] delimiters = new boolean[128];

    static {
        // The table has only 128 slots, so every lookup first checks ch >= 128 and treats such
        // bytes as non-delimiters.
        delimiters['\t'] = true;
        delimiters['\n'] = true;
        delimiters['\r'] = true;
        delimiters[' '] = true;
        // '%' starts a comment, so it also ends any name or command running into it.
        delimiters['%'] = true;
        delimiters['('] = true;
        delimiters[')'] = true;
        delimiters['/'] = true;
        delimiters['<'] = true;
        delimiters['>'] = true;
        delimiters['['] = true;
        delimiters[']'] = true;
        delimiters['{'] = true;
        delimiters['}'] = true;
    }

    /** the Pdf array-open delimiter */
    private static final String arrayOpen = ("[").intern();
    /** the Pdf array-close delimiter */
    private static final String arrayClose = ("]").intern();
    /** the Pdf dictionary-open delimiter */
    private static final String dictOpen = ("<<").intern();
    /** the Pdf dictionary-close delimiter */
    private static final String dictClose = (">>").intern();

    /** the Pdf name for the boolean value true */
    private static final String trueToken = ("true").intern();
    /** the Pdf name for the boolean value false */
    private static final String falseToken = ("false").intern();
    /** the Pdf name for null */
    private static final String nullToken = ("null").intern();

    /** the current object set being read */
    private ContentSet contents;
    /** the current object being read */
    private int contentIndex;
    /** the current stream being read */
    private ContentStream currentStream;

    /**
     * Create a new lexer instance reading the specified object, which must be a
     * ContentSet or ContentStream.
     * 
     * @param object
     *            content set or stream to read from
     */
    Lexer(Object object) {
        // A single stream is wrapped in a one-element set so the reading code only ever walks a
        // set.
        if (object instanceof ContentStream) {
            contents = new ContentSet();
            contents.add(object);
        } else if (object instanceof ContentSet) {
            contents = (ContentSet) object;
        } else {
            // Any other object leaves an empty set, so the first nextObject call returns EndToken.
            contents = new ContentSet();
            Log2.log("Bad content object");
        }
        contentIndex = 0;
        currentStream = null;
        // The first stream is opened here; later streams are opened lazily by nextChar and
        // peekChar as each one runs dry.
        if (contentIndex < contents.size()) {
            Object tmp;
            if ((tmp = contents.get(contentIndex)) instanceof ContentStream) {
                currentStream = (ContentStream) tmp;
                currentStream.open();
            } else {
                Log2.log("Bad content object");
            }
        }
    }

    /**
     * Close the stream currently being read.
     */
    void close() {
        if (currentStream != null)
            currentStream.close();
    }

    /**
     * Get the next character from the content set. If no more characters are
     * available, return -1.
     * 
     * 
     * @return next character from the content set or -1 if at end of sequence
     */
    private int nextChar() {
        int ch = -1;
        // Streams in the set are read as one sequence: an exhausted stream is closed and the next
        // one opened, so a token may span two streams. A non-stream entry leaves currentStream
        // null, which ends the whole sequence there with -1.
        while (currentStream != null && ((ch = currentStream.read()) == -1)) {
            currentStream.close();
            currentStream = null;
            contentIndex++;
            if (contentIndex < contents.size()) {
                Object tmp;
                if ((tmp = contents.get(contentIndex)) instanceof ContentStream) {
                    currentStream = (ContentStream) tmp;
                    currentStream.open();
                } else {
                    Log2.log("Bad content object");
                }
            }
        }
        // Stays -1 once the set is used up or no stream was ever opened.
        return ch;
    }

    /**
     * Return the next object from the character stream. The lexer produces an
     * object each time this method is called. Objects are returned as the
     * appropriate Java constants.
     * 
     * <ul>
     * <li>Booleans are returned as java.lang.Boolean objects.
     * <li>Integers are returned as java.lang.Integer objects.
     * <li>Reals are returned as java.lang.Double objects.
     * <li>Strings are returned as PdfString objects.
     * <li>Commands are returned as Strings.
     * <li>Names are returned as Strings with a leading '/'.
     * <li>Array open and close delimiters '[' and ']' are returned as Strings.
     * <li>Dictionary open and close delimiters '&lt;&lt;' and '&gt;&gt;' are
     * returned as Strings.
     * <li>Null objects are returned as null.
     * <li>Errors produce an instance of <code>ErrorObject</code>.
     * <li>End of stream is represented by an instance of <code>EndToken</code>.
     * </ul>
     * 
     * 
     * @return the next object from the lexer
     */
    Object nextObject() {
        // Comments carry no token, so the loop keeps reading until a real token or the end
        // appears.
        boolean inComment = false;
        for (;;) { // loop to avoid recursion on whitespace
            int ch = nextChar();
            // End of input inside a comment or a string still yields EndToken here, on the next
            // call.
            if (ch == -1)
                return EndToken.INSTANCE;
            if (inComment) {
                // a comment runs to the end of the line
                if (ch == '\r' || ch == '\n')
                    inComment = false;
                continue;
            }
            switch (ch) {
            case '%':
                inComment = true;
                break;
            case '(': { // parse a string object
                // Nested parentheses count toward balance; an unescaped '(' or ')' that does not
                // close the string is kept as text.
                StringBuffer buf = new StringBuffer(256);
                int parenCount = 1;
                parseString: for (;;) {
                    int c2 = -1;
                    switch (c2 = nextChar()) {
                    case -1:
                        Log2.log(getPosition(), "Unterminated string");
                        break parseString;
                    // A bare line break (CR, LF or CR LF) is kept in the string as a single '\n'.
                    case '\r':
                        if (peekChar() == '\n')
                            nextChar();
                        c2 = '\n';
                        break;
                    // Falls through to the append at the bottom, so the '(' itself is kept.
                    case '(':
                        ++parenCount;
                        break;
                    case ')':
                        // The closing ')' of the outermost level is not appended because the loop
                        // exits before the append.
                        --parenCount;
                        if (parenCount == 0) {
                            break parseString;
                        }
                        break;
                    case '\\':
                        switch (c2 = nextChar()) {
                        case -1:
                            Log2.log(getPosition(), "Unterminated string");
                            break parseString;
                        case 'n':
                            c2 = '\n';
                            break;
                        case 'r':
                            c2 = '\r';
                            break;
                        case 't':
                            c2 = '\t';
                            break;
                        case 'b':
                            c2 = '\b';
                            break;
                        case 'f':
                            c2 = '\f';
                            break;
                        // A backslash before a line break is a line continuation: c2 = -1
                        // suppresses the append.
                        case '\n':
                            c2 = -1;
                            break;
                        case '\r':
                            // CR LF after a backslash is consumed as one line break.
                            if (peekChar() == '\n')
                                nextChar();
                            c2 = -1;
                            break;
                        case '0':
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                            // Up to three octal digits; for example "\101" gives (1 << 6) + (0 <<
                            // 3) + 1 = 65. Four digits such as "\1234" read 83 and then leave '4'
                            // as a literal.
                            c2 = c2 - '0';
                            ch = peekChar();
                            if (ch >= '0' && ch <= '7') {
                                nextChar();
                                c2 = (c2 << 3) + (ch - '0');
                                ch = peekChar();
                                if (ch >= '0' && ch <= '7') {
                                    nextChar();
                                    c2 = (c2 << 3) + (ch - '0');
                                }
                            }
                            break;
                        }
                        // Any other escaped character, such as '\\', '(' or ')', falls through
                        // unchanged and is appended as is.
                        break;
                    }
                    if (c2 != -1)
                        buf.append((char) c2);
                }
                return new PdfString(buf);
            }

            case '<':
                // "<<" opens a dictionary; a lone '<' starts a hex string.
                if (peekChar() == '<') {
                    nextChar();
                    return dictOpen;
                } else { // parse a hex-string object
                    StringBuffer buf = new StringBuffer(1024);
                    int c2;
                    int count = 0;
                    int val = 0;
                    for (;;) {
                        if ((c2 = nextChar()) == '>')
                            break;
                        if (c2 == -1) {
                            Log2.log(getPosition(), "Unterminated hex string");
                            break;
                        }
                        if (isWhitespace(c2))
                            continue;
                        // Each hex digit is one nibble; two digits make one char, so "<4A>" yields
                        // 0x4A.
                        val <<= 4;
                        if (c2 >= '0' && c2 <= '9')
                            val += c2 - '0';
                        else if (c2 >= 'A' && c2 <= 'F')
                            val += c2 - 'A' + 10;
                        else if (c2 >= 'a' && c2 <= 'f')
                            val += c2 - 'a' + 10;
                        else
                            Log2.log(getPosition(), "Illegal character '" + (char) c2 + "' in hex string");
                        if (++count == 2) {
                            buf.append((char) val);
                            count = 0;
                            val = 0;
                        }
                    }
                    // An odd final digit is padded with a zero low nibble: "<7>" yields 0x70.
                    if (count == 1)
                        buf.append((char) (val << 4));
                    return new PdfString(buf);
                }

            case '>':
                if (peekChar() == '>') {
                    nextChar();
                    return dictClose;
                } else {
                    // A lone '>' has no meaning outside a hex string, so it yields the error
                    // object.
                    Log2.log(getPosition(), "Illegal character '>'");
                    return ErrorObject.INSTANCE;
                }

            case '/': { // parse a name
                StringBuffer buf = new StringBuffer(128);
                buf.append((char) ch);
                // The leading '/' is kept in the name, so callers compare against keys such as
                // "/Title".
                while ((ch = peekChar()) != -1 && (ch >= 128 || (!delimiters[ch]))) {
                    nextChar();
                    // "#xx" in a name decodes to one character: "/A#20B" becomes "/A B". If the
                    // first char after '#' is not a hex digit, '#' is kept literally.
                    if (ch == '#') {
                        boolean good = true;
                        int val = peekChar();
                        if (val >= '0' && val <= '9')
                            ch = val - '0';
                        else if (val >= 'A' && val <= 'F')
                            ch = val - 'A' + 10;
                        else if (val >= 'a' && val <= 'f')
                            ch = val - 'a' + 10;
                        else
                            good = false;
                        if (good) {
                            nextChar();
                            ch <<= 4;
                            // The second digit is consumed even if it is invalid; then only the
                            // high nibble is kept.
                            val = nextChar();
                            if (val >= '0' && val <= '9')
                                ch += val - '0';
                            else if (val >= 'A' && val <= 'F')
                                ch += val - 'A' + 10;
                            else if (val >= 'a' && val <= 'f')
                                ch += val - 'a' + 10;
                            else
                                Log2.log(getPosition(), "Illegal digit in hex char in name");
                        }
                    }
                    buf.append((char) ch);
                }

                String name = buf.toString();
                // Interned so that callers can compare names with == against interned constants.
                return name.intern();
            }

            case '[':
                return arrayOpen;

            case ']':
                return arrayClose;

            case '{':
            case '}':
            case ')':
                // ch is an int here, so the message shows the character code, not the character.
                Log2.log(getPosition(), "Illegal character '" + ch + "'");
                return ErrorObject.INSTANCE;

            // These cases fall through to break, which just continues the outer loop; '\f' is
            // skipped here even though it is missing from the delimiters table.
            case '\r': // Skip whitespace chars and start over
            case '\n':

            case '\t':
            case '\f':
            case ' ':
                break;
            case '-':
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
            case '.':
                // A lone '-' or '.' gives Integer 0 or Double 0.0 rather than an error.
                boolean neg = false, real = false;
                int num = 0;
                if (ch == '-')
                    neg = true;
                else if (ch == '.')
                    real = true;
                else
                    // ch between '0' and '9'
                    num = ch - '0';
                // integer digits, switching to a real at a decimal point
                while (!real) {
                    ch = peekChar();
                    if (ch >= '0' && ch <= '9') {
                        nextChar();
                        // No overflow check: digit strings past Integer.MAX_VALUE wrap silently.
                        num = num * 10 + (ch - '0');
                    } else if (ch == '.') {
                        nextChar();
                        real = true;
                    } else
                        break;
                }

                if (real) {
                    // we have a double
                    double parsedNum = (double) num;
                    // Fraction digits are added by decreasing powers of ten, so "1.25" gives 1 +
                    // 0.2 + 0.05; accumulated rounding may differ from Double.parseDouble.
                    double scale = 0.1;
                    while ((ch = peekChar()) >= '0' && ch <= '9') {
                        nextChar();
                        parsedNum += scale * (ch - '0');
                        scale *= 0.1;
                    }
                    // Negation comes last because the digits were gathered as a positive
                    // magnitude.
                    if (neg) {
                        parsedNum = -parsedNum;
                    }

                    return new Double(parsedNum);
                } else {
                    // we have an integer
                    if (neg)
                        num = -num;
                    return new Integer(num);
                }

            // Any other run of non-delimiters is a keyword; true, false and null become constants
            // and the rest are returned as command strings.
            default: {
                StringBuffer buf = new StringBuffer(128);
                buf.append((char) ch);
                while ((ch = peekChar()) != -1 && (ch >= 128 || (!delimiters[ch]))) {
                    nextChar();
                    buf.append((char) ch);
                }

                String name = buf.toString();
                name = name.intern();
                // The == comparison works only because both sides are interned.
                if (name == trueToken)
                    return Boolean.TRUE;
                else if (name == falseToken)
                    return Boolean.FALSE;
                else if (name == nullToken)
                    return null;
                else {
                    return name;
                }
            }
            }
        }
    }

    /**
     * Return the stream position reported by the current stream, or -1 if no
     * stream is being read.
     * 
     * 
     * @return the stream position of the current stream
     */
    int getPosition() {
        return (currentStream == null ? -1 : currentStream.getPosition());
    }

    /**
     * Return the stream currently being read.
     * 
     * 
     * @return the stream currently being read
     */
    ContentStream getCurrentStream() {
        return currentStream;
    }

    /**
     * Test whether a character is whitespace. Whitespace is defined as:
     * <ul>
     * <li>ht - horizontal tab (9)</li>
     * <li>lf - line feed (10)</li>
     * <li>ff - form feed (12)</li>
     * <li>cr - carriage return (13)</li>
     * <li>space (32)</li>
     * </ul>
     * 
     * 
     * @param ch
     *            the character to test
     * @return true if the character is whitespace, false otherwise
     */
    static boolean isWhitespace(int ch) {
        return (ch == ' ' || ch == 9 || ch == '\r' || ch == '\n' || ch == 12);
    }

    /**
     * Return the next character in the stream without removing it.
     * 
     * 
     * @return the next character in the stream
     */
    private int peekChar() {
        int ch = -1;
        // Mirrors nextChar, so peeking at the end of one stream advances to the next and closes
        // the exhausted one.
        while (currentStream != null && ((ch = currentStream.peek()) == -1)) {
            currentStream.close();
            currentStream = null;
            contentIndex++;
            if (contentIndex < contents.size()) {
                Object tmp;
                if ((tmp = contents.get(contentIndex)) instanceof ContentStream) {
                    currentStream = (ContentStream) tmp;
                    currentStream.open();
                } else {
                    Log2.log("Bad content object");
                }
            }
        }
        return ch;
    }

    /**
     * Test entry point. Expects one parameter, the file to be tokenized, and
     * prints each token read from it.
     * 
     * @param args
     *            the command line arguments
     */
    public static void main(String args[]) {
        if (args.length != 1) {
            System.err.println("Usage: java jpdf.Lexer <filename>");
            return;
        }

        FileSource src = null;
        try {
            src = new FileSource(args[0]);
        } catch (IOException ex) {
            System.err.println("I/O error: " + ex.getMessage());
            return;
        }

        // A length of -1 is passed for the whole file; its meaning rests on SubStream.
        Lexer lex = new Lexer(new SubStream(src, 0, -1, null));
        Object obj;
        do {
            obj = lex.nextObject();
            if (obj instanceof Boolean)
                System.out.println("boolean: " + obj);
            else if (obj instanceof Integer)
                System.out.println("integer: " + obj);
            else if (obj instanceof Double)
                System.out.println("real: " + obj);
            else if (obj instanceof PdfString)
                System.out.println("string: " + obj);
            else if (obj instanceof String) {
                if (((String) obj).startsWith("/"))
                    System.out.println("name: " + obj);
                else
                    System.out.println("command: " + obj);
            } else if (obj == null)
                System.out.println("null: " + obj);
            else if (obj instanceof ErrorObject)
                System.out.println("error: " + obj);
            else if (obj instanceof EndToken) {
                System.out.println("eof: " + obj);
            } else
                System.out.println("???: " + obj);
        } while (!(obj instanceof EndToken || obj instanceof ErrorObject));
    }

    /**
     * Continue reading the current stream at the given file offset (the parser skips the data
     * of a stream object so).
     * 
     * @param ch
     *            the file offset to read next
     */
    void unread(int ch) {
        if (currentStream != null) {
            currentStream.unread(ch);
        }
    }

    /**
     * Skip the next character in the stream. This method just reads the
     * character and discards it.
     */
    void skipChar() {
        nextChar();
    }

    /**
     * Skip characters until the end of the current line. The lexer will stop at
     * the end of the stream, CR or LF and throw away the characters.
     */
    void skipLine() {
        for (;;) {
            int ch = nextChar();
            if (ch == -1)
                break;
            if (ch == '\n')
                break;
            // CR, LF and CR LF each end the line once.
            if (ch == '\r') {
                int ch2;
                if ((ch2 = peekChar()) == '\n')
                    nextChar();
                break;
            }
        }
    }
}
