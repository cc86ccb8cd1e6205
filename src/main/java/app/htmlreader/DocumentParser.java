package app.htmlreader;

import itm.nr.index.DocumentEntry;
import file.net.util.DataException;
import file.net.util.FieldProperties;
import file.net.util.Log;
import file.net.util.MiscUtil;
import file.net.util.PageText;
import itm.nr.pdfparse.PdfPageReader;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * DocumentParser opens a document with the reader for its type and
 * hands out its text one token at a time.
 */
public class DocumentParser implements ConnectionConstants
{
  private static String     lastDocName    = null;
  private        char       category       = 0;
  private        PageReader reader       = null;

  private Vector       pendingLines   = null;
  private Vector       pendingWords   = null;
  private Vector       pendingRuns    = null;
  
  private boolean      hasRuns;
  private short        docType;
  private StringBuffer buffer         = null;
  

  private WordSplitter splitter      = null;
  private FieldProperties settings   = null;

  
  private static Hashtable typeCodes = new Hashtable();
  
  static
  {
	  typeCodes.put("Text", new Integer (2));
	  typeCodes.put("HTML", new Integer (1));
	  typeCodes.put("Postscript", new Integer (3));
	  typeCodes.put("Server-side HTML", new Integer (4));
	  typeCodes.put("DigitalPaper", new Integer (5));
	  typeCodes.put("Acrobat PDF", new Integer (6));
	  typeCodes.put("E-mail messages", new Integer (7));
	  typeCodes.put("QuickStream", new Integer (8));
	  typeCodes.put("XML Document", new Integer (10));
	  typeCodes.put("Word Document", new Integer (9));
	  typeCodes.put("EXCEL Document", new Integer (11));
	  typeCodes.put("EXCEL Workbook", new Integer (12));
	  typeCodes.put("PowerPoint Document", new Integer (13));
  }
  
  public DocumentParser()
  {
	  this(null);
  }	
  
  public DocumentParser(FieldProperties settings)
  {
	  this.settings = settings;
	  reader       = null;
	  pendingLines = new Vector();
	  pendingWords = new Vector();
	  pendingRuns  = new Vector();
	  buffer      = new StringBuffer();
	  
	  splitter    = new WordSplitter();
  }
  
  /** Let the reader find the paragraph records of the document.
    */
  public void parse(ExtractionResult xResult) throws IOException
  {
	if(reader == null) return;  
	
	reader.readPage(xResult.getRecordDefinition(), xResult);
  }
  
  /**
   * close cleans up after previous parser operations.
   */
  public void close()
  {
      if (reader!= null)
      {
		  reader.closeStream();
		  reader = null;
      }
  }
  
  /** Allow individual processors to designate where they're searching in a document */
  public void setPosition(int offset)
  {
  	if(reader == null) return;
  	reader.setResumeOffset(offset);
  }                         
  
  protected void finalize()
  {
      close();
  }
			    
  /**
   * Parse the whole document and return its text.
   */
  public PageText nextResult() throws IOException
  {
	if(reader == null) return null;
  		seek(0, 10000);
  		PageText rPage = reader.parseDocument();
  		refreshRuns();
  		return rPage;
  	}

  /**  Fill the buffer with the next token */ 
  private void fillLines() throws IOException
  {
  	while(pendingLines.isEmpty())
    {
        buffer.setLength(0);
    	buffer.append((Object) reader.nextText());
    
    	if(buffer.length() < 1) return;
    
		int limit = buffer.length();
		for(int j=0; j < limit; j++)
		{
		    if(MiscUtil.isAlphaNumeric(buffer.charAt(j)))
				continue;

			pendingLines = splitter.tokenize(buffer);

		    buffer.setLength(0);
		    if(!pendingLines.isEmpty())
		    {
		    buffer.append(pendingLines.firstElement());
		    pendingLines.removeElementAt(0);
		    return;
		    }
		    break;
		 }
		if(buffer.length() != 0)
		    return;
    }
	
    buffer.setLength(0);
    buffer.append(pendingLines.firstElement());
    pendingLines.removeElementAt(0);
    return;
  }
  /**
   * provide list of document types supported by Parser
   */
  public static Hashtable getTypeCodes()
  {
	  return typeCodes;
  }
  /* 
   * Each call to this method returns the next word from the rendering
   */
  public StringBuffer nextText() throws IOException
  {
      try
      {
		  if(reader == null) return null;

	  	  if (settings == null)
	  		return nextPlain ();  	 
	  	
		  if(docType == 3)
		      return nextTagged();
		  
		  if(hasRuns)
		  {
		      buffer.setLength(0);
		      if(!pendingWords.isEmpty())
		      {
					emitWord();
					return buffer;
		      }
			  for(;;)
			  {
					if(pendingRuns.isEmpty())
						break; // needs more input
				
					TextSegment run = (TextSegment)pendingRuns.firstElement();
			    
					category = run.getDelimiter();
					pendingWords = splitter.tokenizeSegment(run);
			    
					pendingRuns.removeElementAt(0);
					if(pendingWords.isEmpty())
						continue;
		
					emitWord();
					return buffer;
				}
		  	hasRuns = false;
		  	}
	
		  	if(!fillTokens())
		  	    emitLine();
      	} 
      	catch(Exception e)
      	{
      		Log.log("During Parsing - ", lastDocName + " Is not of correct format!!  Skipped File.", 1);
      		buffer.setLength(0);
      	}
      	return buffer;
  }
  
