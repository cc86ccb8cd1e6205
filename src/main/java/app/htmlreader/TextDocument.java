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
import java.util.Vector;

/** The Text processor finds the paragraphs and words of a plain
 * text document.
 *<p>
 * The algorithm is significantly simpler than the HTML one because
 * there are no tags or nesting phrase structure in the document.
 *
 */
public class TextDocument extends PageReader
{
	  protected static UserEntryList table = null;  // shared across all instances
	  protected static boolean  initPending = true;
	  protected static Vector	lines = new Vector();
	  protected int tokenLimit = ServerConfig.getMvSearchBytes();
    
	  private StringBuffer		scratch;
	  protected int            wordLimit = ServerConfig.getUdmveLength();
        
	  public TextDocument(FieldProperties settings)
	  {
	      super(settings);
	      if (initPending) 
	    	  initTable();
	  }

	  /**
	   * readPage extracts all the paragraphs in a TeXT file.
	   *  In Text, a paragraph is a block of text with blank lines
	   *  above and below it.
	   *
	   * <p>
	   * A user variable table can be loaded into the processor.
	   * See UserEntryList for a description of how to design
	   * and load one of these tables.  The basic thrust of
	   * the design is to fill fields in the standard document
	   * entry for user variables and to include tokens for text
	   * search.
	   */
	  public void readPage(int mode, ExtractionResult extract) throws IOException
	  {
	      int len = 0;
	      FileExtent extent = new FileExtent();
	      
	      if(mode == 3)
	      {
		      extent.offset = 0;
		      extent.size = stream.readByte();
		      extract.addRecord(extent);
		      return;
	      }
	      else
	      {
		    char        ch = 0;
		    char     prev  = 0;
		    int       crLF = 0;
		    int    ofsLast = 0;
		   boolean pending = false;
		    
		    if(table != null && stream.readByte() > tokenLimit)
		    {
		    	// There is a User Field Table.  We can jump directly to its interior.
		    	stream.seekTo(tokenLimit);
		    }
		    for(;;)
		    {
				try { ch = stream.readChar(); }catch(EOFException e ){ break; }
				
				if(ch == '\r')
			    {
				    ++crLF;
				}
			    else 
		    	if(ch == '\n')
			    {
				    // count a CRLF pair only once
				    if (prev != '\r')
				    	++crLF;
			    }
		    	else if(!Character.isWhitespace(ch))
		    	{
		    	    // We encountered a non-whitespace character.
		    		// If there are at least two newlines since the last
		    		// non-whitespace character, then we can presume
		    		// that we are into a new paragraph that has at least
		    		// one line of text.
				    if(pending && (crLF >= 2))
				    {
				    	// The paragraph ends one character ago.
					    len = this.stream.available() - 1 - ofsLast;
					    extent.offset = ofsLast;
					    extent.size = len;
					    extract.addRecord(extent);
					    
					    ofsLast = ofsLast + len;
					    pending = false;
					}
			
				    crLF = 0;
				    if (MiscUtil.isAlphaNumeric(ch))
					    pending = true;
			    }
			    prev = ch;
		    }
		    if(pending)
		    {
				len = this.stream.available() - ofsLast;
				extent.offset = ofsLast;
				extent.size = len;
				extract.addRecord(extent);
		    }
	      }
	  }

	  /**
	   * Make a token from the given text, replacing every character
	   * that is not a Latin letter or digit with a space.
	   */
	  protected TextSegment makeToken (char delimiter, String raw)
	  {
		int   len = raw.length();
		StringBuffer s = new StringBuffer (len + 1);

		for( int j = 0; j < len; j++)
		{
		    char ch = raw.charAt (j);
		    if (!MiscUtil.isAlphaNumeric (ch))
			    ch = ' ';
		    s.append(ch);
		}
		return new TextSegment(s, delimiter);
	  }

	  /**
	   * Read a character from an input stream, replacing every
	   * character that is not a Latin letter or digit with a space.
	   */
	  private char readFiltered () throws IOException, EOFException
	  {
	      char ch = this.stream.readChar();
	      if (!MiscUtil.isAlphaNumeric (ch))
	    	  ch = ' ';
	      return ch;
	  }


