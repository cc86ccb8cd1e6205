package app.htmlreader;

import app.catalog.DatabaseCatalog2;
import app.catalog.IndexDatabase;
import file.net.util.FieldProperties;
import file.net.util.FileExtent;
import file.net.util.MiscUtil;
import file.net.util.PageText;
import file.net.util.RankedItem;
import file.net.util.ServerConfig;

import java.io.EOFException;
import java.io.IOException;

public class HtmlParser3 extends PageReader {
	/**
	 * Number of characters read since the last reset.  Compared
	 * against maxTagChars to limit the number of characters scanned.
	 */
	private int charsRead;
	
	/**
	 * Maximum number of characters to scan
	 */
	private int maxTagChars;
	
	/**
	 * Characters written to the main buffer.  Once this value
	 * reaches bufferSize, text goes to overflowText.
	 */
	private int emittedChars;
	
	/**
	 * Maximum attribute length
	 */
	private int maxAttrLength;
	
	/** buffer to store overflow text */
	private StringBuffer overflowText;
	
	/**
	 * Table of known meta names, loaded once.
	 */
	private static UserEntryList htmlTable = null;
	private static boolean tableNotLoaded = true;
	
	/**
	 * The last character output.  Whitespace is dropped if this
	 * character is whitespace as well.
	 */
	private char lastChar;
	
	//  Sequences of characters to match in the input stream.
	//  after any "TA " the meta-tag info is contained
	private final static char[] metaTag = { 't', 'a', ' ' };
	//  also tag info is contained after any "ONT " such as in FONT
	private final static char[] fontTag = { 'o', 'n', 't', ' ' };
	//  closing title tag
	private final static char[] titleTag = {'/','t','i','t','l','e','>'};
	//  rest of a closing head tag after "</h"
	private final static char[] headTag = {'e','a','d','>'};
	//  rest of a strong tag after "s"
	private final static char[] strongTag = { 't','r','o','n','g','>'};

	private final static int stateTagT = 3;      // T
	private final static int stateTitleName = 6; // TLE >
	private final static int stateTagTitle = 3;	 // matchTitle -> stateTitleName
	
	//  States for the current position in the page
	private final static int stateText      = 0;	
	private final static int stateTagOpen   = 1;
	private final static int stateTagSkip   = 2;
	private final static int stateTagName   = 3;
	private final static int stateTagSlash  = 4;	// for closing tags
	private final static int stateMetaName  = 5;
	private final static int stateTitleClose= 6;
	private final static int stateScriptEnd = 8;
	private final static int stateProcessing= 9;
	private final static int stateBang      = 10;
	private final static int stateComment   = 11; 



	/**
	 *  Create an HtmlParser without a FieldProperties entityFilter.
	 */
	public HtmlParser3() {
		this(null);
	}

	/**
	 * Create an HtmlParser with the supplied entityFilter.
	 * The first instance loads the table of known meta names.
	 * If no entityFilter is provided, fields will not be processed,
	 * which is the default.
	 * @param entityFilter - FieldProperties tag field list
	 */
	public HtmlParser3( FieldProperties entityFilter ) {
		super(entityFilter);
		if ( tableNotLoaded ) {
			try {
				tableNotLoaded = false;
				IndexDatabase indexDb =
				DatabaseCatalog2.getInstance().findInverting();
				htmlTable = new UserEntryList(
				indexDb.getDirectory(), "HTML" );
			} catch (IOException e) {}
		}
		overflowText = new StringBuffer();
	}


