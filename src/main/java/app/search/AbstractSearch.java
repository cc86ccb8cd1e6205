/*
 * Handles one client query from start to finish. execute stores the request and its database, then
 * acquireSearcher submits this object to the database and blocks in wait() until woken, expecting
 * a SearchIndex handed over through setResource. It builds a response object for the action, runs
 * the search, returns the index to the pool, rewrites result URLs and writes either raw status
 * lines or formatted results to the output stream. When cascading is configured and requested, the
 * query is then sent to active alternate servers on parallel CascadeConnection threads, and their
 * results are written in turn. Subclasses supply result formatting, logging, the port and the
 * server id.
 */
package app.search;

import app.catalog.AlternateCatalog;
import app.catalog.FormatEntry;
import app.catalog.IndexDatabase;
import file.net.util.ItemNotFoundException;
import file.net.util.IndexManager;
import file.net.util.ServerConfig;
import file.net.util.SubItemNotFoundException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.util.Vector;

public abstract class AbstractSearch implements SearchMessages, ProtocolConstants {
   protected QueryRequest request;
   protected IndexDatabase allocator;
   protected SearchResponder resultFormatter;
   protected PrintStream out;

   /**
    * Searcher lent by the database, set through setResource. It is non-null only between hand-over
    * and its return to the pool, which also clears it.
    */
   private SearchIndex resource = null;
   /**
    * Milliseconds spent blocked waiting for a searcher, measured in acquireSearcher.
    */
   private int waitMillis = 0;

   public AbstractSearch(PrintStream myout) {
      out = myout;
   }

   /**
    * Sends the converted-local form of the request to every active alternate server and writes
    * their results once all connections finish. It returns without output if the alternate list
    * cannot be read, its file is missing or the list is empty.
    */
   private void cascadeToAlternates() {
      boolean isNoGetStatus = false;
      Vector myAlternates, cascadeThreads;
      String newRequest = request.toConvertedLocal();

      logMessage(newRequest, 2);
      try {
         myAlternates = AlternateCatalog.getAlternateServers(allocator);
      }
      catch (ItemNotFoundException ex) {
         logError(ex, "Unable to get alt server list");
         return;
      }
      catch (FileNotFoundException ex) {
         // Ignore missing file exceptions!
         return;
      }
      catch (IOException ex) {
         logError(ex, "Unable to get alt server list");
         return;
      }
      if (myAlternates.size() == 0) {
         return;
      }
      cascadeThreads = new Vector();

      FormatEntry entry;
      for (int i = 0; i < myAlternates.size(); i++) {
         entry = (FormatEntry) myAlternates.elementAt(i);
         logMessage(entry.toString(), 2);
         // Inactive entries are skipped. A connection that fails to open is logged and left out,
         // so the remaining alternates still run.
         if (entry.active) {
            try {
               CascadeConnection cc = new CascadeConnection(entry, newRequest, request);
               cascadeThreads.addElement(cc);
            } catch (IOException ex) {
               logError(ex, "Unable to cascade");
            }
         }
      }

      // wait until every cascade thread has finished
      while (true) {
         // Polls every 500 ms; the loop ends only when none of the cascade threads is alive.
         try {
            Thread.sleep(500);
         }
         catch (InterruptedException ex2) {}
         boolean leftOver = false;
         for (int i = 0; i < cascadeThreads.size(); i++) {
            CascadeConnection cc = (CascadeConnection) cascadeThreads.elementAt(i);
            if (cc.isAlive()) {
               leftOver = true;
               break;
            }
         }
         if (!leftOver) {
            break;
         }
      }

      ServerInfo result;
      for (int iy = 0; iy < cascadeThreads.size(); iy++) {
         CascadeConnection cc = (CascadeConnection) cascadeThreads.elementAt(iy);
         result = cc.getResult();
         if (result != null) {
            // Each alternate result is renamed to the client's query before its URL prefixes are
            // rewritten.
            result.setName(request.getQuery());
            try {
               applyLimits( (SearchResult) result);
            } catch (MalformedURLException ex3) {
               logError(ex3, "");
            }
            // RAW format prints the result's status lines directly. Other formats go through the
            // subclass, and an IOException there abandons the remaining alternates.
            if (request.getFormat().equals("RAW")) {
               result.printStatus(out);
            }
            else {
              try {
                  writeResult( (SearchResult) result, isNoGetStatus);
               }
               catch (IOException ex5) {
                  return;
               }
            }
         }
      }
   }

   /**
    * Returns a held searcher to the database's pool. A second call does nothing because the field
    * has been cleared.
    */
   public void releaseResource() {
      if (resource != null) {
         allocator.addSearcher(resource);
         resource = null;
      }
   }

   public abstract void writeResult(SearchResult res, boolean isNoStatus) throws
         IOException;

   public abstract int getPort();

   public int getWaitMillis() {
      return waitMillis;
   }

