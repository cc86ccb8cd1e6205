/*
 * Pulls lower-cased words out of the parenthesised strings of a PostScript character stream,
 * skipping '/' and '%' lines and '{' blocks. nextText drives the reading: outside strings it reads
 * one char at a time, a '(' sets inString, and each later call gets one word from readToken until
 * a ')' or a dropped string clears inString. Every reader method reads the inherited stream and
 * moves the same fields: the curChar/prevChar/lastChar window, charOffset, atEnd, atLineBoundary,
 * braceDepth and token. Calls must therefore run one after another on one instance per stream.
 * readPage reads the stream separately and only counts its characters.
 */
package app.htmlreader;

import file.net.util.FieldProperties;
import file.net.util.FileExtent;
import file.net.util.MiscUtil;
import file.net.util.PageText;

import java.io.EOFException;
import java.io.IOException;

/*
 * Reads words from the strings of a PostScript stream.
 */

public class PsTokenizer extends PageReader {
 
    private int pendingCount = 0;
    private boolean escaped = false;
    /**
     * True while inside a parenthesised string: nextText sets it on '(' and readToken clears it on
     * ')', at end of input, or when it drops a string.
     */
    private boolean inString = false;
    private boolean ready;
    public char curChar;
    /**
     * prevChar and lastChar form a two-char window: readToken appends prevChar only once lastChar
     * shows what follows it, so the word lags one char behind the read position.
     */
    public char prevChar;
    public char lastChar;
    public char peekChar;
    /**
     * Nesting depth of '{' blocks while skipping; skipBraceBlock reads until it drops back to 0.
     */
    public int braceDepth = 0;
    public long startOffset = 0L;
    /**
     * Counts chars read by nextText, readToken and the skip methods; reaching streamLength - 1 is
     * taken as the end of the stream.
     */
    public long charOffset;
    public boolean atEnd = false;
    /**
     * The skip methods set this false while skipping a line and back to true before they return,
     * so it is true whenever nextText tests it.
     */
    public boolean atLineBoundary = true;
    public StringBuffer pending;
    /**
     * Shared word buffer: readToken fills it and the skip methods reset it to empty when they
     * reach the end.
     */
    public StringBuffer token;

    public PsTokenizer() {
       
    }
    
    public PsTokenizer (FieldProperties props) {
    }

    /*
     * pageNumber	not used.
     * result		receives one record holding the character count of the stream.
     */
    public void readPage(int pageNumber, ExtractionResult result) throws IOException {
        char nextCh = ' ';
        char curChar;
        
        StringBuffer pending = null;
        FileExtent record = null;
        int spaceCount = 0;
        int breakCounter = 0;
        int pageCounter = 0;
        int pageCharCount = 0;
        int offset = 0; 
        int widthParam = 0;
        int heightParam = 0;
        int numTokens = 0;
        double numChars2 = 0.0;
        double numChars3 = 0.0;
        
        // One record at offset 0 covers the whole stream; it is added to the result on EOF or on
        // any other IOException.
        record = new FileExtent();
        record.offset = 0;
        
        try {
            for (;;) {
                try {
                    curChar = stream.readChar();
                    pageCharCount++;
                }  catch (EOFException e) {

                    // End of stream: hand over the record.
                    result.addRecord(record);
                    break;
                }
                // The result keeps a copy with this value; the count set after the loop does not
                // reach it.
                record.size = stream.available() - pageCounter;
                nextCh = curChar;

            }

        } catch (IOException e) {
            result.addRecord(record);
        }

        // pageCharCount counts each char read before the stream ended, e.g. 5 for a five-char
        // stream.
        record.size = pageCharCount; 
    }


    /**
       Reads the next word from inside a parenthesised string.
       Backslash escape sequences are read as spaces.
    
    @return extracted token.
     */

