package itm.nr.command;

import app.catalog.CatalogConstants;
import app.catalog.DatabaseCatalog2;
import app.catalog.IndexDatabase;
import app.search.SearchState;
import file.net.util.ItemMissingException;
import file.net.util.ItemNotFoundException;
import file.net.util.Log;
import file.net.util.MiscUtil;
import file.net.util.MutableInt;
import file.net.util.ServerConfig;
import file.net.util.ThreadPriorities;
import itm.nr.index.Callback;
import itm.nr.index.IndexConfig;
import itm.nr.invert.JavaInverter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;

/**
 * Superclass for threads that do inverted indexing of the NRweb database.
 *
 * The actual work is done in one or more related sub classes,
 * or in the invert engine class which implements the core inverted
 * index build algorithm.
 *
 * This class is strictly for handling the wrapping thread activity,
 * which is common to all builds.  It essentially drives inversion
 * engine, and frames the work with appropriate maintenance of
 * database metadata and information to swap in the new index.
 *
 * @see UpdateInversionThread
 * @see FullInversionThread
 */
public abstract class InversionThread extends Thread implements FileNames,
	CatalogConstants, IndexConfig {

  /**
   * Static and reset by each new thread, so it holds only the most recent build's error.
   */
  protected static String lastError = "";

  /**
   * The index database receiving the new inverted index.
   */
  protected IndexDatabase database;
  /**
   * The database name when indexing is/was last done.
   */
  protected String dbName;
  /**
   * Flag whether the database was the default one when cloned.
   */
  protected boolean clonedDb;
  /**
   * Source IndexDatabase object if using a copy is needed.
   */
  protected IndexDatabase sourceDatabase;
  /**
   * The name of the database without any appendage.
   */
  protected String originalName;
  /**
   * The database catalog.
   */
  protected DatabaseCatalog2 indexManager;

  /**
   * Zero until setLimits is called; each constructor resets both to zero, clearing limits set
   * earlier.
   */
  private static int wordLimit = 0;
  private static int fileLimit = 0;

  // set to true after interrrupting thread
  private static boolean stopService = false;

  // whether to activate the database when finished
  private boolean schedInvoke;

  // used when doing a total rebuild (not an update)
  private boolean fullRebuild;

  // the object that is the caller of the inverter
  private Callback transporter;

  /**
   * Reference to the current running instance of this class.
   *
   * <p>Maintained to support the <b>stopIndexing</b> method.</p>
   */
  public static Thread currentThread;

  private boolean aborted;

  // indicate that end of indexing has arrived
  private boolean finished;

  private boolean newDoc;

  /**
   * Common inverted index engine set up.
   *
   * @param pDatabase the index database to be updated
   * @param pTakeFeatures whether to activate the database when done
   * @param pNewDoc flag passed on to the inverter
   */
  protected InversionThread(IndexDatabase pDatabase,
							boolean pTakeFeatures, boolean pNewDoc) {
	// set some access fields
	schedInvoke = pTakeFeatures;
	// Static state is reset per build, so only one inversion can run at a time without mixing up
	// its state.
	lastError = "";
	stopService = false;
	finished = false;
	aborted = false;
	// initialize limits
	wordLimit = 0;
	fileLimit = 0;
	newDoc = pNewDoc;
	// set our thread priority to background mode
	setPriority(ThreadPriorities.backgroundPriority);
	// make ourself publicly accessible
	currentThread = this;
	indexManager = DatabaseCatalog2.getInstance();
	sourceDatabase = pDatabase;
	// save the actual logical name of the index to build
	originalName = indexManager.findName(sourceDatabase);
	// initially the same database code will be used and returned
  database = pDatabase;
  dbName = originalName;
  clonedDb = false;
  }

  /**
   * Set the build type to be or not be a full rebuild.
   *
   * @param pFullRebuild true if the database needs a full inversion
   */
  protected void setFullRebuild(boolean pFullRebuild) {
	fullRebuild = pFullRebuild;
  }

  /**
   * Build the inverted index, working on a temporary copy when the
   * database is searchable.
   */
  public void run() {
	// A searchable database is built on a "$"-named clone so searches keep using the live copy
	// until the swap.
	if (database.isSearchable()) {
	  clonedDb = database.isDefault();
		dbName = indexManager.dollarName(indexManager.findName(database));
		try {
		  // delete the temp database (silently if it isn't there)
		  indexManager.removeDatabase(dbName);
      Scheduler.removeEntriesFor(dbName);
		}
		catch (ItemMissingException e) {
		  // no conflicting database of the same name to deal with
		}
		try {
		  database = indexManager.copyDatabase(sourceDatabase, dbName);
		}
		catch (IOException e) {
  	    Scheduler.removeEntriesFor(dbName);
		  lastError = "Unable to clone active database for build";
		  Log.log(getLogName(), lastError + ": " + dbName, 1);
		  return;
		}
	}

	// Marking the database inverting and resetting its progress happens before any file list work,
	// so a crash shows as unfinished.
	try {
	  // Put this database into the inverting state
	  database.setInverting();
	  // remember this as last attempted index date
	  database.setDate(null);
	  // save the limits into the database properties
	  database.setProgress(wordLimit, fileLimit);
	  database.setException("");
	}
	catch (Exception e) {
	  Log.log(getLogName(), e, "(1) while saving indexing info for database: " + dbName);
	  lastError = "Unable to init indexing thread";
	  // If even the edit state cannot be saved, the build is dropped without running failBuild.
	  try {
  		database.setEdit();
  		database.setException(lastError);
  	  }
	  catch (Exception f) {
		return;
	  }
	}

	RemoteProgressListener callback = new RemoteProgressListener();
	boolean dumped = false;
	// dump the list of files to create from or update the index from
	try {
	  // False means nothing to invert, so the inverter is skipped but finish still runs.
	  dumped = expandFileList("FileList.lst");
	}
	catch (Exception e) {
	  String cause = "while expanding the supplied file list";
	  Log.log(getLogName(), e, cause);
	  lastError = "An error occurred " + cause;
	  failBuild();
	  return;
	}
	// normally actually do the inverted indexing work
	if (dumped) {
	  // create the transporter thread
	  transporter = new JavaInverter(fullRebuild, newDoc);
	  // create space for the transferred data
	  byte[] payload = new byte[4096];
	  try {
    transporter.process(callback, database);
	  }
	  catch (Exception e) {
		Log.log(getLogName(), "general exception", 2);
		Log.log(getLogName(), e, "");
		lastError = e.toString();
		failBuild();
		return;
	  }
	  catch (OutOfMemoryError e) {
		lastError = "OutOfMemoryError";
		Log.log(getLogName(), lastError, 1);
		failBuild();
		return;
	  }
	}
	// Mark this job as now complete!
	finished = true;
	// Normally set status to complete and record then user limits and date
	if (! stopService) {
	  String stateLabel;
	  if (lastError.length() > 0) {
		Log.log(getLogName(), "Due to exception: " + lastError, 2);
	  }
	  Log.log(getLogName(), "Indexing completed on " + dbName, 0);
	  stateLabel = "COMPLETE";
	  try {
		// remember this as last successful index date
		database.setDate(new Date());
	  }
	  catch (IOException e) {
		// if failed leave as attempted date (better than nothing)
	  }
	  try {
		// indicate index good to re-use
		database.setComplete();
		// save creation mode
		database.setBuildType(ServerConfig.getPageOnDemand());
		// Stores whether this was a full rebuild; UpdateInversionThread reads this back to pick
		// its mode.
		database.setFieldStatus(fullRebuild);
  	  }
	  catch (Exception e) {
		Log.log(getLogName(), e, "while setting database " + dbName + " to "
			  + stateLabel + " state");
	  }
	}
	// now wind up by removing temp. files, copying back an index copy, etc.
	finish();
	// report completion
	callback.onProgress(5, 100);
  }

  /**
   * Stop the index in progress.
   *
   * If inversion is running, then kill it.
   */
  public void stopIndexing() {
	// Set first so that run skips the completion marking even if it is just ending.
	stopService = true;
	// After inversion ends, a stop only sets the flag and lets the thread finish its cleanup.
	if (finished) return;
	// kill the build thread and wait for its end, so that none of its work runs after the clean-up
	currentThread.stop();
	try {
	  currentThread.join();
	}
	catch (InterruptedException e) {
	}
	// now say why we are ending it
	// jump to the shared close ship work
	lastError = "Indexing terminated by user";
	Log.log(getLogName(), lastError, 0);
	failBuild();
  }

  /**
   * Get current limits as they are applied.
   *
   * @param onWordList placeholder for words processed
   * @param onFileList placeholder for files processed
   */
  public static synchronized void getLimits(
	  MutableInt onWordList, MutableInt onFileList) {
	// Copies out through MutableInt because Java has no out parameters.
	onWordList.value = wordLimit;
	onFileList.value = fileLimit;
  }

  /**
   * Get last reported error message.
   * @return error message
   */
  public static synchronized String getLastError() {
	if (null == lastError) {
	  return "Exception occured: no detail message";
	}
	return lastError;
  }

  /**
   * Used to set the stop and/or continue trigger limits.
   *
   * @param onWordList the word count limits where inverted indexing stops
   * @param onFileList the file count limits where inverted indexing stops
   */
  public static synchronized void setLimits(int onWordList, int onFileList) {
	wordLimit = onWordList;
	fileLimit = onFileList;
  }

  /**
   * This finishes up the inverted index incremental update process.
   */
  protected void finish() {
	// Only builds asked to activate swap the index in; others just run GC.
	if (schedInvoke) {
	  // now swap in the new index
	  try {
    // A clone of the default is activated over the original; otherwise the database becomes
    // queryable and becomes default only if none exists.
    if (clonedDb) {
		indexManager.activate(database);
	  }
	  else {
		// if there's an existing default, set it to queriable
		// otherwise select this for default
		try {
		  database.setAvailable();
		  indexManager.getDefault();
		}
		catch (ItemMissingException e) {
		  indexManager.selectDefault();
		}
	  }
	  // indicate that this is an active search
	  SearchState.getInstance().setActive(true);
	  }
	  catch (IOException e) {
		Log.log(getLogName(), e, "while activating database");
	  }
	}
	// run the garbage collector
	MiscUtil.runFullGC();
  }

  /**
   * Since a temp database was used,
   * copy back to the global name directory.
   */
  protected void restoreTempDatabase() {
	// Order matters: mark the source complete, empty it, copy the clone's files in, then drop the
	// clone and point database back at the source.
	try {
	  sourceDatabase.setComplete();
	  // remove files previously in $db
	  sourceDatabase.deleteContents(false);
	  // copy back the temp index
	  database.copyFilesTo(indexManager.dirFor(originalName));
	  // remove the temp database from database index
	  indexManager.removeDatabase(dbName);
    Scheduler.removeEntriesFor(dbName);
	  // forget the temp database
	  database = sourceDatabase;
	  // read the properties back in from the original database directory
	  database.loadProperties();
	}
	catch (Exception e) {
	  Log.log(getLogName(), e, "while copying back temp database");
	}
  }

  /**
   * Clean up following an inverted index build failure.
   *
   * This essentially involves dropping a temp index and restoring the original.
   */
  protected void failBuild() {
	// a first build is marked failed; a rebuild leaves its source as it was
	if (dbName.equals(originalName)) {
	  try {
		database.setEdit();
		database.setProgress(wordLimit, fileLimit);
		database.setException(lastError);
	  }
	  catch (Exception e) {
		Log.log(getLogName(), e, " while saving indexing info for database: " + dbName);
	  }
	}
	// tidy up
	else {
	  // want to remove the temp database and retain the source for use
	  String msg = originalName + "'s temp " + dbName;
	  msg = msg + " failed to build so left it alone.";
	  Log.log(getLogName(), msg, 1);
	  try {
        indexManager.removeDatabase(dbName);
      }
	  catch (ItemMissingException e) {
		// don't need to worry about conflicting database
	  }
	Scheduler.removeEntriesFor(dbName);
  }
	// Dropping the inverter lets GC reclaim its memory.
	transporter = null;
	MiscUtil.runFullGC();
  }

  /**
   * Expand the file list passed, if necessary.
   *
   * Subclasses override this differently to handle the various modifications
   * operations (e.g., full rebuild, incremental update).
   *
   * @param list the name of the file list to be processed too inverter
   * @return true
   *
   */
  protected boolean expandFileList(String list) throws IOException,
		FileNotFoundException, ItemNotFoundException {
	// Blocks until the URL scan fills the list; the base class always reports work to do.
	UrlCommand.runAndWait(database, list, InversionThread.currentThread);
	return true;
  }

  /**
   * Access classes to the thread making used of the thread.
   * @return reference to the current running thread
   */
  protected Thread getThread() {
	return currentThread;
  }

  /**
   * Get a lower case identifier string for the class for use in exception
   * messages.
   * @return the lower case identifier string
   */
  private static String getLogName() {
	return "InversionThread";
  }
}
