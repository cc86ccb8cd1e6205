package app.search;

import itm.nr.urlhandler.BaseUrl;
import file.net.util.PageText;

import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class contains the all <code>SearchHit</code>s from one
 * server.  This object is what comes across the network from SearchDisc
 * servers.
 */
public class ServerResults {
  /**
   * Hits are kept in arrival order, and the read cursor below walks this list.
   */
  private Vector results = new Vector();
  private int frequency = 0;
  private int totalHits, matchedHits;

  /**
   * Shared cursor for nextResult; sameAs, totalSize, writeTo and saveToFile rewind it, so
   * iterating and calling those at once is not supported.
   */
  private int readIndex = 0;
  private int writeIndex = 0;           // Not used

  private String queryText = "";
  private String serverUrl = "";

  /**
   * Once a FREQ line has been read, later hits no longer add their score to the frequency.
   */
  private boolean frequencySet = false;

  private Hashtable table = new Hashtable();           // Not used

  /** Value set to true if the Results object contains Page Content */
  private boolean contentFlag = false;

  private PageText buffer = new PageText();


  ////////////////////
  // Constructor
  ////////////////////

  /**
   * Constructor to create a result set from a stream.
   * @param   sk  The stream the results are read from
   * @exception IOException Connection trouble
   */
  public ServerResults( DataInputStream sk ) throws IOException {
    String s = "";

    // First search for SERVER, FREQ, or HITS
    while( true ) {
      // The first check runs on the empty start string, so at least one line is read before
      // leaving the header loop.
      if( s.startsWith( "URL" ) || s.equals( "END" ) ) {
        break;
      }
      // A null line means the stream closed; whatever was parsed so far is kept.
      s = sk.readLine();
      if( s == null ) {
        return;
      }
      // Header lines are matched by prefix; unknown lines before the first URL or END are skipped.
      if( s.startsWith( "SERVER" ) ) {
        parseServer( s );
      } else if( s.startsWith( "FREQ" ) ) {
        parseFrequency( s );
      } else if( s.startsWith( "HITS" ) ) {
        parseHits( s );
      }
    }

    // Search for URL, CONTENT, or TITLE
    while( true ) {
      // The line that ended the header loop is handled here first, so a URL line that stopped the
      // first loop is not lost.
      if( s.equals( "END" ) ) {
        return;
      } else if( s.startsWith( "URL" ) ) {
        if( ! parseUrlLine( s ) ) {
          // A bad URL line stops reading; hits before it are kept.
          return;                       // Badly formated line ends input
        }
      } else if( s.startsWith( "CONTENT" ) ) {
        // CONTENT and TITLE attach to the most recent hit, so they must come after a URL line.
        parseContent( s );
      } else if( s.startsWith( "TITLE" ) ) {
        parseTitle( s );
      }
      s = sk.readLine();
      if( s == null ) {
        return;
      }
    }
  }

  /**
   * Constructor to create a new Result object
   * @param queryText   A query which has probably just been executed
   * @param serverUrl    The Url of the server it was executed against
   */
  public ServerResults( String queryText, String serverUrl ) {
    this.queryText = queryText;
    this.serverUrl = serverUrl;
  }


  ////////////////////
  // Private routines
  ////////////////////

  /**
   * Get the text of the Content Line and apend it to the last HIT
   * @param line  The Content Line from the server
   */
  private void parseContent( String line ) {
    // Delimiters are returned as tokens, so the single space after the keyword is skipped
    // explicitly.
    StringTokenizer st = new StringTokenizer( line, " ", true );
    try {
      st.nextToken();           // CONTENT
      st.nextToken();           // " "
      // Switching the delimiters to line ends keeps the rest of the line, spaces included, as one
      // token.
      String contents = st.nextToken( "\n\r" );
      ((SearchHit)results.lastElement()).addContent( contents );
    } catch( java.util.NoSuchElementException e ) {
      ((SearchHit)results.lastElement()).addContent( "" );
    }
  }

  /**
   * Get the value from a frequency line and use it to set
   * the local frequencey
   * @param line  The Frequency Line from the server
   */
  private void parseFrequency( String line ) {
    StringTokenizer st = new StringTokenizer( line );
    st.nextToken();
    // A missing or non-numeric value throws out of the stream constructor.
    frequency = Integer.parseInt( st.nextToken() );
    frequencySet = true;
  }

  /**
   * Add to the frequency.
   */
  public void addFrequency( int adj ) {
    frequency += adj;
  }

