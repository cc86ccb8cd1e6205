/*
 * Handles a list-crawl request. The session id is split into tokens giving type, location,
 * command, format and state, and the arguments give a schedule name and a URL. A START command
 * builds a CrawlerThread over the named index's directory, wraps it in a CrawlerThread2 and
 * registers that under the location. Later requests for the same location look that crawler up and
 * stop, suspend or resume it according to the stored entry's type. Request state sits in static
 * fields shared by all instances and is written inside a block synchronized on the class.
 */
package itm.nr.command;

import app.catalog.DatabaseCatalog2;
import app.catalog.IndexDatabase;
import file.net.util.ItemMissingException;
import file.net.util.ItemNotFoundException;
import itm.nr.urlhandler.UrlUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/**
 *
 * List_C command class.
 *
 */
public class ListCrawlCommand extends MapCommandHandler implements Command{
  
  public static int instanceCount = 0;
  
  /**
   * One entry shared by all instances; execute sets and reads it while holding the class lock.
   */
  public static ItemRecord currentEntry = null;
  
  /**
   * The names a list crawl started without a crawler thread works with.
   */
  public static String defaultStopTermType = null;
  public static String defaultListName = null;
  public static String defaultSelectedName = null;
  public static String defaultListPath = null;

  /**
   * Stays -1 unless the three-argument constructor sets it or a START session id supplies it.
   */
  private int threadId;
    
  public ListCrawlCommand(PrintStream output) {
    super(output, 0);
    // statusCode is static in CrawlerCommandHandler, so each new instance overwrites the value
    // every handler sees; -1 means no status was given.
    CrawlerCommandHandler.statusCode = -1;
    threadId = -1;
  }
    
  public ListCrawlCommand(PrintStream output, String status) {
    super(output, 0);
    // A non-numeric status makes parseInt throw NumberFormatException, so the object is never
    // built.
    CrawlerCommandHandler.statusCode = Integer.parseInt(status);
    threadId = -1;
  }
  
  public ListCrawlCommand(PrintStream output, String status, String id) {
    super(output, 0);
    CrawlerCommandHandler.statusCode = Integer.parseInt(status);
    threadId = Integer.parseInt(id);
  }
  
  public int getThreadId(){
    return threadId;
  }
  
