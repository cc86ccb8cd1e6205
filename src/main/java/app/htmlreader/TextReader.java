package app.htmlreader;

import file.net.util.FieldProperties;
import file.net.util.FileExtent;
import file.net.util.PageText;
import file.net.util.ServerConfig;

import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

/**
 ** A PageReader for plain text documents.
 **/

public class TextReader extends PageReader {

    /** How many chars to index per page. */
    protected int maxLength2;

    protected static Vector pool = new Vector();

    /** Temporary text storage while parsing. */
    private StringBuffer buffer;

    private int wordLimit;


    /**
     * Constructs a reader for plain text documents.
     */
    public TextReader( FieldProperties fp ) {
        super( fp );
        maxLength2 = ServerConfig.getMvSearchBytes();
        wordLimit = ServerConfig.getUdmveLength();
    }


    /**
     * Records a single extent covering the whole document.
     */
    public void readPage( int pageNum, ExtractionResult result ) throws IOException {
        FileExtent fe = new FileExtent();
        fe.offset = 0;
        // The single extent runs from offset 0 for the whole document length.
        fe.size = stream.readByte();
        result.addRecord( fe );
    }


    // Read a character from the stream; control and non-ASCII chars become spaces
    private char readFilteredChar() throws IOException, EOFException {
        char ch = stream.readChar();
        
        // On a zero char read one more; two zeros in a row give a space.
        if( ch == 0 ) {
            ch = stream.readChar();
            if( ch == 0 ) {
                return ' ';
            }
        }

        // Tab, CR and LF pass through so later whitespace checks still see line breaks.
        if( ch > 127 || isControl( ch )) {
            return ' ';
        }
        
        return CharTable.translate( ch );
    }


    /**
     * Parse a text document into the output text.
     */
    public PageText parseDocument() throws IOException {
        output.clear();

        copyChars( 0 );

        return output;
    }


    public StringBuffer newBuffer() {
        return new StringBuffer();
    }


    public StringBuffer nextText() throws IOException {
        textBuffer.setLength( 0 );

        // bytesRead counts reads, not chars returned, so a skipped zero also counts once.
        if( bytesRead >= streamLength ) {
            return textBuffer;
        }

        char ch = ' ';

	try {
            ch = readFilteredChar();
            bytesRead++;
            
            while( Character.isWhitespace(ch) && bytesRead < streamLength ) {
                ch = readFilteredChar();
                bytesRead++;
            }
            
            while( ! Character.isWhitespace(ch) && bytesRead < streamLength ) {
                // Words are cut at 62 chars, but the rest is still read so the next call starts
                // after the word.
                if( textBuffer.length() < 62 ) {
		    textBuffer.append( ch );
                }

                ch = readFilteredChar();
                bytesRead++;
            }

	} catch( EOFException e ) {
            // might be out of bytes
	} catch( IOException e ) {
            // any other read failure is passed on to the caller
            throw e;
        }

        // may not have had whitespace at end
        if( bytesRead == streamLength &&
          !Character.isWhitespace( ch ) &&
          textBuffer.length() < 62 ) {
            textBuffer.append( ch );
        }

        return textBuffer;
    }


    private boolean isControl( char ch ) {
        return (ch < 32 && ch != '\r' && ch != '\n' && ch != '\t');
    }


    /**
     * Copy characters to the text output, collapsing each run of whitespace
     * to its first char.
     */
    private void copyChars( int termChar ) {
        char ch;

        // The first character after a whitespace run is appended at the end of the loop, so every
        // pass writes one or two chars.
        for( int i = termChar; i < bufferSize - 1; i++ ) {
            ch = 0;
            try {
                ch = readFilteredChar();

                if( Character.isWhitespace( ch )) {
                    output.appendChar( ch );
                    // eat extra whitespace
                    do {
                        ch = readFilteredChar();
                    } while( Character.isWhitespace( ch ));
                }
            } catch( IOException e ) {
                // may or may not still have text data
                return;
            }

            output.appendChar( ch );
        }
    }


    /**
     * Sets the input to start reading bytes from the desired offset.  
     */
    public boolean seek( int offset, int recNum )
      throws IOException {
        // Example with skipBytes 100: offset 90 and recNum 20 straddle the boundary and become
        // seek(100, 10).
        if( offset + recNum < skipBytes ) {
          // Rec is before skipped text area.
            super.seek( offset, 0 );
        } else if( offset < skipBytes ) {
            // Starts before, but ends after
            int recOffset = recNum - (skipBytes - offset);
            super.seek( skipBytes, recOffset );
        } else {
            // Entirely in the selected text.
            super.seek( offset, recNum );
        }
        // Always returns false.
        return false;
    }
}