   /**
    * Synchronized because wait() needs this object's monitor. Returns false if the database
    * refuses the submission or no searcher was set when woken. Returns true once a reply has been
    * written, whether success or an error status. SubItemNotFoundException from the search reaches
    * the caller.
    */
   private synchronized boolean acquireSearcher() throws SubItemNotFoundException {
      ServerInfo response = null;
      boolean isNoGetStatus = true;

      long start = System.currentTimeMillis();
      if (!allocator.submit(this)) {
         logMessage("Unable to lock searcher; SearchAllocator must be finishing up",
                    2);
         return false;
      }
      try {
         // An interrupt is swallowed and execution continues; if no searcher was set, the null
         // branch below reports failure.
         wait();
      }
      catch (InterruptedException iex) {
      }
      waitMillis = (int) (System.currentTimeMillis() - start);

      // The action string picks the response type: COUNT a ServerInfoFile, FIND a SearchResult,
      // FUZZY a FuzzySearch, LIST a ListSearch.
      if (request.getAction().equals("COUNT")) {
         response = new ServerInfoFile("", getServerId());
      }
      if (request.getAction().equals("FIND")) {
         response = new SearchResult("", getServerId());
      }
      if (request.getAction().equals("FUZZY")) {
         response = new FuzzySearch("", getServerId());
      }
      if (request.getAction().equals("LIST")) {
         response = new ListSearch("", getServerId());
      }
      if (resource != null) {
         try {
            response.handleRequest(request, resource);
         }
         catch (SubItemNotFoundException ae) {
            throw ae;
         }
         catch (Exception ex) {
            logError(ex, "");
            sendStatus(ResponseCodes.SEARCH_ERROR);
            sendServer();
            return true;
         }
         finally {
            // Runs on every path, including the rethrow, so the searcher always goes back to the
            // pool.
            allocator.addSearcher(resource);
            resource = null;
         }
      }
      else {
         logMessage("null searcher", 1);
         return false;
      }
      // Only FIND and FUZZY responses are cast to SearchResult for URL prefix rewriting.
      if (request.getAction().equals("FIND") || request.getAction().equals("FUZZY")) {
         try {
            applyLimits( (SearchResult) response);
         }
         catch (MalformedURLException ex2) {
            logError(ex2, "");
         }
      }
      // RAW format or CONVERTED_LOCAL scope gets an OK status followed by the response's own
      // status lines. Everything else goes through writeResult with true passed as isNoStatus.
      if (request.getFormat().equals("RAW") ||
          request.getScope().equals("CONVERTED_LOCAL")) {
         sendStatus(ResponseCodes.OK);
         response.printStatus(out);
      }
      else {
         try {
            writeResult( (SearchResult) response, isNoGetStatus);
         }
         catch (IOException ex5) {
            sendStatus(ResponseCodes.FORMAT_ERROR);
            sendServer();
            return true;
         }
      }
      return true;
   }

   public abstract void logError(Exception ex, String msg);

   public abstract void logMessage(String msg, int logLevel);

   public void sendLine(String msg) {
      out.println(msg);
   }

   public void sendEnd() {
      out.println("END");
   }

   public void sendFreq(int freq) {
      out.println("FREQ " + freq);
   }

   public void sendServer() {
      out.println("SERVER " + IndexManager.localHostName() + ":" +
                  ServerConfig.getSearchPort());
   }

   public void sendServerName(String name) {
      out.println("SERVER " + name);
   }

   public void sendStatus(String info) {
      out.println(QueryRequest.getProtocolVersion() + " " + info);
   }

   public void sendUrl(int myRank, String myUrl, int mySize) {
      out.println("URL " + myRank + " " + myUrl + " " + mySize);
   }

   /**
    * Entry point, and it must run first because it sets request, allocator and resultFormatter,
    * which the other steps use. If no searcher is obtained, it sends UNAVAILABLE, a SERVER line
    * and END, then returns false.
    */
   public boolean execute(QueryRequest fromClient) throws SubItemNotFoundException {

      allocator = fromClient.getDatabase();
      resultFormatter = new SearchResponder(this, allocator);
      request = fromClient;
      if (!acquireSearcher()) {
         sendStatus(ResponseCodes.UNAVAILABLE);
         sendServer();
         sendEnd();
         return false;
      }
      // Cascading happens only after the local reply, and only when it is enabled in the
      // configuration and the request scope is CASCADE.
      if (ServerConfig.isCascade() && request.getScope().equals("CASCADE")) {
         cascadeToAlternates();
      }
      sendEnd();
      return true;
   }

   public abstract String getServerId();

   /**
    * Replaces the configured old URL prefix with the new one in the result's hits.
    */
   private void applyLimits(SearchResult mySearch) throws MalformedURLException {
      mySearch.applyParam(ServerConfig.getOldUrlPrefix(),
                          ServerConfig.getNewUrlPrefix());
   }

   /**
    * Hands over the searcher that acquireSearcher uses after it is woken.
    */
   public void setResource(SearchIndex Searcher) {
      resource = Searcher;
   }
}