  public void execute(Request req) {
    request=req;
    
    String type = null;
    String location = null;
    String scheduleName = null;
    String format = null;
    int state;
    String command = null;
    Vector idParts = new Vector();
    
    String sessionId = request.getSessionId();

    idParts = splitTokens(sessionId);
    
      // five fields, nine for START
      if (idParts.size() > 4 && (idParts.size() > 8 || !"START".equals(idParts.elementAt(2)))) {
      // For example, five tokens with command STOP pass the check, while START needs nine or more,
      // which keeps the reads of elements 5 to 8 below in range.
      type = (String) idParts.elementAt(0);
      location = (String) idParts.elementAt(1);
      command = (String) idParts.elementAt(2);
      format = (String) idParts.elementAt(3);
        try {
          // A non-numeric state, or a non-numeric thread id for START, ends the request with a
          // syntax error before any shared field is changed.
          state = Integer.parseInt((String) idParts.elementAt(4));
        if (command.equals("START")) {
        String milliStartTime = (String) idParts.elementAt(5);
        threadId = Integer.parseInt((String) idParts.elementAt(6));
        String numUrls = (String) idParts.elementAt(7);
        String numStates = (String) idParts.elementAt(8);
      }
        } catch (NumberFormatException e) {
          printError("1 Syntax Error");
          return;
        }
    }
    else {
      printError("1 Syntax Error");
      return;
    }
    
      // get schedule name and location from arguments
      Vector args = request.getArguments();
      
      String syntaxError = 	"1 Syntax Error";
      
      String url = null;
      CrawlerThread service = null;
      
      try {
        // Missing arguments raise ArrayIndexOutOfBoundsException and give a syntax error; the URL
        // is normalized before parsing, so the normalized form is what gets stored.
        scheduleName = (String) args.elementAt(0);
        url = (String) args.elementAt(1);
        url = UrlUtil.normalize(url);
        URL loc = new URL(url);       
        if (command.equals("START")) {
          // the crawl of the index's list: its URL lists and extension map are in the index
          // directory, the documents it finds are not kept
          IndexDatabase db = DatabaseCatalog2.getInstance().getDatabase(scheduleName);
          // The crawler writes to a stream that discards everything, so none of its output reaches
          // this client; an unknown index gives the no-such-index reply, and a failure loading the
          // extension list gives the extensions-file reply.
          service = new CrawlerThread(new PrintStream(OutputStream.nullOutputStream()), url, 0,
              loadExtList(db), null, db.getDirectory(), 0);
          service.setMode(type);
          service.setPath(String.valueOf(state));
        }
      }
      catch ( ArrayIndexOutOfBoundsException e) {
        printError(syntaxError);
        return;
      }
      catch ( MalformedURLException e) {
        printError(syntaxError);
        return;
      }  
      catch ( ItemMissingException e) {
        printError(ResponseCodes.noSuchIndexResponse);
        return;
      }
      catch ( IOException | ItemNotFoundException e) {
        printError(ResponseCodes.unableToOpenExtensionsFileResponse);
        return;
      }
    // The class lock keeps concurrent requests from mixing values in currentEntry, formatName and
    // currentState, which are static.
    synchronized (ListCrawlCommand.class) {
    // Format and state go into shared static fields only once the arguments have been checked.
    CrawlerCommandHandler.formatName=format;  
    CrawlerCommandHandler.currentState = state;
    setCommandState(type, location, command, scheduleName, url);
//    store into list
    if(!gotoRequests.containsKey(location)){
      // The first request for a location creates and stores the entry; a later one reuses the
      // stored entry, whose type came from the earlier request, and passes this command to
      // updateGotoRequest.
      currentEntry = new ItemRecord(type, location, command, scheduleName, url);
      gotoRequests.put(currentEntry.getLocation(), currentEntry);
    }
    else{
      currentEntry = (ItemRecord)gotoRequests.get(location);
      updateGotoRequest(currentEntry.getLocation(), command);
    }
    // OK is printed once the request is recorded, before any crawler action below.
    printError("0 OK");
    CrawlerThread2 crawler = null;
    
    // The branch uses this request's command; the other branches use the stored type.
    if(command.equals("START")){
      // A second START for the same location replaces the listRequests entry; nothing here stops
      // the thread registered earlier.
      crawler = new CrawlerThread2(this, service);
      listRequests.put(currentEntry.getLocation(), crawler);
      crawler.start();
      return;
    }
    else{
      // With no crawler registered, the stop and end replies are sent and the state is reset,
      // unless indexName is END, in which case nothing more is printed.
      crawler = (CrawlerThread2)listRequests.get(currentEntry.getLocation());
      if(crawler == null){
        if(CrawlerCommandHandler.indexName.equals("END"))
          return;
        
        printStopEvent();
        printEnd();
        flushOutput();
        resetState();
        
        return;
      }
      else if(currentEntry.getType().equals("STOP")){   // stop State
        // Stopping removes both the crawler and the entry for the location, so any later request
        // for it needs a new START.
        crawler.stop();
        activeCount = 0;
        printStopEvent();
        printEnd();
        flushOutput();
        resetState();
        removeListRequest(currentEntry.getLocation());
        removeGotoRequest(currentEntry.getLocation());
        System.out.println("End of replyEventStop() -- List_C");
        return;
      }
      else if(currentEntry.getType().equals("SUSPEND")){  // SUSPEND
        if(CrawlerCommandHandler.indexName.equals("END")){
          return;
        }
        // Suspend acts only on a live thread; if the crawler has ended, nothing is printed beyond
        // the earlier OK.
        if(crawler.isAlive()){
          crawler.suspend();
          updateListRequest("List_C", currentEntry.getLocation(), command);
          printSuspendEvent();
          flushOutput();
          System.out.println("End of replyEventSuspend() -- List_C");
        }
        return;
      }
      else if(currentEntry.getType().equals("RESUME")){   // RESUME
        if(CrawlerCommandHandler.indexName.equals("END")) 
          return;
        crawler = (CrawlerThread2)listRequests.get(currentEntry.getLocation());
        if(crawler.isAlive()){
          crawler.resume();
          updateListRequest("List_C", currentEntry.getLocation(), command);
          return;
        }
        else{
          return;
        }
      }
      else if(currentEntry.getType().equals("GO")){   // GO
        if(CrawlerCommandHandler.indexName.equals("END"))
          return;
        crawler = (CrawlerThread2)listRequests.get(currentEntry.getLocation());
        if(crawler.isAlive()){
          // GO resumes a live crawler the same way RESUME does, and also logs to standard output.
          crawler.resume();
          updateListRequest("List_C", currentEntry.getLocation(), command);
          System.out.println("GO() -- List_C");
          return;
        }
        else{
          return;
        }
      }
      else{
        // Any other stored type ends the session as if no crawler were registered, but keeps both
        // map entries for the location.
        printStopEvent();
        printEnd();
        flushOutput();
        resetState();
        return;
      }
    }
    }
  }

}