  /**
   * Get the values from the line indicating the number
   * of hits that we found on this server for this search
   * @param line  The Hits Line from the server
   */
  private void parseHits( String line ) {
    StringTokenizer st = new StringTokenizer( line );
    st.nextToken();
    // The line must carry two numbers, total first and matched second.
    totalHits = Integer.parseInt( st.nextToken() );
    matchedHits = Integer.parseInt( st.nextToken() );
  }

  /**
   * Get the value from a server line.
   * @param line  The Server Line from the server
   */
  private void parseServer( String line ) {
    StringTokenizer st = new StringTokenizer( line );
    st.nextToken();
    serverUrl = st.nextToken();
  }

  /*
   * Get the text of the Title Line and apend it to the last HIT
   *
   * @param line  The Title Line from the server
   */
  private void parseTitle( String line ) {
    StringTokenizer st = new StringTokenizer( line, " ", true );
    try {
      st.nextToken();           // TITLE
      st.nextToken();           // " "
      String title = st.nextToken( "\n\r" );
      ((SearchHit)results.lastElement()).addTitle( title );
    } catch( java.util.NoSuchElementException e ) {
      ((SearchHit)results.lastElement()).addTitle( "" );
    }
  }

  ////////////////////
  // Public routines
  ////////////////////

  /**
   * Add a search result to the Results object.
   * @param size       The HITS score
   * @param  u1          The URL for the hit
   * @param pageSize   The size of the page
   * @param title      The Title, if any
   * @param content    The content, if any
   * @param mdegree    The MatchDegree
   */
  public void addResult( int size, URL u1, int pageSize,
      String title, String content, int mdegree ) {
    BaseUrl x = new BaseUrl( u1 );
    QueryRequest q = new QueryRequest( queryText );
    String f = x.getUrl().getFile().toLowerCase();

    // The hit's rank is the size argument; title, content and mdegree are not passed on.
    SearchHit r = new SearchHit( size, x, pageSize, buffer );
    results.addElement( r );
    // Without a FREQ line the frequency is the sum of all hit scores; for example scores 5 and 3
    // give 8.
    if( ! frequencySet ) {
      addFrequency( size );
    }
  }

  /**
   * Parse the URL line from the result and add it to
   * the results.
   * @param line  A line from the server
   * @return false if the line is badly formed
   */
  public boolean parseUrlLine( String line ) {
    int size;
    URL url;
    String urlLine;
    int urlSize;

    // Expected form is "URL score url pageSize"; a missing field or non-number makes the line bad.
    StringTokenizer st = new StringTokenizer( line );
    try {
      st.nextToken();           // URL
      size = Integer.parseInt( st.nextToken() );
      urlLine = st.nextToken();
      urlSize = Integer.parseInt( st.nextToken() );
    } catch( java.util.NoSuchElementException e ) {
      return false;
    } catch( NumberFormatException e ) {
      return false;
    }
    try {
      url = new URL( urlLine );
    } catch( MalformedURLException err ) {
      return false;
    }

    addResult( size, url, urlSize, "", "", -1 );
    return true;
  }

  /**
   * Compare result objects for equality.
   * @param  otherResults   Thing we are comparing to
   * @return    TRUE if "equal"
   */
  public boolean sameAs( ServerResults otherResults ) {

    // The cheap counts are compared before the hits are walked one by one.
    if( frequency != otherResults.getFrequency() ) return false;

    if( totalHits != otherResults.getTotalHits() ) {
      return false;
    }
    if( matchedHits != otherResults.getMatchedHits() ) {
      return false;
    }
    if( ! queryText.equals( otherResults.getQueryText() ) ) {
      return false;
    }
    if( getResultCount() != otherResults.getResultCount() ) {
      return false;
    }

    // Both cursors are reset, so the comparison starts at the first hit and leaves both objects
    // positioned at their end.
    rewind();
    otherResults.rewind();

    SearchHit r1, r2;
    while( (r1 = nextResult()) != null ) {
      if( (r2 = otherResults.nextResult()) == null ) {
        return false;
      }
      if( r1.getRank() != r2.getRank() ) {
        return false;
      }
      if( ! r1.getUrl().equals( r2.getUrl() ) ) {
        return false;
      }
      if( r1.getSize() != r2.getSize() ) {
        return false;
      }
      if( ! r1.getContents().equals( r2.getContents() ) ) {
        return false;
      }
      if( ! r1.getTitle().equals( r2.getTitle() ) ) {
        return false;
      }
    }
    // Hit counts are already known to be equal, so this only matters if the lists change during
    // the walk.
    if( (r2 = otherResults.nextResult()) != null ) {
      return false;
    }
    return true;
  }

  /*
   * Get the total number of hits matching the search.
   * @return  Total number of hits.
   */
   public int getTotalHits()  { return totalHits; }