	  /**
	   * Copy the original TeXT data.
	   * Returns the association of
	   * terms with range of position offsets.  The position
	   * offset of the first character is zero.
	   */
	  public PageText parseDocument() throws IOException
	  {
		  int offsetDecoded = 0;
	      output.clear();
			    
	      if (table != null)
	      {
	    	  lines.removeAllElements();
			  collectLines();
			  buildTokens();
		      offsetDecoded = output.getContent().length();
	      }
	      skipWhitespace (offsetDecoded);
	      return output;
	  }
	  
	  protected char readRaw() throws IOException, EOFException
	  {
	      char ch = stream.readChar();
	      skipBytes++;
	      return ch;
	  }


	  /**
	   * Return a new buffer for collecting tokens.
	   */
	  public StringBuffer newBuffer ()
	  {
		return new StringBuffer();
	  }


	  /**
	  * Render the text one token at a time for the catalog indexer
	  * <p>
	  */
	  public StringBuffer nextText() throws IOException
	  {
		    textBuffer.setLength(0);
		    
		    if(bytesRead >= streamLength) return textBuffer;
				
			char ch = ' ';
			try
			{
				try
				{
					ch = readFiltered();
					bytesRead++;
					
					// scan until a character that isn't white space
					while (Character.isWhitespace (ch) && bytesRead < streamLength)
					{
						ch = readFiltered();
						bytesRead++;
					}
					
					// scan until a white space character is found.
				    while(!Character.isWhitespace(ch) && bytesRead < streamLength)
				    {
						if (textBuffer.length () < 62)
						    textBuffer.append(ch);
						ch = readFiltered();
						bytesRead++;
						}
					}
					catch(EOFException eof){}
				}
			catch(IOException e){ throw e; }

			// copy the last character to the buffer
			if(bytesRead == streamLength)
			{
				if(!Character.isWhitespace(ch) &&
					textBuffer.length () < 62)
					textBuffer.append(ch);
			}
			return textBuffer;
		}

		public static void disableInit ()
		{
			initPending = false;
		}


		/**
		* Collect the non-blank lines at the start of the file, up to
		* tokenLimit characters.  Each line is trimmed at the end and
		* runs of whitespace inside it are kept to one character.
		*/
		protected void collectLines()
		{
		    char last   = 0;
		    int tokenSize = 0;
		   
		    while(tokenSize < tokenLimit)
		    {
				try
				{
				StringBuffer buffer = new StringBuffer();
				
				while(Character.isWhitespace(last = readRaw()) &&
						tokenSize < tokenLimit) ;
				
				if(tokenSize < tokenLimit)
					buffer.append(last);
				
				// start collecting a line of text, keeping only the first
				// character of each run of whitespace.
				int eolLength    = 0;
				boolean lastVisible = true;
				try
				{
				    while(last != '\r' &&
						  last != '\n' &&
						  eolLength <= maxLength &&
						  tokenSize < tokenLimit)
				    {
						last = readRaw();
						boolean visible = !Character.isWhitespace(last);
						if(lastVisible || visible)
						{
						    buffer.append(last);
						    ++tokenSize;
						    ++eolLength;
						}
						lastVisible = visible;
					}
				}
				finally
				{
					// remove extra whitespace.
				    for(int j=buffer.length()-1; j >= 0; j--)
					if(!Character.isWhitespace(buffer.charAt(j)))
					{
					    buffer.setLength(j + 1);
					    break;
					}
				    if(buffer.length() > 0)
					   lines.addElement(buffer);
				}
			}
			catch(IOException e){ break; }
		    }
		}

		/**
		* Copy the rest of the text to the output, collapsing runs
		* of whitespace.
		* <p>
		*/
		private void skipWhitespace (int offsetDecoded)
		{
		    char ch;
		    
		    for(int j=offsetDecoded; j < bufferSize-1; j++)
		    {
				try
				{
				    ch = readFiltered();
				    if(Character.isWhitespace(ch))
				    {
						output.appendChar (ch);
						do
						{
						   ch = readFiltered();
						}while(Character.isWhitespace(ch));
				   	}
				}
				catch(IOException e){ return; }
				output.appendChar(ch);	
		    }
		}