	/**
	 * Classifies the character following a '<'.
	 * Invalid characters are written to the text together with
	 * the '<', other tags are skipped.
	 * @param ch character to evaluate
	 * @return next state of the parser
	 */
	private int classifyTag( char ch ) {
		int state = stateText;
		if ( sameCharIgnoreCase( ch, 't' ) ) {
			state = stateTagT;
		} else if ( sameCharIgnoreCase( ch, 'm' ) ) {
			state = stateMetaName;
			//  <!DOCTYPE handled a little differently
		} else if ( ch == '!' ) {
			state = stateBang;
		} else if ( ch == '/' ) {
			state = stateTagSlash;
		} else if ( ch != '?' && !MiscUtil.isAlphaNumericLatin( ch ) ) {
			//  these are invalid characters so add '<' to the text buffer
			emitChar( '<' );
			emitChar( ch );
		} else {
			state = stateTagSkip;
		}
		return state;
	}

	private int classifyProcessing( char ch ) {
		int state = stateText;
		if ( sameCharIgnoreCase( ch, 'p' ) ) {
			state = stateProcessing;
		}
		return state;
	}


	/**
	 * Appends a character to the standard buffer if the
	 * maximum number of characters has not been appended,
	 * otherwise it is appended to overflowText.
	 * All characters up to and including the space are treated as
	 * whitespace, and consecutive whitespace is compressed
	 * to a single space character.
	 * @param ch character to append to the buffer
	 */
	private void emitChar( char ch ) {
		if ( ch <= ' ' ) {
			if ( lastChar <= ' ' )
				return;
			ch = ' ';	//  normalize whitespace
		}
		if ( emittedChars < bufferSize ) {
			output.appendChar( ch );
			emittedChars++;
		} else {
			overflowText.append(ch);
		}
		lastChar = ch;
	}


	/**
	 *  Adds the extents of this page to result.  Type 1 pages
	 *  are split into extents at each <p> tag; types 2 and 3
	 *  get a single extent sized by the stream.
	 */
	public void readPage( int type, ExtractionResult result )
						throws IOException {
		FileExtent extent = new FileExtent();
		extent.offset = 0;
		switch ( type ) {
			case 1:
				parseLoop( extent, result );
				break;	
			case 2:
			case 3:
				extent.size = stream.readByte();
				result.addRecord( extent );
		}
	}
	
	/**
	 * Lowercases the buffer in place and replaces entities
	 * with their decoded characters.
	 * @param buffer
	 * @return true if the buffer is not blank after normalization
	 */
	private boolean normalizeAndCheck( StringBuffer buffer ) {
		int readIndex = 0, writeIndex = 0;
		int length = buffer.length();
		while ( readIndex < length ) {
			if ( readIndex < (length - 3) &&
			buffer.charAt(readIndex) == '&' ) {
				HtmlEntity entity = new HtmlEntity( buffer, readIndex+1 );
				if ( entity.isValid() ) {
					buffer.setCharAt( writeIndex, 
						Character.toLowerCase( 
						entity.getDecodedChar() ) );
					readIndex += entity.getConsumed();
				} else {
					buffer.setCharAt( writeIndex,
					Character.toLowerCase( buffer.charAt( readIndex ) ) );
				}
			} else {
				buffer.setCharAt( writeIndex,
				Character.toLowerCase( buffer.charAt( readIndex ) ) );
			}
			readIndex++;
			writeIndex++;
		}
		if ( readIndex != writeIndex ) {
			for ( int i = length; i < buffer.length(); i++ )
				buffer.setCharAt( writeIndex++, Character.toLowerCase( buffer.charAt( i ) ) );
			buffer.setLength( writeIndex );
		}
		return new String(buffer).trim().length() > 0;
	}
	
	/**
	 * Reads characters till '>' or input stream end is encountered.
	 * @throws IOException
	 */
	private void skipToTagEnd() throws IOException {
		do {} while ( readChar() != '>' );
	}
	
	/**
	 * Ascertains whether character is a closing character,
	 * else calls skipToTagEnd.
	 * @param ch character to analyze for closure
	 * @throws IOException
	 */
	private void finishTag(char ch) throws IOException {
		if ( ch == '>' )
			return;
		skipToTagEnd();
	}
	
