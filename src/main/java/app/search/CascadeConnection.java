package app.search;

import app.catalog.FormatEntry;
import itm.nr.http.Branding;
import file.net.util.AbstractSocketClient;
import file.net.util.DelayedTask;
import file.net.util.Log;
import file.net.util.ServerConfig;
import file.net.util.ThreadPriorities;
import file.net.util.TimeoutHandler;

import java.io.IOException;

/**
 * This is an object which manages one connection to a
 * secondary search server: it sends the search request and
 * reads the results back, with an optional timeout.
 */

public class CascadeConnection extends AbstractSocketClient
    implements TimeoutHandler, SearchWorker, Branding {

  private FormatEntry target;
  private boolean timedOut = false;
  private ServerInfo result = null;
  private String command;
  private QueryRequest query;

  ////////////////////
  // Constructor
  ////////////////////

  /**
   * Constructor
   * Open the connection and send the search request.
   */
  public CascadeConnection( FormatEntry target,
                            String searchRequest ) throws IOException {

    // The thread priority is passed to the base class and set again below.
    super( target.host, target.port, target.end, ThreadPriorities.writePriority );
    this.target = target;
    // Zero turns off the base socket timeout; the timer in run is based on target.timeout instead.
    setTimeoutSeconds( 0 );

    if( ServerConfig.isAlternateServlets()) {
      // Spaces become plus signs so the request can be used as a URL query string.
      searchRequest = searchRequest.replace( ' ', '+' );
      if( target.file == null) {
        // Issue an error message and set to a default_servlet directory name
        logMessage( "Unspecified Servlet Directory in Alternate Servers Catalog File", 1 );
        // A placeholder directory is written into the shared target entry, so later connections
        // see it too.
        target.setFile( "Unspecified-Servlet-Directory-in-Alternate-Servers-Catalog-File"  );
      }
      // The request is wrapped as an HTTP GET to the alternate servlet on the same host and port.
      String urlParms = "http://" + target.host + ":" + target.port + "/" + target.file + "/";
      searchRequest = "GET " + urlParms + "itm.nr.search.SKAlternateServlet?" + searchRequest
          + " HTTP/1.0\r\n"
          + "Accept: image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, */*\r\n"
          + "Accept-Language: en-us\r\n"
          + "Accept-Encoding: gzip, deflate\r\n"
          + "User-Agent: "
          + "SearchDisc"
          + "/" + "3.1"
          + " [en] (Java; 1.0.2)\r\n"
          + "Connection: Keep-Alive\r\n";
    }

    // The request is sent before the reader thread starts, so run only reads the reply.
    output.println( searchRequest );
    setPriority( ThreadPriorities.writePriority );
    start();
  }

  /**
   * Constructor
   * Open the connection and send the search request for a parsed query.
   */
  public CascadeConnection( FormatEntry target,
                            String searchRequest,
                            QueryRequest query ) throws IOException {
    super( target.host, target.port, target.end, ThreadPriorities.writePriority );
    this.target = target;
    setTimeoutSeconds( 0 );
    this.query = query;
    // The action is only set by this constructor; with the other constructor it stays null and run
    // stores no result.
    command = query.getAction();

    if( ServerConfig.isAlternateServlets()) {
      searchRequest = searchRequest.replace( ' ', '+' );
      if( target.file == null) {
        // Issue an error message and set to a default_servlet directory name
        logMessage( "Unspecified Servlet Directory in Alternate Servers Catalog File", 1 );
        target.setFile( "Unspecified-Servlet-Directory-in-Alternate-Servers-Catalog-File"  );
      }
      String urlParms = "http://" + target.host + ":" + target.port + "/" + target.file + "/";
      searchRequest = "GET " + urlParms + "itm.nr.search.SKAlternateServlet?" + searchRequest
          + " HTTP/1.0\r\n"
          + "Accept: image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, */*\r\n"
          + "Accept-Language: en-us\r\n"
          + "Accept-Encoding: gzip, deflate\r\n"
          + "User-Agent: "
          + "SearchDisc"
          + "/" + "3.1"
          + " [en] (Java; 1.0.2)\r\n"
          + "Connection: Keep-Alive\r\n";
    }
    output.println( searchRequest );
    setPriority( ThreadPriorities.writePriority );
    start();
  }

  /**
   * Close the connection and clean up its resources.  The connection
   * may be closed already.
   */
  protected synchronized void closeStreams() {
    // A null output marks the streams as already closed, so closing from the timeout, run and
    // finalize happens only once.
    if( output == null ) {
      return;
    }
    super.closeStreams();
    logMessage( "Connection closed", 0 );
  }

  /**
   * Cleans up connection when object is garbage collected.
   */
  public void finalize() {
    closeStreams();
  }

  /**
   * Get result from finished work.
   */
  synchronized public ServerInfo getResult() { return result; }

  /**
   * Log a message tagged with the connection port.
   */
  private void logMessage( String message, int level ) {
    Log.log( "CascadeConnection " + socket.getPort(), message, level );
  }

  /**
   * This is the one function which actually reads information back
   * from the secondary server.
   */
  public void run() {
    Thread timer = null;
    // A timeout of zero or less means no timer, and the read can block until the server closes the
    // connection.
    if( target.timeout > 0 ) {
      timer = new DelayedTask( this, target.timeout, ThreadPriorities.serverPriority );
    }
    ServerInfo partialResult = null;
    try {
      if( "FIND".equals( command )) {
          if( ServerConfig.isAlternateServlets() ) {
        partialResult = new SearchResult( input, query, target.host, target.port );
        // In the alternate servlet path an enabled result is dropped and null is stored.
        if( partialResult.isEnabled() ) {
          partialResult = null;
        }
          } else {
          partialResult = new SearchResult( input, query );
          }
      } else if( "FUZZY".equals( command )) {
        partialResult = new FuzzySearch( input, query );
      } else if( "COUNT".equals( command )) {
        partialResult = new ServerInfoFile( input );
      } else if( "LIST".equals( command )) {
        partialResult = new ListSearch( input );
      }
    } catch( IOException err2 ) {
    }

    // Set before closing, so getResult sees it once the streams close.
    result = partialResult;

    // After a timeout the connection is already closed
    if( ! timedOut ) {
      if( timer != null ) {
        timer.stop();
        timer = null;
      }
      closeStreams();
    }
  }

  ////////////////////////
  // Timeout methods
  ////////////////////////

  public void onTimeout() {
    // Marks the connection so run does not close it a second time or stop the timer.
    timedOut = true;
    logMessage( "Timeout", 2 );
    closeStreams();
  }

}