    private StringBuffer readToken() {
        char ch = ' ';
        int doubleBackChar = 32;
        // Counts every char read in this call, tabs included; the "nc" and "laserwriter" checks
        // depend on it.
        int tokenCount = 0;
        // Tracks a backslash escape; while it is non-zero the early returns on separators are
        // skipped, so the word continues across the escape.
        int innerMaterial = 0;
        int state = 10;
        token = new StringBuffer();
        
        while (state == 10) {
            try {
                ch = Character.toLowerCase(stream.readChar());
                charOffset++; 
                tokenCount++;
            
                /* Ignore tabs. */
                if (ch == 9) {
                    // A tab is dropped before the window shifts, though it still counts in
                    // tokenCount and charOffset.
                    continue;

                }

                // For "\32x" then "y": the backslash, '3', '2' and 'x' each become a space as the
                // count climbs to 4, then 'y' resets it to 0 and is kept. A backslash not followed
                // by '3' becomes a space and leaves the count at 1.
                if (ch == '\\') {
                    ch = ' ';
                    innerMaterial++;
                }

                if (ch == '3' && innerMaterial == 1) {
                    ch = ' ';
                    innerMaterial++;
                }

                if (ch == '2' && innerMaterial == 2) {
                    ch = ' ';
                    innerMaterial++;
                }

                if (ch != '\\' && ch != ' ' & innerMaterial == 3) {
                    ch = ' ';
                    innerMaterial++;
                }

                if (ch != ' ' && innerMaterial == 4) {
                    innerMaterial = 0;
                }

                /* Strings beginning with "nc " yield no token. */
                if (prevChar == 'n'  && lastChar == 'c' && ch == ' ' && tokenCount == 3) {
                    inString = false;
                    state = 0;
                    return new StringBuffer();
                }

                // Reads are lower-cased, so any case matches; when the word so far plus lastChar
                // spells "laserwriter" at the twelfth read, the string is dropped with no word.
                if (tokenCount == 12 && (token.toString() + lastChar).equals("laserwriter".toString())) {
                    inString = false;
                    state = 0;
                    return new StringBuffer();
                }

                // Shift the window; every check below decides about prevChar with lastChar as
                // lookahead.
                prevChar = lastChar;
                lastChar = ch;
       
            } catch (IOException e) {
                // The last character read is not yet in the word.
                if (MiscUtil.isAlphaNumeric(lastChar))
                    token.append(lastChar);
                inString = false;
                return token;
            }

            /*
             * A closing paren ends the string.
             */

            if (ch == ')' && state == 10) {
                doubleBackChar = 32;
                inString = false;
                
                // The char before ')' is still pending, so it is appended here, with punctuation
                // turned into a space: "(end.)" returns "end" followed by a space.
                if (prevChar == '.' || prevChar == ',' || prevChar == '-' || prevChar == ':' || prevChar == ';') {
                    prevChar = ' ';

                }

                token.append(prevChar);
                return token;
            }
           
            /*
             * add first char to the token, only once when token is empty.
             */
            if (token.length() == 0) {
                // First char of a word: prevChar is kept only if it is not punctuation or a space;
                // a separator or space in lastChar makes it a one-char word, returned at once
                // unless an escape is in progress.
                if (prevChar != '\'' && prevChar != '*' && prevChar != '"' && prevChar != '.' && prevChar != ','
                        && prevChar != ':' && prevChar != ';' && prevChar != '(' && prevChar != ')' && prevChar != '/'
                        && prevChar != '+' && prevChar != '-' && prevChar != '_' && prevChar != '%' && prevChar != '='
                        && prevChar != '{' && prevChar != '}' && prevChar != '[' && prevChar != ']'
                        && prevChar != ' ') {
                    if (lastChar == '\'' || lastChar == '*' || lastChar == '"' || lastChar == ','
                            || lastChar == ':' || lastChar == ';' || prevChar == '/' || lastChar == '+' || lastChar == '='
                            || lastChar == '%' || lastChar == '[' || lastChar == ']' || lastChar == ' ') {
                        lastChar = ' ';
                        token.append(prevChar);
                        if (innerMaterial == 0) {
                            return token;
                        }
                    }

                    token.append(prevChar);
                }
                continue;
            }

            // Separators in lastChar, or a brace in prevChar, are folded into a space so the
            // checks below end the word there.
            if (token.length() >= 1) {
                /* treat these characters as separators */
                if (lastChar == '*' || lastChar == '"' || lastChar == 10 || lastChar == ',' || lastChar == ':'
                        || lastChar == ';' || lastChar == '+' || lastChar == '=' || prevChar == '{' || prevChar == '}'
                        || lastChar == '%' || lastChar == '[' || lastChar == ']' || lastChar == '?' || lastChar == '!'
                        || lastChar == '#' || lastChar == '^' || lastChar == '|' ) {
                    lastChar = ' ';

                }
                // A pending space ends the word, except inside an escape.
                if (prevChar == ' ' && innerMaterial == 0) {
                    return token;
                }

                /*
                 * add '-_. to the token when a letter or digit follows
                 */
                if (MiscUtil.isAlphaNumeric(lastChar) && (prevChar == '\'' || prevChar == '-' || prevChar == '_' || prevChar == '.')) {
                    token.append(prevChar);
                    continue;
                }

                // A letter or digit in prevChar is appended; a following space also returns the
                // word outside an escape.
                if (MiscUtil.isAlphaNumeric(prevChar)) {
                    if (lastChar != '-' && lastChar != '_'
                            && lastChar != '.') {
                        if (lastChar == ' ') {
                            token.append(prevChar);
                            if (innerMaterial == 0) {
                                return token;
                            }
                        }
                      
                        if (MiscUtil.isAlphaNumeric(lastChar)) {                                      
                            token.append(prevChar);
                            continue;
                        }
                        token.append(prevChar);
                        continue;
                    }
                    token.append(prevChar);
                    continue;
                }

                /* skip doubled '-', '_' and '.' */
                if (prevChar == '-' && lastChar == '-' || prevChar == '_' && lastChar == '_' || prevChar == '.' && lastChar == '.') {
                    continue;
                }

                if (lastChar != '-' &&
                        lastChar != '_' && lastChar != '.'
                        || !MiscUtil.isAlphaNumeric(lastChar)) {
                    // A separator char followed by a letter or digit is kept; otherwise it ends
                    // the word outside an escape, and other chars are dropped.
                    if (MiscUtil.isSeparatorChar(prevChar)) {
                        if (MiscUtil.isAlphaNumeric(lastChar)) {
                            token.append(prevChar);
                            continue;
                        }
                        if (innerMaterial == 0) {
                            return token;
                        }
                    }
                    continue;
                }
                token.append(prevChar);
            }
        }

        // At the last stream offset the word becomes "%%trailer" and atEnd stops the loop in
        // nextText.
        if (charOffset >= streamLength - 1) {
            inString = false;
            token = new StringBuffer("%%trailer");
            atEnd = true;

        }
        return token;
    }
    
