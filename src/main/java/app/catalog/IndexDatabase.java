package app.catalog;

import app.search.AbstractSearch;
import app.search.SearchIndex;
import app.search.SearcherAllocator;
import file.net.util.EscapingProperties;
import file.net.util.FieldProperties;
import file.net.util.FileNames;
import file.net.util.IndexManager;
import file.net.util.Log;
import file.net.util.MiscUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 *  Class IndexDatabase represents an index and its associated data files.
 *  States: 1 = EDIT, 2 = INVERTING, 3 = COMPLETE, 4 = DEFAULT, 5 = AVAILABLE.
 */

public class IndexDatabase extends EscapingProperties implements CatalogConstants, FileNames
   {

   /**
    * Name of the state file inside the database directory. Every setter rewrites the whole file,
    * so each change is saved immediately.
    */
   private static final String      DB_INFO_FILE = "db.inf";
   private static final String      DATE_KEY = "DATE";
   private static final String      STATE_KEY = "STATE";
   private static final String      COMMENT_KEY = "COMMENT";
   private static final String      PROGRESS_KEY = "PROGRESS";
   private static final String      EXCEPTION_KEY = "EXCEPTION";
   private static final String      BUILD_TYPE_KEY = "BUILD_TYPE";
   private static final String      FIELD_STATUS_KEY = "FIELD_STATUS";
   private static final String      SEARCHERS_MIN_KEY = "SEARCHERS_MIN";
   private static final String      SEARCHERS_MAX_KEY = "SEARCHERS_MAX";
   private static final String      SEARCHERS_MIN_WAIT_KEY = "SEARCHERS_MIN_WAIT_MS";
   private static final String      SEARCHERS_MAX_WAIT_KEY = "SEARCHERS_MAX_WAIT_MS";
   private static final String      UPDATE_VERSION_KEY = "UPDATE_VERSION";

   private String                   infoPath;
   private String                   directory;
   private SearcherAllocator        searcherAllocator;
   private FormatTemplate           lexicon;
   private FieldProperties          fieldList;
   private boolean                  hasFields;
   private int                      state;
   /**
    * Suffixes of the index files whose sizes getStatusLines reports, as "index.mv", "index.idx",
    * "index.acc" and "index.ct".
    */
   private static Vector            indexExtensions;

   static
      {
      indexExtensions = new Vector();
      indexExtensions.addElement(".mv");
      indexExtensions.addElement(".idx");
      indexExtensions.addElement(".acc");
      indexExtensions.addElement(".ct");
      }



   /**
    *  Create an IndexDatabase in the given directory, optionally building
    *  the database's state and data files if they do not exist.
    *
    *  @param dir   the directory for this NRIndex
    *  @param mustBuild <code>true</code> if any needed info files should be created
    */
   public IndexDatabase(String dir, boolean mustBuild) throws IOException
      {

      directory = dir;
      //
      infoPath = directory + File.separator + DB_INFO_FILE;
      //
      if (mustBuild)
         {
         initialize();
         }
      else
         {
         // An existing database is loaded as saved. Only DEFAULT or AVAILABLE (4 or 5) start a
         // searcher allocator here.
         loadProperties();
         try
            {
            if (isSearchable())
               {
               searcherAllocator = new SearcherAllocator(this);
               }
            else if (isInverting())
               {
               // An INVERTING state found at load time is put back to EDIT, so the database must
               // be inverted again before it is searchable.
               Log.log(logName(), "Database " + directory + " is in INVERTING state.  Reverting to EDIT state.", 1);
               setEdit();
               }
            }
         catch (IOException except)
            {
            // Reached on an IOException from the allocator or from setEdit. setEdit puts STATE to
            // 1 before saving, so a failed save already reads as EDIT and is not retried.
            if (!isEdit())
               {
               Log.log(logName(), "Problem creating SearcherAllocator for " +
                                                                directory + ".  Reverting to EDIT state.", 1);
               setEdit();
               }
            }
         }
      //
      loadState();
      //
      lexicon = new FormatTemplate(directory);

      // Create the FieldProperties object with the given directory, using
      // the fixed Fields.lst filename

      fieldList = new FieldProperties(directory + File.separator + "Fields.lst");
      // The exclusive flag as read from Fields.lst. getFieldList forces the shared object to
      // exclusive, and getFieldListForSearch restores this saved value on the same instance.
      hasFields = fieldList.isExclusive();

      }


   private String logName()
      {
      return "NRIndex";
      }


   /**
    *  Stop the database's search engine, if the database is in an appropriate
    *  state.
    */
   private void stopSearcher()
      {
      // isSearchable reads the saved STATE, so this must run before STATE is changed, or a running
      // allocator would be left behind.
      if (isSearchable())
         {
         searcherAllocator.requestShutdown();
         try
            {
            // Waits for the allocator thread to end. An interrupt during the wait is treated as a
            // finished shutdown.
            searcherAllocator.join();
            }
         catch (InterruptedException e)
            {
            // assume successful for now
            }
         searcherAllocator = null;
         // A full collection is forced only after the allocator reference has been dropped.
         MiscUtil.runFullGC();
         }
      }


   /**
    *  Remove the current database's index files for the current update version,
    *  including any stopword files, and reset the update version to 0.
    */
   public void clearIndex() throws IOException
      {
      String[] dirList = (new File(directory)).list();
      // getUpdateVersion never returns null, so the deletion loop always runs.
      String version = getUpdateVersion();
      if (version != null)
         {
         for (int i = 0; i < dirList.length; i++)
            {
            // Prefix match: version "2" removes "index2.idx" and "StopWord2..." but also any
            // "index20..." files. Failed deletes are ignored.
            if (dirList[i].startsWith("index" + version) ||
                dirList[i].startsWith("StopWord" + version))
               {
               (new File(directory, dirList[i])).delete();
               }
            }
         }
      // The version is reset to "0" even when nothing was deleted.
      setUpdateVersion("0");
      }


   /**
    * Copies this IndexDatabase to the given directory and returns the newly-created
    * IndexDatabase object.  All files not starting with "." are copied.
    * If the copy is searchable, it is put into COMPLETE state.
    */
   public IndexDatabase copyTo(String targetDir) throws IOException
      {

      // Copies the raw files, including db.inf, so the copy starts in the source's state.
      copyFilesTo(targetDir);

      //Return the appropriate IndexDatabase object
      IndexDatabase toReturn = new IndexDatabase(targetDir, false);
      // A copy of a DEFAULT or AVAILABLE source starts its own allocator in the constructor.
      // setComplete stops it again, so the copy is not searchable until it is activated.
      if (toReturn.isSearchable())
         {
         toReturn.setComplete();
         }
      return toReturn;
      }

   /**
    * Copies this IndexDatabase's files to the given directory
    */
   public void copyFilesTo(String targetDir) throws IOException
      {

      File check = new File(targetDir);
      // A target that cannot be created is only logged. Copying still goes ahead.
      if (!check.exists() && !check.mkdir())
         {
         String checkMsg =
            "\n" + targetDir + " - Does not exist and can not be created" +
            "\n         OR  \n" +
            targetDir + " - Is being accessed by another application. ";
         Log.log(logName(), checkMsg, 1);
         }
      Object dummy = null;

      //create the destination files
      String[] indexDirFiles = (new File(directory)).list();
      for (int i = 0;i < indexDirFiles.length;i++)
         {
         // Names beginning with "." are never copied.
         if (!indexDirFiles[i].startsWith("."))
            {
            MiscUtil.copyFile(directory + File.separator + indexDirFiles[i],
                              targetDir + File.separator + indexDirFiles[i]);
            }
         }
      }


   /**
    *  Create the database directory if it does not already exist, and initialize
    *  the DB_INFO_FILE and format file
    */
   private void initialize() throws IOException
      {

      File dir = new File(directory);
      // Throws an IOException with no message if the directory is missing and cannot be made.
      if (!dir.exists() && !dir.mkdir())
         {
         throw new IOException();
         }

      // Create a new info file

      Object oldState = null;
      // Defaults for a new database: EDIT state, update version 0, 1 to 5 searchers, waits of 250
      // and 5000 ms. These match the getters' fallbacks.
      put(STATE_KEY  , String.valueOf(EDIT_STATE));
      put(DATE_KEY, "");
      put(BUILD_TYPE_KEY, "");
      put(UPDATE_VERSION_KEY, "0");
      put(SEARCHERS_MIN_KEY, "1");
      put(SEARCHERS_MAX_KEY, "5");
      put(SEARCHERS_MIN_WAIT_KEY, "250");
      put(SEARCHERS_MAX_WAIT_KEY, "5000");
      saveFile(infoPath, "");

      // create Ext.lst in the new directory

      createExtFile();

      // write format template files

      TemplateCatalog.saveFormatList(directory);

      }


   /*
    * Create the Ext.lst file by copying the one from etc
    */
   private void createExtFile() throws IOException
      {
      EscapingProperties dummy = new EscapingProperties();
      // The template Ext.lst is read from "etc" relative to the working directory.
      dummy.loadFile("etc" + File.separator + "Ext.lst");
      dummy.saveFile(directory + File.separator + "Ext.lst", "");
      }


   /**
    * Remove all of the files from this IndexDatabase's directory
    * and optionally remove the directory itself
    */
   public void deleteContents(boolean removeDir)
      {

      // The allocator is stopped before its database's files are removed.
      stopSearcher();
      //remove all files
      String[] fList = (new File(directory)).list();
      for (int i = 0;i < fList.length;i++)
         {
         // Dot files are kept. The directory itself can only be removed when none remain, and a
         // failed removal is ignored.
         if (!fList[i].startsWith("."))
            {
            (new File(directory, fList[i])).delete();
            }
         }
      if (removeDir)
         {
         (new File(directory)).delete();
         }
      }


   public String getBuildType()
      {
      String type = getProperty(BUILD_TYPE_KEY);
      String toReturn;
      // A missing build type reads as an empty string. Stored values are trimmed.
      if (type == null)
         {
         toReturn = "";
         }
      else
         {
         toReturn = type.trim();
         }
      return toReturn;
      }


   public String getComment()
      {
      return getProperty(COMMENT_KEY);
      }


   public FieldProperties getFieldList()
      {
      fieldList.setExclusive(true);
      return fieldList;
      }


   public FieldProperties getFieldListForSearch()
      {
      //
      // Set the field list's exclusive status to the saved value, which is based on the
      // database's overall setting
      //
      fieldList.setExclusive(hasFields);
      return fieldList;
      }


   public String lookupWord(String word)
      {
      return lexicon.getTemplate(word);
      }


   public FormatTemplate getLexicon()
      {
      return lexicon;
      }


   public Vector getStatusLines()
      {

      Vector lines = new Vector();

      String name;
      String line;
      String nameString;
      String displayString;

      String quote = "\"";

      // Read once, so every line reflects the same state. A missing or unparseable STATE counts as
      // EDIT here.
      int state = getState();

      for (Enumeration keys = propertyNames(); keys.hasMoreElements(); )
         {
         name = (String) keys.nextElement();
         // STATE and COMMENT never produce a line. DATE is shown in every state; PROGRESS and
         // EXCEPTION only in EDIT.
         if (name.equals(STATE_KEY) || name.equals(COMMENT_KEY))
            {  // do nothing with state and comment
            }

         // catch last build date

         else if (name.equals(DATE_KEY))
            {
            lines.addElement(quote + "Date of last build" + quote + " " + quote + getProperty(name, "") + quote);
            }
         else if (state == EDIT_STATE)
            {
            if (name.equals(PROGRESS_KEY))
               {

               // The format written by setProgress is "phase:percent". For example "3:75" shows
               // the name of stage 3 followed by "(75%)".
               line = getProperty(name).trim();
               if (line.length() != 0)
                  {
                  int colonPos = line.indexOf(':');
                  // A missing or leading colon yields no line. A non-numeric stage is ignored by
                  // the catch.
                  if (colonPos > 0)
                     {
                     try
                        {
                        int stage = Integer.parseInt(line.substring(0, colonPos));
                        String completion = line.substring(colonPos + 1);
                        displayString = IndexManager.getStageName(stage);
                        // Stages with an empty name are not reported.
                        if (displayString.length() != 0)
                           {
                           lines.addElement(quote + "Last completed indexing phase" + quote + " " + quote +
                                            displayString + " (" + completion + "%)" + quote);
                           }
                        }
                     catch (StringIndexOutOfBoundsException e)  // ignore exception if no colon in progress string
                        {
                        }
                     catch (NumberFormatException nfe)  // ignore improperly-formatted progress string
                        {
                        }
                     }
                  }
               }
            else if (name.equals(EXCEPTION_KEY))
               {
               line = getProperty(name).trim();
               if (line.length() != 0)
                  {
                  lines.addElement(quote + "Error during indexing" + quote + " " + quote + line + quote);
                  }
               }
            }
         }
      // Sizes are listed only for built states. A missing index file reports 0, since File.length
      // returns 0.
      if (state == INDEXED_STATE || state == ACTIVE_STATE || state == 5) // COMPLETE, DEFAULT or AVAILABLE
         {
         for (int i = 0;i < indexExtensions.size();i++)
            {
            nameString = "index" + (String) indexExtensions.elementAt(i);
            File check = new File(directory + File.separator + nameString);
            long size = check.length();
            lines.addElement(quote + "Size of " + nameString + quote + " " + quote + size + quote);
            }
         }
      return lines;
      }


   public int getSearchersMaxWaitMs()
      {
      try
         {
         // A missing key gives getProperty null, and Integer.parseInt(null) throws
         // NumberFormatException, so the default is used. The same holds for the other searcher
         // getters.
         return Integer.parseInt(getProperty(SEARCHERS_MAX_WAIT_KEY));
         }
      catch (NumberFormatException exception)
         {
         return (5 * 1000);
         }
      }


   public int getSearchersMax()
      {
      try
         {
         return Integer.parseInt(getProperty(SEARCHERS_MAX_KEY));
         }
      catch (NumberFormatException exception)
         {
         return 5;
         }
      }


   public int getSearchersMinWaitMs()
      {
      try
         {
         return Integer.parseInt(getProperty(SEARCHERS_MIN_WAIT_KEY));
         }
      catch (NumberFormatException exception)
         {
         return 250;
         }
      }


   public int getSearchersMin()
      {
      int n;

      try
         {
         n = Integer.parseInt(getProperty(SEARCHERS_MIN_KEY));
         }
      catch (NumberFormatException exception)
         {
         return 1; // default
         }

      // Only the minimum is raised to at least 1. The maximum and wait values are returned as
      // stored, even if zero or negative.
      if (n <= 0)
         {
         return 1;
         }
      else
         {
         return n;
         }
      }


   public String getDirectory()
      {
      return directory;
      }


   public int getState()
      {
      // Missing or unparseable STATE reads as 1 (EDIT). The predicates below return false in that
      // case, so isEdit and getState can disagree.
      int state = 1;

      try
         {
         state = Integer.parseInt(getProperty(STATE_KEY));
         }
      catch (NumberFormatException exception)
         {
         state = 1; // return a safe state (EDIT)
         }

      return state;
      }


   public String getSearcherSettings()
      {

      // The four raw values joined by spaces, for example "1 5 250 5000". A missing key appears as
      // "null".
      return
         getProperty(SEARCHERS_MIN_KEY) + " " +
         getProperty(SEARCHERS_MAX_KEY) + " " +
         getProperty(SEARCHERS_MIN_WAIT_KEY) + " " +
         getProperty(SEARCHERS_MAX_WAIT_KEY);

      }


   public String getUpdateVersion() throws IOException
      {
      String version = getProperty(UPDATE_VERSION_KEY);
      if (version == null)
         {
         return "0";
         }
      else
         {
         return version;
         }
      }


   public boolean isFieldStatusTrue() throws IOException
      {
      boolean status = false;
      String statusString = getProperty(FIELD_STATUS_KEY);
      // Only exactly "T" is true. Anything else, including a missing value, is false.
      if (statusString != null && statusString.equals("T"))
         {
         status = true;
         }
      return status;
      }


   /**
    * Returns <B>true</B> only if the database is in AVAILABLE or DEFAULT state
    */
   public boolean isSearchable()
      {
      boolean answer;
      try
         {
         int state = Integer.parseInt(getProperty(STATE_KEY));
         answer = state == 5 || state == ACTIVE_STATE;
         }
      catch (NumberFormatException exception)
         {
         answer = false;
         }
      return answer;
      }


   /*
    * Returns <B>true</B> only if the database is in AVAILABLE, DEFAULT or COMPLETE state
    */
   public boolean isBuilt()
      {
      boolean answer;
      try
         {
         int state = Integer.parseInt(getProperty(STATE_KEY));
         answer = state == 5 || state == ACTIVE_STATE || state == INDEXED_STATE;
         }
      catch (NumberFormatException exception)
         {
         answer = false;
         }
      return answer;
      }


   /**
    * Returns <B>true</B> only if the database is in DEFAULT state
    */
   public boolean isDefault()
      {
      boolean answer;
      try
         {
         answer = (Integer.parseInt(getProperty(STATE_KEY)) == ACTIVE_STATE);
         }
      catch (NumberFormatException exception)
         {
         answer = false;
         }
      return answer;
      }


   public boolean isEdit()
      {
      boolean answer;
      try
         {
         answer = (Integer.parseInt(getProperty(STATE_KEY)) == EDIT_STATE);
         }
      catch (NumberFormatException exception)
         {
         answer = false;
         }
      return answer;
      }


   public boolean isInverting()
      {
      boolean answer;
      try
         {
         answer = (Integer.parseInt(getProperty(STATE_KEY))) == INDEXING_STATE;
         }
      catch (NumberFormatException exception)
         {
         answer = false;
         }
      return answer;
      }


   /**
    *  Submit a seach to this database, if the contained index is searchable
    *
    * @param   request  the  search request to submit
    * @return <code>true</code> if the search was successfully submitted
    */
   public boolean submit(AbstractSearch request)
      {
      // The allocator exists only after a searchable load, setAvailable or setDefault. It is null
      // again after stopSearcher, and then the search is refused.
      return searcherAllocator != null && searcherAllocator.submit(request);
      }

   /**
    * Increments this index database's update version number.  The index files
    * of the current version are cleared, and the new version becomes the
    * previous one plus one (at least 2).
    */
   public void incrementUpdateVersion() throws IOException
      {
      // Read before clearIndex, which resets the stored version to "0".
      String currentVersion = getUpdateVersion();
      clearIndex();
      // Versions 0 and 1 both become 2, and 2 becomes 3. A non-numeric version throws only after
      // the files have been cleared and the version set to "0".
      int verNumber = Integer.parseInt(currentVersion);
      if (verNumber < 1)
         {
         verNumber = 1;
         }
      setUpdateVersion((new Integer(verNumber + 1)).toString());
      }


   public boolean containsWord(String word)
      {
      return lexicon.hasFileName(word);
      }


   public void loadProperties() throws IOException
      {
      loadFile(infoPath);
      }


   public void setFieldList(FieldProperties fields) throws IOException
      {
      this.fieldList = fields;
      //
      // Save the value of hasFields
      //
      hasFields = fields.isExclusive();
      fields.saveAs(directory + File.separator + "Fields.lst");
      }


   /**
    * An unparseable STATE leaves the field at its previous value. The setters call this first, so
    * their warnings compare against the last saved state.
    */
   private void loadState()
      {
      try
         {
         state = Integer.parseInt(getProperty(STATE_KEY));
         }
      catch (NumberFormatException except)
         {
         // keep old state
         }
      }


   public void setAvailable() throws IOException
      {
      loadState();
      //
      // Check for unexpected previous state
      //
      if (state != INDEXED_STATE && state != ACTIVE_STATE && state != INDEXING_STATE)
         {
         Log.log(logName(), "Unexpected change to AVAILABLE from " + state, 2);
         }
      //
      // A default database already has its searchers; otherwise allocate them
      //
      if (state != ACTIVE_STATE)
         {
         searcherAllocator = new SearcherAllocator(this);
         }
      put(STATE_KEY, String.valueOf(5));
      saveFile(infoPath, "");
      }


   public void setBuildType(String type) throws IOException
      {
      // Only these four labels are stored. Any other value is ignored without error.
      if (type.equals("None") ||
            type.equals("CGI") ||
            type.equals("Java Viewer & CGI") ||
            type.equals("Java Viewer & Byte Server"))
         {
         put(BUILD_TYPE_KEY, type);
         saveFile(infoPath, "");
         }
      }


   public void setComment(String comment) throws IOException
      {
      put(COMMENT_KEY, comment);
      saveFile(infoPath, "");
      }


   public void setComplete() throws IOException
      {
      loadState();
      //
      // Check for unexpected previous state
      //
      if (state != 5 && state != ACTIVE_STATE && state != INDEXING_STATE)
         {
         Log.log(logName(), "Unexpected change to COMPLETE from " + state, 2);
         }

      // Must precede the STATE change, because stopSearcher tests the saved state.
      stopSearcher();

      put(STATE_KEY, String.valueOf(INDEXED_STATE));
      saveFile(infoPath, "");
      }


   public void setDefault() throws IOException
      {
      loadState();
      //
      // Check for unexpected previous state
      //
      if (state != INDEXED_STATE && state != 5 && state != INDEXING_STATE)
         {
         Log.log(logName(), "Unexpected change to DEFAULT from " + state, 2);
         }
      //
      // If it was available, then it should already have a flock of searchers;
      // otherwise we need to allocate them
      //
      if (state != 5)
         {
         searcherAllocator = new SearcherAllocator(this);
         }
      put(STATE_KEY, String.valueOf(ACTIVE_STATE));
      saveFile(infoPath, "");
      }


   public void setEdit() throws IOException
      {
      loadState();
      // Must precede the STATE change, because stopSearcher tests the saved state.
      if (searcherAllocator != null)
         {
         stopSearcher();
         }
      put(STATE_KEY, String.valueOf(EDIT_STATE));
      saveFile(infoPath, "");
      }


   public void setFieldStatus(boolean status) throws IOException
      {
      put(FIELD_STATUS_KEY, status ? "T" : "F");
      saveFile(infoPath, "");
      }


   public void setException(String text) throws IOException
      {
      put(EXCEPTION_KEY, text);
      saveFile(infoPath, "");
      }


   public void setProgress(int phase, int percent) throws IOException
      {
      put(PROGRESS_KEY, String.valueOf(phase) + ":" + String.valueOf(percent));
      saveFile(infoPath, "");
      }


   public void setInverting() throws IOException
      {
      loadState();
      //
      // Check for unexpected previous state
      //
      if (state != EDIT_STATE && state != INDEXED_STATE)
         {
         Log.log(logName(), "Unexpected change to inverting from " + state, 2);
         }
      put(STATE_KEY, String.valueOf(INDEXING_STATE));
      saveFile(infoPath, "");
      }


   public void setDate(Date date) throws IOException
      {
      // A null date is stored as an empty string and shown as an empty "Date of last build".
      if (date == null)
         {
         put(DATE_KEY, "");
         }
      else
         {
         put(DATE_KEY, date.toString());
         }
      saveFile(infoPath, "");
      }


   public void setSearcherSettings(String minStr, String maxStr, String minWaitStr, String maxWaitStr) throws IOException
      {

      // Stored unchecked. Unparseable values fall back to the getters' defaults when read.
      put(SEARCHERS_MIN_KEY, minStr);
      put(SEARCHERS_MAX_KEY, maxStr);
      put(SEARCHERS_MIN_WAIT_KEY, minWaitStr);
      put(SEARCHERS_MAX_WAIT_KEY, maxWaitStr);
      saveFile(infoPath, "");
      }


   public void setUpdateVersion(String version) throws IOException
      {
      put(UPDATE_VERSION_KEY, version);
      saveFile(infoPath, "");
      }


   /**
    * Hand the given searcher to this database's searcher allocator.
    */
   public void addSearcher(SearchIndex newSearcher)
      {
      searcherAllocator.addSearcher(newSearcher);
      }

   }