	/**
	 * Reads characters until one of ' or " is seen,
	 * and returns the character value.
	 * @return the quote character
	 * @throws EOFException if no quote is found within maxLength characters
	 * @throws IOException
	 */
	private char readQuote() throws IOException {
		int count = 0;
		char ch;
		while (true) {
			if ( (ch = readCharLimited()) == -1 )
				throw new EOFException();
			if ( ch == '\'' || ch == '"' )
				break;
			if ( ++count >= maxLength ) {
				throw new EOFException();
			}
		}
		return ch;
	}


	/**
	 *  Scans an HTML page one character at a time and
	 *  adds an extent to result at each <p> tag.
	 * @param extent full extent of resource
	 * @param result object to store extents
	 */
	private void parseLoop( FileExtent extent, ExtractionResult result ) {
		char ch;
		int state = 0;
		charsRead = 0;
		try {
			while ( true ) {
				ch = readChar();
				switch ( state ) {
					case stateText:
						// text state
						if ( ch == '<' )
							state = stateTagOpen;
						break;
					case stateTagOpen:
						// after '<'
						state = classifyProcessing( ch );
						break;
					case stateTagSkip:
						skipToTagEnd();
						state = stateText;
						break;
					case stateProcessing:
						state = emitTextOnClose( ch, extent, result );
						break;
				}
			}
		} catch ( IOException e ) {
			emitTextOnClose( '>', extent, result );
			return;
		}
	}
	


	/**
	 * Reads the current page into the output, extracting text,
	 * the title and meta fields, and scanning at most the configured
	 * number of characters.  The text is cut back to its last whitespace
	 * and skipBytes is set to the number of characters consumed.
	 */
	public PageText parseDocument() throws IOException {
		output.clear();
		overflowText.setLength( 0 );
		results.removeAllElements();
		// use the smaller of the stream limit and the configured limit
		maxTagChars = stream.readByte();
		int mvSearchBytes = ServerConfig.getMvSearchBytes();
		if ( mvSearchBytes < maxTagChars )
			maxTagChars = mvSearchBytes;
		maxAttrLength = ServerConfig.getUdmveLength();
		charsRead = 0;
		emittedChars = 0;
		lastChar = 0;
		try {
			parseTags();
		} catch ( Throwable e ) {
			String content =
			new StringBuffer( output.getContent().toString() ).
			append( overflowText.toString() ).toString();
			int length = content.length();
			for ( int i = length; i > 0; i-- ) {
				if ( Character.isWhitespace( content.charAt(i-1) ) ) {
					content = content.substring(0, i);
					charsRead -= (length - i);
					break;
				}
			}
			skipBytes = charsRead;				
			StringBuffer buffer = new StringBuffer( content );
			if ( normalizeAndCheck( buffer ) ) {
				results.addElement( new TextSegment( buffer, '\u0001' ) );
			} else {
				try {
					parseText();
				} catch ( IOException ex ) {}
			}
			throw e;
		}
		String content =
		new StringBuffer( output.getContent().toString() ).
		append( overflowText.toString() ).toString();
		int length = content.length();
		for ( int i = length; i > 0; i-- ) {
			if ( Character.isWhitespace( content.charAt(i-1) ) ) {
				content = content.substring(0, i);
				charsRead -= (length - i);
				break;
			}
		}
		skipBytes = charsRead;				
		StringBuffer buffer = new StringBuffer( content );
		if ( normalizeAndCheck( buffer ) ) {
			results.addElement( new TextSegment( buffer, '\u0001' ) );
		} else {
			try {
				parseText();
			} catch ( IOException ex ) {}
		}
		return output;
	}


