package app.search;

import file.net.util.ItemMissingException;
import file.net.util.Log;
import file.net.util.SubItemNotFoundException;

import java.io.IOException;
import java.io.PrintStream;

/**
 * This is the central search entry point.  The
 * routines check the search parameters for errors and
 * start the search by handing the request to
 * <code>CallSearchController</code>.
 */
public class SearchInterface implements SearchMessages {
  /** Stream to which search results are written */
  private PrintStream out;

  /** Handler which runs the search and writes the response */
  private CallSearchController handler;

  /** Pointer to the SearchConfig class */
  private SearchConfig config;

  private static String logName() { return "SearchInterface"; }


  ////////////////////
  // Constructor
  ////////////////////

  /**
   * Constructor
   * @param out PrintStream to which results go
   */
  public SearchInterface( PrintStream out ) throws IOException {
    // The stream is kept and shared by every handler this object creates, so all status lines and
    // results go to the same place.
    this.out = out;
    config = new SearchConfig();
  }

  /**
   * Call (start) the search routines for a parsed query.
   * Without a valid configuration only RAW searches are allowed.
   * @param   queryRequest   Parsed query request
   * @exception SubItemNotFoundException The field name
   * does not exist.
   */
    public void process( QueryRequest queryRequest ) throws SubItemNotFoundException {

        // The handler is created lazily so a caller that passes an already parsed query without
        // going through the string form still gets one.
        if( handler == null ) {
            handler = new CallSearchController( out );
        }

        // A failed configuration still allows RAW queries; anything else gets a status, server and
        // end line and no search is run.
        if( config.hasFailed() && !queryRequest.isRaw() ) {
            handler.sendStatus( rawOnlyError );
            handler.sendServer();
            handler.sendEnd();
            return;
        }

        handler.execute( queryRequest );
    }

  /**
   * Parse a query string and call (start) the search routines.
   * Errors are reported as status lines on the output stream.
   * @param   queryString   Unparsed query request
   * @exception IOException I/O error while starting the search.
   */
    public void process( String queryString ) throws IOException {

        // A fresh handler is made for each query string, so state from an earlier request is never
        // reused.
        handler = new CallSearchController( out );
        // The service check comes before parsing, so an inactive service answers the same way
        // whatever the query text is.
        if( ! SearchState.getInstance().isActive() ) {
            handler.sendStatus( serviceUnavailable );
            handler.sendServer();
            handler.sendEnd();
            return;
        }

        QueryRequest queryRequest = new QueryRequest( queryString );
        try {
            boolean syntaxOk = queryRequest.parseRequest();
            if( syntaxOk ) {
                process( queryRequest );
            } else {
                // Every error branch ends with status, server and end lines in that order, so a
                // client sees the same framing as after a normal search.
                handler.sendStatus( "1 Syntax Error" );
                handler.sendServer();
                handler.sendEnd();
            }
        } catch( ItemMissingException err ) {
            Log.log( logName(), err, "" );
            handler.sendStatus( noDatabaseError );
            handler.sendServer();
            handler.sendEnd();
        } catch( SubItemNotFoundException err ) {
            Log.log( logName(), err, "" );
            // The field name from the exception is appended after the message text, which ends in
            // a colon and a space.
            handler.sendStatus( unknownFieldError + err.getMessage() );
            handler.sendServer();
            handler.sendEnd();
        }
    }

}