  /*
   * Get the frequency value.
   * @return  The frequency
   */
  public int getFrequency() { return frequency; }


  /**
   * Get the next result object in the set and
   * move the read pointer forward.
   */
  public SearchHit nextResult() {
    SearchHit ret;

    try {
      // Past the end the Vector throws and null is returned; the cursor is not moved then.
      ret = (SearchHit)results.elementAt( readIndex );
      readIndex++;
    } catch( ArrayIndexOutOfBoundsException iobe ) {
      ret = null;
    }
    return ret;
  }

  /**
   * Get a specific result object in the set
   * @return  The desired object or null
   */
  public SearchHit getResult( int i ) {
    SearchHit ret;

    try {
      // The index is 1-based: getResult(1) is the first hit, and 0 or too large gives null.
      ret = (SearchHit)results.elementAt( i-1 );
    } catch( ArrayIndexOutOfBoundsException iobe ) {
      ret = null;
    }
    return ret;
  }

  /**
   * Get the sum of the ranks of all results.
   * @return  Total of the ranks.
   */
  public int totalSize() {
    int size = 0;

    // This moves the shared cursor to the end of the list.
    rewind();
    for( int i = 0; i < getResultCount(); i++ ) {
      SearchHit sr = nextResult();
      if( sr == null ) {
        break;
      } else {
        size += sr.getRank();
      }
    }
    return size;
  }

  /**
   * Get query text.
   * @return  The query text.
   */
  public String getQueryText() { return queryText; }

  /**
   * Get server Url.
   * @return  The server Url.
   */
  public String getServerUrl() { return serverUrl; }

  /**
   * Get number of hits which matched the search at this
   * one server.
   * @return  The number of hits for this server.
   */
  public int getMatchedHits() { return matchedHits; }

  /**
   * Get the number of results
   * @return  number of results
   */
  public int getResultCount() { return results.size(); }


  /**
   * Change one string into another in all hits.
   * If the old string value is zero length then no change is valid.
   *
   * @param oldStr  Look for this string
   * @param newStr  Replace it with this string
   * @exception MalformedURLException  URL is invalid.
   */
  public void replaceText( String oldStr, String newStr )
      throws MalformedURLException {
    SearchHit r;

    // An empty search string is ignored.
    if( oldStr.length() == 0 ) return;

    // The cursor is rewound first, so all hits are changed.
    rewind();
    for( int i = 0; i < getResultCount(); i++ ) {
      r = nextResult();
      if( r == null ) {
        break;
      } else {
        r.rewriteUrl( oldStr, newStr );
      }
    }
  }

  /**
   * Set the accessing counter to start (next access) on the first
   * object.
   */
  public void rewind() {
    readIndex = 0;
    writeIndex = 0;
  }

  /**
   * Write object in a format which can be read back in later.
   * @param out   A Print/OutputStream
   */
  public void writeTo( PrintStream out ) {
    SearchHit sr;

    out.println( "SERVER " + serverUrl );
    // FREQ is left out when zero and HITS when both counts are, so reading back gives zero again.
    if( frequency > 0 ) {
      out.println( "FREQ " + frequency );
    }
    if( totalHits > 0 || matchedHits > 0) {
      out.println( "HITS " + totalHits + " " + matchedHits );
    }

    rewind();
    for( int i = 0; i < getResultCount(); i++ ) {
      sr = nextResult();
      if( sr == null ) {
        break;
      } else {
        // This is the same line format the stream constructor reads, with content included only
        // when contentFlag is set.
        sr.dump( out, contentFlag );
      }
    }
  }

  /**
   * Set the frequency to  a specific value
   */
  public void setFrequency( int f ) {
    frequency = f;
  }

  /**
   * Set hits information.
   */
  public void setHits( int totalHits, int matchedHits ) {
    this.totalHits = totalHits;
    this.matchedHits = matchedHits;
  }

  /**
   * Set a query string for the Result object.
   * @param queryText  A query to match this object.
   */
  public void setQueryText( String queryText ) {
    this.queryText = queryText;
  }

  /**
   * Save search result set to file so that it may be read into
   * a search result object in the future.
   * @param fileName  The output file.
   * @exception IOException  Can't open.
   */
  public void saveToFile( String fileName )  throws IOException {
    PrintStream out =
      new PrintStream( new FileOutputStream( fileName ), true );
    SearchHit sr;

    rewind();
    for( int i = 0; i < getResultCount(); i++ ) {
      sr = nextResult();
      if( sr == null ) {
        break;
      } else {
        sr.printResult( out );
      }
    }
    // Hits are written without the SERVER, FREQ and HITS header, ending with a terminator line.
    out.println( "search terminator" );
    out.close();
  }
}