	/**
	 *  Extract meta-tags, <TITLE> contents and normal text,
	 *  stopping at </HEAD> or the character limit.
	 * @throws IOException
	 */
	private void parseTags() throws IOException {
		char ch;
		int state = stateText;
		boolean displayTitle = false;
		try {
			do {
				ch = readCharLimited();
				switch ( state ) {
					case stateText:
						// text state, output one character at a time.
						// All whitespace characters are output as single
						// spaces.
						if ( ch == '<' )
							state = stateTagOpen;			
						else
							emitChar( ch );
						break;
					case stateTagOpen:
						// after '<'
						state = classifyTag( ch );
						if ( displayTitle && state == stateTagT )
							state = stateTagSkip;
						break;
					case stateTagSkip:
						finishTag( ch );
						state = stateText;
						break;
					case stateTagT:
						state = matchTitle( ch );
						break;
					case stateTagSlash:
						state = matchHead( ch );
						break;
					case stateMetaName:
						state = matchMeta( ch );
						break;
					case stateTitleName:
						skipTitleBody( ch );
						displayTitle = true;
						state = stateText;
						break;
					case stateScriptEnd:
						handleMeta( ch );
						state = stateText;
						break;
					case stateBang:
						state = afterComment( ch );
						break;
					case stateComment:
						skipComment( ch );
						state = stateText;
						break;
				}
			// CONTINUE AS LONG AS THE CHARACTER LIMIT
			// HAS NOT BEEN REACHED
			} while ( charsRead <= maxTagChars );

			// STOP READING CHARACTERS AND THROW AN EXCEPTION
			throw new EOFException();

		} catch ( EOFException e ) {
			if ( state != stateText &&
			state != stateScriptEnd &&
			state != stateTagSlash ) {
				skipToTagEnd();
			}
			return;
		}
	}


	/**
	 * Collects the next word of text into textBuffer.  A word ends
	 * at whitespace, at 62 characters, or at a tag other than
	 * b, em, font, i, strong or t.
	 */
	private void collectTitle() throws IOException {
		char ch;
		int state = stateText;
		boolean knowContent = false;
		do {
			ch = readChar();
			switch ( state ) {
				case stateText:
					if ( ch == '<' ) {
						state = stateTitleClose;
					} else if ( Character.isWhitespace( ch ) ) {		
						if ( knowContent ) {
							if ( normalizeAndCheck( textBuffer ) )
								return;
							knowContent = false;
						}
					} else {
						textBuffer.append(ch);
						knowContent = true;
						if ( textBuffer.length() == 62 ) {
							if ( normalizeAndCheck( textBuffer ) )
								return;
							knowContent = false;
						}
					}
					break;
				case stateTitleClose:
					if ( !matchEndTag( ch ) ) {
						if ( normalizeAndCheck( textBuffer ) )
							return;
						knowContent = false;
					}
					state = stateText;
					break;
			}
		} while ( bytesRead < streamLength );
		normalizeAndCheck( textBuffer );
		throw new EOFException();
	}


	/**
	 *  Returns the next word of the current extent, or an
	 *  empty buffer at its end.
	 */
	public StringBuffer nextText() {
		try {
			try {
				textBuffer.setLength( 0 );
				if ( bytesRead < streamLength ) {
					collectTitle();
				}
			} catch ( IOException ex ) {}
		} catch ( Throwable ex ) {
		}
		return textBuffer;
	}
	
	public static void disableTable() {
		tableNotLoaded = false;
	}
	
	/**
	 *  Continues reading plain text, skipping tags and comments,
	 *  until the output buffer is full.
	 */
	private void parseText() throws IOException {
		int state = stateText;
		char ch;
		do {
			if ( emittedChars >= bufferSize )
				return;
			ch = readChar();			
			switch ( state ) {
				case stateText:
					if ( ch == '<' )
						state = stateTagOpen;
					else
						emitChar( ch );
					break;
				case stateTagOpen:
					state = classifyTag( ch );
					break;
				case stateComment:
					skipComment( ch );
					state = stateText;
					break;
				case stateBang:
					state = afterComment( ch );
					break;
				case stateTagSkip:
				case stateMetaName:
				case stateTitleName:
				case stateTagT:
				case stateScriptEnd:
				case stateTagSlash:
					finishTag( ch );
					state = stateText;
					break;
			}
		} while ( true );
	}
	
