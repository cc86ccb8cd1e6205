package app.search;

import app.catalog.IndexDatabase;
import file.net.util.Log;
import file.net.util.StatusInfo;
import file.net.util.ThreadPriorities;

import java.io.IOException;
import java.util.Vector;

/**
 * Serially allocates pre-started Search threads.
 * Performs dynamic scaling to service growth and loss of work.
 * Also include on-the-fly delete.
 */
public class SearcherAllocator extends Thread implements SearchWorker {

  /** This is the set of searchers currently allocated */
  private Vector searchers;

  /** Requests to be searched */
  private SearchQueue requests;

  /** The ID number of the last SearchIndex created */
  private int lastId;

  /** Set when the shutdown command is received */
  private boolean shutdown = false;

  private int activeCount = 0;

  /* Searcher limits and settings */
  private IndexDatabase config;

  private static String logName() { return "SearcherAllocator"; }

  ////////////////////
  // Constructor
  ////////////////////

  /**
   * Constructor:  The initial searchers are created and the thread started.
   *@param config    searcher settings
   */
  public SearcherAllocator( IndexDatabase config ) throws IOException {
    searchers = new Vector();
    requests = new SearchQueue();
    this.config = config;

    lastId = 0;
    // IDs start at 1 and go up with each searcher created.
    for( int i = 0; i < this.config.getSearchersMin(); i++ ) {
      searchers.addElement( new SearchIndex( ++lastId, this.config ) );
    }
    activeCount = searchers.size();
    StatusInfo.setValue( "Number of searchers", String.valueOf( activeCount ) );
    setPriority( ThreadPriorities.ioPriority );
    start();
  }

  /**
   * Submit a search.
   */
  public synchronized boolean submit( AbstractSearch s ) {

    // No request is taken once shutdown is asked or no searchers exist; the caller gets false.
    if( shutdown || activeCount == 0 ) {
      return false;
    }
    requests.enqueue( s );
    return true;
  }

  /**
   * The main poll/service loop.
   * 1.  Skip while no searcher is available.
   * 2.  Pick up a request.
   * 3.  Hand the first available searcher to the request.
   * 4.  Wake up the waiting request.
   */
  public void run() {

    while( true ) {
      try {
        // This thread polls every 10 ms instead of waiting on the queue.
        Thread.sleep(10);
      } catch( InterruptedException e ) {
      }
        // With no free searcher the request stays queued until one is returned through
        // addSearcher.
        if( searchers.size() == 0 ) {
        continue;
      }

      AbstractSearch search = (AbstractSearch)requests.dequeue();
      if( search == null ) {
        // Shutdown only finishes once the queue is empty, so requests already queued are still
        // served.
        if( shutdown && searchers.size() == activeCount ) {
          Log.log( logName(), "Shutting down", 2 );
          while( searchers.size() > 0 ) {
            ((SearchIndex)searchers.elementAt( 0 )).close();
            searchers.removeElementAt( 0 );
          }
          searchers = null;
          activeCount = 0;
          StatusInfo.setValue( "Number of searchers", String.valueOf( activeCount ) );
          return;                       // Get out of here
        }
      } else {

          // Dynamic creation of new searchers
          int avg = SessionRegistry.averageDuration();
          // A new searcher is added when the average duration exceeds the max wait and the limit
          // is not yet reached.
          if( avg > config.getSearchersMaxWaitMs()
              && activeCount < config.getSearchersMax() ) {
              try {
                  searchers.addElement( new SearchIndex( ++lastId, config ) );
                  activeCount++;
                  Log.log( logName(), "New DBSearcher(" + lastId
                           + ") has been created", 2 );
                  StatusInfo.setValue( "Number of searchers", String.valueOf( activeCount ) );
              } catch( IOException e ) {
                  Log.log( logName(), e, "while adding new dbsearcher" );
              }
          }

        // Find the available searcher resource.
        SearchIndex worker;
        // The searcher is removed from the free list while the request uses it, and must be handed
        // back through addSearcher.
        synchronized( searchers ) {
          worker = (SearchIndex)searchers.elementAt( 0 );
          searchers.removeElementAt( 0 );
        }
        search.setResource( worker );
        // The requesting thread waits on its own search object, so the notify has to hold that
        // lock.
        synchronized( search ) {
          search.notify();
        }

        // Dynamic deletion of idle searchers
        if( avg != 0 && avg < config.getSearchersMinWaitMs()
            && searchers.size() > config.getSearchersMin() ) {
          Log.log( logName(), "DBSearcher("
                   +((SearchIndex)searchers.elementAt( 0 )).getId()
                   +") has been deleted", 2 );
          // The removed idle searcher is closed here.
          ((SearchIndex)searchers.elementAt( 0 )).close();
          searchers.removeElementAt( 0 );
          activeCount--;
          StatusInfo.setValue( "Number of searchers", String.valueOf( activeCount ) );
        }
      }
    }
  }

  /**
   *      Signal graceful shutdown of this and all its threads.
   */
  public synchronized void requestShutdown() {
    shutdown = true;
    Log.log( logName(), "Shutdown request", 2 );
  }

    public void addSearcher( SearchIndex searcher ) {
        searchers.addElement( searcher );
    }
}
