/*
 * One pooled searcher over a database's index. It keeps a main Searcher on the base index and
 * StopWord paths. When the database update version is 2 or more, it adds a case Searcher on paths
 * suffixed with that version. search first rechecks the version, then dispatches by action: FIND
 * and FUZZY query the case searcher first and fill the remaining slots from the main one, sorted
 * or unsorted, while LIST and COUNT use only the main searcher. Both searchers are reset after
 * each search and closed by close.
 */
package app.search;

import app.catalog.IndexDatabase;
import file.net.util.ServerConfig;

import java.io.File;
import java.io.IOException;

public class SearchIndex {
   private int id;
   /**
    * The suffixed paths are set only when the version is 2 or more.
    */
   private String indexPathSuffixed;
   private String indexPath;
   private String stopWordPath;
   private String stopWordPathSuffixed;
   private String language;
   private boolean caseSensitive;
   private Searcher mainCache = null;
   private Searcher caseCache = null;
   private QueryRequest request;
   private IndexDatabase settings;

   public SearchIndex(int sid, IndexDatabase mysubDb) throws IOException {
      id = sid;
      settings = mysubDb;
      indexPath = settings.getDirectory() + File.separator + "index";
      stopWordPath = settings.getDirectory() + File.separator + "StopWord";
      // The version string must parse as an integer; e.g. "3" selects index3 and StopWord3 in the
      // database directory.
      language = settings.getUpdateVersion();
      if (Integer.parseInt(language) < 2) {
         caseSensitive = false;
      }
      else {
         caseSensitive = true;
         indexPathSuffixed = indexPath + language;
         stopWordPathSuffixed = stopWordPath + language;
      }
      mainCache = new Searcher(id, stopWordPath, indexPath);
      if (caseSensitive) {
         caseCache = new Searcher(id, stopWordPathSuffixed, indexPathSuffixed);
      }
   }

   protected void resetCaches() {
      mainCache.reset();
      if (caseCache != null) {
         caseCache.reset();
      }
   }

   public int getId() {
      return id;
   }

   /**
    * maxRecords outside 1 to getMaxNotSorted is replaced by that limit. Main-searcher slots are
    * the limit minus what results already holds; e.g. a limit of 10 with 4 case hits leaves 6.
    */
   private void searchUnsorted(QueryRequest request, SearchResult results) throws
         IOException {
      int retrievedNow = 0;
      int total = request.getFirstRecord();
      int maxRecords = request.getMaxRecords();

      if (maxRecords < 1 || maxRecords > ServerConfig.getMaxNotSorted())
         maxRecords = ServerConfig.getMaxNotSorted();

      if (caseSensitive) {
         retrievedNow = caseCache.search(request, total, maxRecords, results);
         total = total - retrievedNow;
         // When the case searcher fills every slot, the main searcher is not consulted.
         maxRecords = maxRecords - results.getCount();
      }
      if (maxRecords > 0) {
         mainCache.search(request, total, maxRecords, results);
      }
   }

   private void searchSorted(QueryRequest request, SearchResult results) throws
         IOException {
      int retrievedNow = 0;
      int total = request.getFirstRecord();
      int maxRecords = request.getMaxRecords();
      // Case and main hits go into separate lists. They are merged when both have hits; otherwise
      // whichever one has hits is appended.
      SearchResult casedList = new SearchResult("", "");
      SearchResult mainList = new SearchResult("", "");
      casedList.setSession(request);
      mainList.setSession(request);

      // The same clamping as the unsorted path, but against getMaxSorted.
      if (maxRecords < 1 || maxRecords > ServerConfig.getMaxSorted())
         maxRecords = ServerConfig.getMaxSorted();

      if (caseSensitive) {
         retrievedNow = caseCache.search(request, total, maxRecords, casedList);
         total = total - retrievedNow;
         maxRecords = maxRecords - casedList.getCount();
      }
      if (maxRecords > 0) {
         mainCache.search(request, total, maxRecords, mainList);
      }
      if (casedList.getCount() != 0 && mainList.getCount() != 0) {
         results.merge(casedList, mainList);
      }
      else if (casedList.getCount() != 0)
         results.appendAll(casedList);
      else if (mainList.getCount() != 0)
         results.appendAll(mainList);
   }

   protected void search(QueryRequest request, ServerInfo results) throws
         IOException {
      // Runs first so that a version change since construction swaps in the matching case searcher
      // before this search.
      checkLanguage();
      String action = request.getAction();
      if (action.equals("FIND") || action.equals("FUZZY")) {
         if (request.isNoSort()) {
            searchUnsorted(request, (SearchResult) results);
         }
         else {
            searchSorted(request, (SearchResult) results);
         }
      }
      else if (action.equals("LIST")) {
         mainCache.collectWords(request, (ListSearch) results);
      }
      else if (action.equals("COUNT")) {
         mainCache.updateFrequency(request, (ServerInfoFile) results);
      }
      // Both searchers are reset after every action, so no search state carries into the next
      // request.
      mainCache.reset();
      if (caseCache != null) {
         caseCache.reset();
      }
   }

   public void close() {
      resetCaches();
      mainCache.close();
      if (caseCache != null) {
         caseCache.close();
      }
   }

   /**
    * When the stored version differs from the database's, it updates the case flag and suffixed
    * paths and replaces the case searcher. The old one is closed only after its replacement is
    * built. The main searcher is kept.
    */
   private void checkLanguage() throws IOException {
      String version = settings.getUpdateVersion();
      if (language != version) {
         language = version;
         if (Integer.parseInt(language) < 2) {
            caseSensitive = false;
         }
         else {
            caseSensitive = true;
            indexPathSuffixed = indexPath + language;
            stopWordPathSuffixed = stopWordPath + language;
         }
         Searcher oldCache = caseCache;
         if (caseSensitive) {
            caseCache = new Searcher(id, stopWordPathSuffixed, indexPathSuffixed);
         }
         else {
            caseCache = null;
         }
         if (oldCache != null) {
            oldCache.close();
         }
      }
   }
}