  /** get the next token value */
  private boolean fillTokens() throws IOException
  {
  	while(pendingLines.isEmpty())
    {
        buffer.setLength(0);
    	buffer.append((Object) reader.nextText());

    	int limit = 0;
    	if((limit = buffer.length()) < 1) return true;
		
		int j = 0;
		for(; j < limit; j++)
		{
		    if(MiscUtil.isAlphaNumeric(buffer.charAt(j)))
				continue;

			pendingLines = splitter.tokenize(buffer);
			
		    if(!pendingLines.isEmpty())
		    {
		    	emitLine();
		    	return true;
		    }
		    break;
		 }
		// the whole token is letters and digits
		if(j >= limit)
		{
			buffer.insert(0, '\u0001') ;
			return true;
		}
    }
    return false;
  }
  
  private void emitWord ()
  {
	buffer.setLength(0);
	buffer.append(category);
    buffer.append(pendingWords.firstElement());
    pendingWords.removeElementAt(0);
	}

    private void emitLine()
    {
	  buffer.setLength(0);
	  buffer.append('\u0001');
	  buffer.append(pendingLines.firstElement());
	  pendingLines.removeElementAt(0);
	}

  private void emitPendingWord ()
  {
        buffer.setLength(0);
        buffer.append(pendingWords.firstElement());
        pendingWords.removeElementAt(0);
  }
  

  /** Create the document processor.   The document source contains the
    * bytes of the document.  Each processor reads them
    * and extracts the document information.
   */
  public short open(DocumentEntry dentry) throws DataException, ProtocolException, IOException
  {
	  // Reset this parser for a new file.
	  this.close();
	  
	  // Initialize a new parser 
	  short type = dentry.computeDocumentType();
	  switch(type)
	  {
		  case 4: // Server-side HTML
		  case 1: // HTML
		      reader = new HtmlParser3(settings);
			  break;
		  case 2: // Text
		  case 5: // DigitalPaper
			  reader = new TextDocument(settings);
			  break;
		  case 3: // Postscript
			  reader = new PsTokenizer(settings);
			  break;
		  case 10: // XML Document
			  reader = new HtmlParser2(settings);
			  break;
		  case 9: // Word Document
			  reader = new WordTextExtractor(settings) ;
			  break;
		  case 6: // Acrobat PDF
		      reader = new PdfPageReader();
		      break;
		  case 13: // PowerPoint Document
		      reader = new PptTextExtractor(settings) ;
			  break;
		  case 12: // EXCEL Workbook
		      reader = new XlsReader(settings) ;
			  break;
		  case 11: // EXCEL Document
		      reader = new XlsReader(settings) ;
			  break;
		  case 7: // E-mail messages
			  reader = new MboxReader(settings);
			  break;
		  case 8: // QuickStream
			  reader = new TextReader(settings);
			  break;
		  default:
			  throw new DataException("Unknown document type: " + String.valueOf(type));
	  }    
	docType = type;
	lastDocName = dentry.getUrl().toString();
  	reader.open(dentry.getUrl());
  	return type;
  }

  /** Return the next token with a marker character in front of it.
   */
  private StringBuffer nextTagged() throws IOException
  {
	  	while(pendingLines.isEmpty())
	    {
	        buffer.setLength(0);
	    	buffer.append((Object) reader.nextText());

	    	if(buffer.length() < 1) return buffer;
	
			for(int j=0; j < buffer.length(); j++)
			{
			    if(MiscUtil.isAlphaNumeric(buffer.charAt(j)))
					continue;
	
				pendingLines = splitter.tokenize(buffer);
				
			    buffer.setLength(0);
			    if(!pendingLines.isEmpty())
			    {
			    buffer.append(pendingLines.firstElement());
			    pendingLines.removeElementAt(0);
				buffer.insert(0, '\u0001') ;
			    return buffer;
			    }
			    break;
			 }
			if(buffer.length() != 0)
			{
				buffer.insert(0, '\u0001') ;
			    return buffer;
			}
	    }
	
	    buffer.setLength(0);
	    buffer.append(pendingLines.firstElement());
	    pendingLines.removeElementAt(0);
		buffer.insert(0, '\u0001') ;
	    return buffer;
  }

  private void refreshRuns()
  {
      pendingRuns = reader.getResults();
      hasRuns     = !pendingRuns.isEmpty();
  }
  
  /**
   * Move the reader to the given position.  
   */
  public void seek(int details, int transparentLimit) throws IOException
  {
	if(reader == null) return;
	
      if(reader.seek(details, transparentLimit))
			refreshRuns();
  }

  /**
   * Render the text one token at a time for the catalog indexer
   */
  private StringBuffer nextPlain() throws IOException 
  {
  		if(hasRuns)
      	{
          buffer.setLength(0);
          if(!pendingWords.isEmpty())
              emitPendingWord();
          else 
          {
              if(pendingRuns.isEmpty())
                  {
            	  fillLines();
            	  hasRuns = false;
                  }
              else
              {
              TextSegment run = (TextSegment)pendingRuns.firstElement();
             
              pendingWords = splitter.tokenizeSegment(run);
         
              pendingRuns.removeElementAt(0);
              if(pendingWords.isEmpty())
                  return nextPlain();
              emitPendingWord();
              }
          }
      	}
    	else fillLines();
    
    return buffer;
	}
}