		/**
		* Create the static table of user-defined keywords.  This
		* table is completely static, so all instances can share it.
		*/
		protected void initTable()
		{
		    initPending = false;
		    try
		    {
		    	IndexDatabase finder = DatabaseCatalog2.getInstance().findInverting();
		    	table = new UserEntryList(finder.getDirectory(), "Text");
		    }catch(IOException e){}
		}
		
		/**
		 * Examine each line in the file to see whether the start matches
		 * a user-defined pattern.  If it does, we copy the rest of the 
		 * line to the associated user-defined field.  Otherwise, the
		 * line is copied to the content part of the document entry.
		 */
		private void buildTokens()
		{
			results.removeAllElements();
		    for(int j = 0; j < lines.size(); j++)
		    {
				String line = ((StringBuffer)lines.elementAt(j)).toString();
				if(!matchPrefix(line))
					// a trailing space separates the lines
				    output.appendContent(line + " ");
				table.reset();
		    }
		}
	    
		/**
		 * For the given text string, check whether it begins with a name item.
		 * Name items have user-defined field names.
		 * If there is a name, the return boolean is true.  
		 * <p>
		 * The method determines whether any label in the list of user 
		 * labels matches the first part of the given text.
		 * When there is a match, the remaining portion of the string
		 * is copied to the user field and may be added to the tokens.
		 * <p>
		 * If no label matches, the line is handed to addUnmatched.
		 */
		private boolean matchPrefix(String line)
		{
		    int ordinal = -1;
		    String lower = line.toLowerCase();
		    String match;
		    RankedItem item;
			while(table.hasMoreElements())
			{
				item = (RankedItem)table.nextElement();
			    match = item.getLabel().toLowerCase();
			    ordinal++;
			    if(!lower.startsWith(match)) continue;
	
				// find a match
				if(line.length() != match.length())
				{
				    String rest = line.substring (match.length());
					// copy the rest of the line into the user field
					if(item.isPriorityLow())
					{
					    if(rest.length() > wordLimit)
							output.setUserField (ordinal, rest.substring (0, wordLimit));
					    else output.setUserField (ordinal, rest);
					}
					// add tokens for the rest of the line
					if(item.isPriorityHigh())
					    addMatched(line, rest, table.currentName());
				}
				
				return true;
			}
	    
			return addUnmatched(line);
		}
		
	
		/**
		 * Generate tokens for the given entity label and line fragment.  
		 * If there is no entity filter, the whole line is added to the
		 * list of tokens.  Otherwise, the rest of the line is added
		 * with the category of the field.
		 */
		protected void addMatched(String line, String rest, String key)
		{
		    if(entityFilter == null)
			results.addElement(makeToken((char)0, line));
		    else 
		    {
				byte category = entityFilter.allocateFieldNumber(key);
			    if(category > 1)
					results.addElement(makeToken((char) category, rest));
			    if(ServerConfig.isFieldsAreContent())	
			    	results.addElement(makeToken('\u0001', rest));
		    }
		}
		
		/**
		 * Build a token from a label that is not paired with a user field.
		 */
		protected boolean addUnmatched(String line)
		{
		    if(entityFilter == null)
				results.addElement(makeToken((char)0, line));
		    else results.addElement(makeToken('\u0001', line));
		    	
		    return false;
		}
		
		/**
		 * Implement absolute seek operation for TeXT documents by making a simple
		 * call on the base receiver.
		 */
		public boolean seek(int details, int transparentLimit) throws IOException
		{
		    if(details + transparentLimit < skipBytes)
				super.seek(details, 0);					// seek fully within header
		    else if(details < skipBytes)
		    {
				int delta = transparentLimit - (skipBytes - details);
				super.seek(skipBytes, delta);		// seek transparently within header
		    }
		    else super.seek(details, transparentLimit);  // seek normally beyond header
		    return false;									// nothing transparent
		}


}
