package itm.nr.command;

import app.catalog.IndexDatabase;
import file.net.util.Log;

import java.io.File;

/**
 * Specialization of inversion thread for full inversions.
 *
 * @see InversionThread
 */
public class FullInversionThread extends InversionThread  {

  /**
   * Create a thread to do a full inverted index build.
   *
   * @param pDatabase the database to index
   * @param pTakeFeatures whether to activate the database when done
   * @param pNewText whether to do a full rebuild
   */
  public FullInversionThread(IndexDatabase pDatabase, boolean pTakeFeatures, boolean pNewText) {
	// invoke the InversionThread constructor
	super(pDatabase, pTakeFeatures, false);
	// Specialize for full inversion
	setFullRebuild(pNewText);
	// Start thread running
	start();
  }

  /**
   * Finish a full inversion by making the new file list the master list.
   */
  protected void finish() {
	// When the build ran on a temporary copy, the copy is moved back under the original name
	// before the master list is replaced.
	if (! dbName.equals(originalName)) restoreTempDatabase();
	// forget all incremental updates for this index
	try {
	  // A full build replaces every incremental update, so the updates are cleared, and a failure
	  // is only logged.
	  database.clearIndex();
    }
 	catch (Exception e) {
	  Log.log(getThreadName(), e, "trying to remove old updates");
	}
  // make the new file list the master list
	String dbPath = database.getDirectory();
	dbPath += File.separator;
	File master = new File(dbPath + "index.fl");
	File backup = new File(dbPath + "index.fl.bak");
	// The old master is moved aside first because renameTo may fail when the target already exists.
	if (master.exists()) {
	  backup.delete();
	  if (! master.renameTo(backup)) {
		Log.log(getThreadName(), "couldn't move aside the master index file list", 1);
      }
	}
	File fileList = new File(dbPath + "FileList.lst");
	// If the rename fails, the old master is moved back so index.fl is kept.
	if (! fileList.renameTo(master)) {
	  Log.log(getThreadName(), "couldn't save the master index file list", 1);
	  backup.renameTo(master);
	} else {
	  backup.delete();
	}
 // Activation and GC in the parent class run only after the file list is in place.
 super.finish();
  }

  /**
   * Get a lower case identifier string for the class for use in exception
   * messages.
   * @return the lower case identifier string
   */
  private String getThreadName() {
	return "FullInversionThread";
  }
}