	/**
	 *  Reads the next quoted value into stringBuffer.
	 *  Control characters are stored as spaces.
	 * @param stringBuffer character buffer for parsed value
	 * @return true if the closing quote was found
	 */
	private boolean readQuoted( StringBuffer stringBuffer )
						throws IOException {
		int count = 0;
		char ch; 
		stringBuffer.setLength( 0 );
		int limit = '"';
		char quote;
		try {
			quote = readQuote();
		} catch ( EOFException e ) {
			return false;
		}
		try {
			while ( true ) {
				ch = readChar();
				if ( ch == quote ) {
					return true;
				} else if ( count >= maxLength ) {
					break;
				}
				count++;
				if ( ch < ' ' ) {
					stringBuffer.append( ' ' );
				} else {
					stringBuffer.append(ch);
				}
			}
			skipToTagEnd();
		} catch ( IOException e ) {}
		return false;
	}

	/**
	 * Handles the character following "<!".  Returns the
	 * comment state for "<!-" followed by anything but '>'.
	 * @param ch character after '!'
	 * @throws IOException
	 */
	private int afterComment( char ch ) throws IOException {
		if ( ch == '>' )
			return stateText;
		if ( ch != '-' )
			return stateTagSkip;
		if ( readChar() == '>' )
			return stateText;
		if ( ch != '-' )
			return stateTagSkip;
		return stateComment;		
	}



	/**
	 *  Handles the character following "</".  A complete "</head>"
	 *  ends parsing with an EOFException, otherwise the tag is skipped.
	 * @param ch character to compare
	 * @return next state
	 */
	private int matchHead( char ch ) throws IOException {
		if ( ch == '>' )
			return stateText;
		if ( !sameCharIgnoreCase( ch, 'h' ) )
			return stateTagSkip;
		for ( int i = 0; i < headTag.length; i++ ) {
			ch = readChar();
			if ( ch == '>' && i < 3 )
				return stateText;
			if ( sameCharIgnoreCase( ch, headTag[i] ) )
				continue;
			return stateTagSkip;
		}
		throw new EOFException();
	}


	/**
	 *  Checks for an "em" tag after the 'e' was read.
	 *
	 * @return true if the tag is "em>"
	 */
	private boolean checkMarkupM() {
		char ch;
		try {
			ch = readChar();
			if ( ch == '>' )
				return false;
			if ( !sameCharIgnoreCase( ch, 'm' ) ) {			
				skipToTagEnd();
				return false;
			}
		} catch ( IOException e ) {
			return false;
		}
		return finishClose();
	}


	/**
	 *  Get the next character to check if we are trying to terminate
	 *  a tag ending like !-- ...... -- > or !------------>
	 *
	 */
	private boolean matchCommentEnd() throws IOException {
		char ch;
		if ( readChar() != '-' )
			return false;
		do {
			ch = readChar();
		} while ( ch == '-' );
		if ( ch != '>' )
			return false;
		return true;
	}


	/**
	 *  Reads the next character and skips the rest of the
	 *  tag unless it is '>'.
	 * @return true if the tag ends here or the stream ended
	 */
	private boolean finishClose() {
		char ch;
		try {
			ch = readChar();
			if ( ch == '>' )
				return true;
			skipToTagEnd();
			return false;
		} catch ( IOException e ) {
			return true;
		}
	}


	/**
	 *  Matches "/title>" after a '<'; characters read before a
	 *  mismatch are appended to the output title.
	 */
	private boolean matchTitleClose() throws IOException {
		char ch;
		String content = "<";
		for ( int i = 0; i < titleTag.length; i++ ) {
			ch = readChar();
			content = new StringBuffer(content).append(ch).toString();
			if ( !sameCharIgnoreCase( ch, titleTag[i] ) ) {
				output.appendTitle( content );
				return false;
			}
		}
		return true;
	}


