package itm.nr.command;

import app.catalog.IndexDatabase;
import file.net.util.FileList;
import file.net.util.ItemNotFoundException;
import file.net.util.Log;
import file.net.util.MiscUtil;
import file.net.util.Tokenizer;
import itm.nr.index.DeleteList;
import itm.nr.index.MasterVector;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Specialization of inversion thread for incremental updates.
 *
 * @see InversionThread
 */
public class UpdateInversionThread extends InversionThread implements FileNames {

  /**
   * Create a thread to do an incremental inverted index build.
   *
   * @param pDatabase the database to index
   * @param pTakeFeatures whether to activate the database when done
   */
  public UpdateInversionThread(IndexDatabase pDatabase, boolean pTakeFeatures) {
	// invoke the InversionThread constructor
	super(pDatabase, pTakeFeatures, true);
	// Sepcialize for update inversion
	boolean isFull = false;
	// A full rebuild is chosen only when the catalog says so; if the catalog cannot be read the
	// build stays incremental.
	try {
	  isFull = pDatabase.isFieldStatusTrue();
	 }
	catch (IOException e) {
	  lastError = "Unable to use database catalog during inversion";
	  Log.log(getThreadName(), lastError, 1);
	}
	setFullRebuild(isFull);
	start();
  }

  // state shared between expandFileList() and finish()
  private DeleteList indexWriter;
  private String dbPath;
  private int updateCount;
  private FileList fileList;

  /*
   * Special finish work for update inversion.
   */
  protected void finish() {
	// make the master file list up to date
	MasterVector.deleteEntries(dbPath, "index.mv", indexWriter);
	indexWriter.delete();
	try {
	  // fileList stays null on the mod-file path, so index.fl is rewritten only after a link-file
	  // run.
	  if (fileList != null) {
		fileList.save(dbPath + "index.fl");
      }
 	}
	catch (IOException e) {
	  Log.log(getThreadName(), e, "while saving the master index file list");
	}
 if (! dbName.equals(originalName)) restoreTempDatabase();
		try {
	  // bump the update version if there were updates, otherwise clear them
	  if (updateCount > 0) {
		database.incrementUpdateVersion();
	  }
	  else {
		database.clearIndex();
	  }
    }
	catch (IOException e) {
	  lastError = "Unable to use database catalog during version update";
	  Log.log(getThreadName(), lastError, 1);
  }
 super.finish();
  }

  /**
   * Convert the update intentions in the modification file or the link file
   *   into the file list to invert.
   *
   *   @param fileListName name of the file list
   *   @return true if there is anything to invert
   */
  protected boolean expandFileList(String fileListName) throws IOException, ItemNotFoundException {
	// this is the directory in which the db resides
	String dbDir = database.getDirectory();
	dbPath = dbDir + File.separator;
	// construct the full path name to index modification file
	String modFileName = dbPath + "index.mod";
	File modFile = new File(modFileName);
	// create an object to record deletions from the master file list
	indexWriter = new DeleteList(dbPath);
	// Reset per run, so the count covers only this expansion.
	updateCount = 0;
	if (modFile.exists()) {
	  // there is a modification file, so process it as one
	  // prepare to read the modification file
	  DataInputStream modData = null;
	  PrintStream newList = null;
	  modData = new DataInputStream(new FileInputStream(modFileName));
	  try {
	  newList = new PrintStream(new FileOutputStream(dbPath + "FileList.lst"));
	  // process the modification file
	  String record;
	  while (true) {
		try {
	  	  record = modData.readLine();
	    }
	    catch (IOException e) {
  	  	  Log.log(getThreadName(), e, "Reading modification file");
	  	  throw e;
		}
		if (record == null) {
		  break;
	    }
	    Vector fields = Tokenizer.tokenize(record);
	    // Records start with '-' (delete the path in field 1) or '+' (add field 1 using the parser
	    // code from field 2 and the secondary code from field 3); any other line, including an
	    // empty one, is logged as invalid.
	    if (record.startsWith("-")) {
		  // record for a deletion from the master list
		  indexWriter.add((String) fields.elementAt(1));
	    }
	    else if (record.startsWith("+"))  {
		  // record for inclusion by adding an index
		  // convert parser and secondary names to codes
		  int parserCode;
		  int secondary;
		  try {
		    parserCode = UrlCommand.getParserCode((String) fields.elementAt(2));
			secondary = UrlCommand.getSecondaryCode((String) fields.elementAt(3));
		  }
		  catch (ItemNotFoundException e) {
		  	// parser or secondary not known, so skip this item
	  	  	continue;
		  }
		  // Each output line is path, parser code, secondary code and a filler field, and each one
		  // counts as one update.
		  newList.println(fields.elementAt(1) + " " + parserCode + " "
						+ secondary + " " + "filler");
		  updateCount++;
	    }
	    else {
		  Log.log(getThreadName(), "Invalid line in modification file", 2);
	    }
      }
	  }
	  finally {
	  // close the modification file and the new list
      if (newList != null) {
    	newList.close();
      }
      try {
        modData.close();
      }
      catch (IOException e) {
      }
	  }
      // The mod file is deleted only after it has been read to the end.
      MiscUtil.deleteFile(getThreadName(), modFileName);
  }
  else {
	// there is no modification file, so process as link file
	// do the basics
	super.expandFileList("FileList.fst");
	// read the obtained file list
	String fstList = dbPath + "FileList.fst";
	FileList fstFiles = new FileList(fstList);
	// load the master list
	String ixList = dbPath + "index.fl";
	fileList = new FileList(ixList);
	// partition into file to add and update and delete lists
	FileList[] sorted = fstFiles.partition(fileList);
	// write a new file list with files to be added/updated and the contents of each
	sorted[0].save(dbPath + "FileList.lst");
	// keep (some) existing files
	fileList = sorted[1];
	// adjust master file list for file to be updated...
	int deletionCount = sorted[2].entries.size();
	if (deletionCount > 0) {
	  for (int i = 0; i < deletionCount; i++) {
		Vector fields = Tokenizer.tokenize((String) sorted[2].entries.elementAt(i));
		// remove the master entry
		indexWriter.add((String) fields.elementAt(0));
	  }
	}
	// update count is just files to be added/updated
	updateCount = sorted[0].entries.size();
  }
  // finish up the preparation
  indexWriter.reopen();
  return updateCount > 0;
  }

  /**
   * Get a lower case identifier string for the class for use in exception
   * messages.
   * @return the lower case identifier string
   */
  private String getThreadName() {
	return "UpdateInversionThread";
  }
}