    /**
     * Returns a new empty PageText without reading the stream.
     */
    public PageText parseDocument() {        
        PageText r = new PageText();
                
        return r;
    }

    public StringBuffer nextText() {
        String substituteForToken = "";
        int parenCount = 0;
        int blankCount = 0;

        // Reads outside strings until a word is ready or the stream ends; while inString, each
        // pass gets one word from readToken.
        while (!atEnd) {
            if (inString) {
                token = readToken();
                // An empty word with inString cleared, as from a dropped string, falls through to
                // reading outside the string.
                if (inString || token.length() > 0) {
                    return token;
                }
            }

            try {
                char ch1 = stream.readChar();
                curChar = Character.toLowerCase(ch1);
                prevChar = lastChar;
                lastChar = curChar;

                charOffset++;
            } catch (IOException e) {
                parenCount = 0;
                atEnd = true;
                token = new StringBuffer();
                break;

            }

            /* Skip tabs. */

            if (curChar == 9) {
                if (atLineBoundary) {
                    continue;
                }
            }

            /* Skip the rest of the line after '/' and '%'. */

            if (curChar == '/' && atLineBoundary) {
                // No continue follows, so the char left in curChar after the skip still meets the
                // '%' and '(' checks; braceDepth is cleared after any block skipped in the line.
                atLineBoundary = false;
                skipSlashComment();
                braceDepth = 0;
            }

            if (curChar == '%' && atLineBoundary) {
                atLineBoundary = false;
                skipPercentComment();
                continue;

            }

            /* An open paren starts a string. */

            if (curChar == '(' && !inString && atLineBoundary) {
                // Setting the window to spaces makes readToken treat the string's first char as
                // the start of a word.
                lastChar = ' ';
                prevChar = lastChar;
                inString = true;
                parenCount++;
                      
            }
        }

        // Reached only once atEnd is set, where each path above has left token empty.
        return token;
    }