	/**
	 *  If the next characters read are "ont " then the rest is skipped
	 */
	private boolean matchFont() {
		char ch;
		try {
			for ( int i = 0; i < fontTag.length; i++ ) {
				ch = readChar();
				if ( !sameCharIgnoreCase( ch, fontTag[i] ) ) {
					if ( ch == '>' && i == fontTag.length - 1 )
						return true;
					if ( ch != '>' )
						skipToTagEnd();
					return false;
				}
			}
			skipToTagEnd();
			return true;
		} catch ( IOException e ) {
			return false;
		}
	}

	/**
	 *  Checks for a "tt" tag after the first 't' was read.
	 * @return true if the tag is "tt>"
	 */
	private boolean matchTextTag() {
		char ch = 0;
		try {
			ch = readChar();
			if ( ch == '>' )
				return false;
			if ( !sameCharIgnoreCase( ch, 't' ) ) {
				skipToTagEnd();
				return false;
			}
		} catch ( IOException e ) {
			return false;
		}
		return finishClose();
	}

	/**
	 *  Converts the character to lowercase and checks the equality.
	 * @param next character to compare and convert
	 * @param literal character to match next
	 * @return whether converted character matches literal
	 */
	private boolean sameCharIgnoreCase( char next, char literal ) {
		return ( Character.toLowerCase( next ) == literal );
	}

	/**
	 * Matches "eta " after "<m".
	 * @param ch
	 * @return stateScriptEnd for a meta tag, otherwise the next state
	 */
	private int matchMeta( char ch ) throws IOException {
		if ( ch == '>' )
			return stateText;
		if ( !sameCharIgnoreCase( ch, 'e' ) )
			return stateTagSkip;
		for ( int i = 0; i < 3; i++ ) {
			ch = readChar();
			if ( ch == '>' )
				return stateText;
			if ( !sameCharIgnoreCase( ch, metaTag[i] ) )
				return stateTagSkip;
		}
		return stateScriptEnd;
	}

	/**
	 * On a closing '>' adds the characters read so far as an extent
	 * and starts a new extent at the current stream position.
	 */
	private int emitTextOnClose( char ch, FileExtent extent, ExtractionResult result ) {
		if ( ch != '>' )
			return stateTagSkip;
		if ( charsRead > 0 ) {
			extent.size = charsRead;
			result.addRecord( extent );
			extent.offset = stream.available();
			charsRead = 0;
		}
		return stateText;
	}


	/**
	 *  Return whether the next tag characters are "trong>"
	 */
	private boolean matchStrong() {
		char ch;
		try {
			for ( int i = 0; i < strongTag.length; i++ ) {
				ch = readChar();
				if ( !sameCharIgnoreCase( ch, strongTag[i] ) ) {
					if ( ch != '>' )
						skipToTagEnd();
					return false;
				}
			}
			return true;
		} catch ( IOException e ) {
			return false;
		}
	}

	/**
	 *  Matches "itle>" after "<t".
	 */
	private int matchTitle( char ch ) throws IOException {
		if ( ch == '>' )
			return stateText;
		if ( !sameCharIgnoreCase( ch, 'i' ) )
			return stateTagSkip;
		for ( int i = stateTagTitle; i < titleTag.length; i++ ) {
			ch = readChar();
			if ( ch == '>' && i < stateTitleName )
				return stateText;
			if ( sameCharIgnoreCase( ch, titleTag[i] ) )
				continue;
			return stateTagSkip;
		}
		// valid title
		return stateTitleName;
	}


	/**
	 *  Checks a tag found inside text.  Opening or closing
	 *  b, em, font, i, strong and tt tags do not end a word.
	 *
	 * @param ch next tag character read
	 * @return false if the tag ends the current word
	 */
	private boolean matchEndTag( char ch ) throws IOException {
		if ( ch == '/' )
			return matchEndTag( readChar() );
		if ( sameCharIgnoreCase( ch, 'b' ) )
			return finishClose();
		if ( sameCharIgnoreCase( ch, 'e' ) )
			return checkMarkupM();
		if ( sameCharIgnoreCase( ch, 'f' ) )
			return matchFont();
		if ( sameCharIgnoreCase( ch, 'i' ) )
			return finishClose();			
		if ( sameCharIgnoreCase( ch, 's' ) )
			return matchStrong();
		if ( sameCharIgnoreCase( ch, 't' ) )
			return matchTextTag();			
		if ( ch != '>' )
			skipToTagEnd();
		return false;
	}


	/**
	 *  Skip until comment end '-- >' characters where seen.
	 *
	 * @param ch
	 */
	private void skipComment( char ch ) throws IOException {
		while ( true ) {
			if ( ch == '-' && matchCommentEnd() )
				return;
			ch = readChar();
		}
	}


	/**
	 *  Reads the two quoted values of a meta tag.  A name found in
	 *  htmlTable may be stored as a user field of the output; the value
	 *  is added to results as a field when entityFilter assigns it a
	 *  field number.
	 */
	private void handleMeta( char ch ) throws IOException {
		StringBuffer attribute = new StringBuffer();
		StringBuffer value = new StringBuffer();
		boolean byUser = true;
		String attributeName = null;
		if ( !readQuoted( attribute ) )
			return;
		if ( !readQuoted( value ) )
			return;
		skipToTagEnd();
		boolean priorityHigh = false;
		boolean priorityLow = false;
		if ( htmlTable != null ) {
			int entryIndex = htmlTable.indexOf( attribute.toString() );
			priorityLow = (entryIndex > -1);
			if ( priorityLow ) {
				RankedItem item = htmlTable.getEntry( entryIndex );
				if ( item.isPriorityLow() ) {
					if ( value.length() > maxAttrLength )
						output.setUserField( entryIndex, value.toString().substring(0, maxAttrLength) );
					else
						output.setUserField( entryIndex, value.toString() );
				}
				priorityHigh = item.isPriorityHigh();
				attributeName = htmlTable.getEntryName( entryIndex );
				byUser = false;
			}
		}
		if ( entityFilter != null && normalizeAndCheck( value ) ) {
			if ( priorityHigh || !priorityLow ) {
				if ( ServerConfig.isFieldsAreContent() ) {
					StringBuffer copy = new StringBuffer( value.toString() );
					results.addElement( new TextSegment( copy, '\u0001' ) );
				}
				if ( byUser )
					attributeName = attribute.toString();
				byte fieldNumber = entityFilter.allocateFieldNumber( attributeName );
				if ( fieldNumber > 1 )
					results.addElement( new TextSegment( value, (char)fieldNumber ) );
			}
		}
	}

	/**
	 *  Appends the title text to the output until the
	 *  closing title tag.
	 */
	private void skipTitleBody( char ch ) throws IOException {
		while ( true ) {
			if ( ch != '<' )
				output.appendPrimaryTitle( ch );
			else if ( matchTitleClose() )
				return;
			ch = readChar();
		}
	}

	/**
	 *  Read a character and update the counts of
	 *  characters read.
	 *
	 * @return most recently read character
	 */
	private char readChar() throws IOException {
		char value = stream.readChar();
		charsRead++;
		bytesRead++;
		return value;		
	}



	/**
	 *  used in parseTags() for reading characters
	 */
	private char readCharLimited() throws IOException {
		char ch = readChar();
		if ( charsRead > maxTagChars ) {
			charsRead--;
			throw new EOFException();
		}
		return ch;		
	}


	/**
	 * Seeks in the stream, leaving out the first skipBytes
	 * characters already extracted by parseDocument.
	 */
	public boolean seek( int position, int length ) throws IOException {
		if ( (position + length) < skipBytes ) {
			super.seek( position, 0 );
		} else if ( position < skipBytes ) {
			int adjusted = length - (skipBytes - position);
			super.seek( skipBytes, adjusted );
		} else {
			super.seek( position, length );
		}
		return false;
	}
}