    /*
     * Skip nested brace blocks.
     */
    private void skipBraceBlock() {
        // Each '{' adds a level and each '}' closes one, so "{a{b}c}" entered at depth 1 is
        // skipped through its last brace.
        while (braceDepth > 0) {
            try {
                char ch2 = stream.readChar();
                curChar = Character.toLowerCase(ch2);
                charOffset++;

                // Stops once charOffset reaches streamLength - 1, before the brace checks run.
                if (charOffset >= streamLength - 1) {
                    token = new StringBuffer();

                    atEnd = true;
                    atLineBoundary = true;
                    return;
                }

                if (curChar == '\t') {
                    continue;
                }

            } catch (IOException e) {
                braceDepth = 0;
                atLineBoundary = true;
                atEnd = true;
                token = new StringBuffer();
                return;
            }

            if (curChar == '{') {
                braceDepth++;
            }

            if (curChar == '}') {
                braceDepth--;
            
            }
        }
    }

    /*
     * Skip the rest of the line after a '/'.
     */
    private void skipSlashComment() {
        int lineLength = 0;
        // Any word in progress is discarded when a '/' line is skipped.
        token = new StringBuffer();     
        while (!atLineBoundary) {
            try {
                char ch3 = stream.readChar();
                curChar = Character.toLowerCase(ch3);
                charOffset++;
                lineLength++;

                // This does not return, so the char just read still meets the line-end and '{'
                // checks below.
                if (charOffset >= streamLength - 1) {
                    token = new StringBuffer();
                    atLineBoundary = true;
                    atEnd = true;
                }

                if (curChar == '\t') {
                    continue;
                }
            } catch (IOException e) {
                atLineBoundary = true;
                atEnd = true;
                token = new StringBuffer();
                break;

            }

            // A line ends at a line feed (10), form feed (12) or carriage return (13), or after
            // 2048 chars.
            if (curChar == 10 || curChar == '\n' || curChar == 12 || curChar == 13 || lineLength > 2047) {
                atLineBoundary = true;
            }

            // The whole brace block is skipped, so line breaks inside it do not end the line.
            if (curChar == '{') {
                braceDepth = 1;
                skipBraceBlock();
            }
        }
    }

    /*
     * Skip the rest of the line after a '%'.
     */
    private void skipPercentComment() {
        int lineLength = 0;
        while (!atLineBoundary) {
            try {
                char ch4 = stream.readChar();
                curChar = Character.toLowerCase(ch4);
                charOffset++;
                lineLength++;

                // Returns at once at the end, before the tab, line-end or '{' checks.
                if (charOffset >= streamLength - 1) {
                    token = new StringBuffer();
                    atEnd = true;
                    atLineBoundary = true;
                    return;
                }

                if (curChar == '\t') {
                    continue;
                }

            } catch (IOException e) {
                atLineBoundary = true;
                atEnd = true;
                token = new StringBuffer();
                break;
            }

            if (curChar == 10 || curChar == '\n' || curChar == 12 || curChar == 13 || lineLength > 2047) {
                atLineBoundary = true;
            }

            if (curChar == '{') {
                braceDepth = 1;
                skipBraceBlock();
            }
        }
    }

}
