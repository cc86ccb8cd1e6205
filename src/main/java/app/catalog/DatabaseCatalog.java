package app.catalog;

import file.net.util.EscapingProperties;
import file.net.util.ItemNotFoundException;
import file.net.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
*	DatabaseCatalog maintains a collection of databases, allowing access
*	by name, and keeps track of the state of each database.
*/
public class DatabaseCatalog implements CatalogConstants {

    /**
    *	Prefix used to hide databases from the users view.
    */
    public static final String PREFIX = "$";

    /**
    *	Name of the directory where the databases are stored.
    */
    private static final String DATABASE_DIR = "database";

    /**
    *	Name of file storing the database information.
    */
    private static final String CATALOG_FILE = "db.cat";

    /**
    *	Database information, read from CATALOG_FILE.
    */
    private static EscapingProperties catalog = new EscapingProperties();

      static {
      	// A missing or unreadable catalog file is replaced with an empty one on first use of the
      	// class.
      	try {
      	  catalog.loadFile(new StringBuffer (DATABASE_DIR).append('/').append(CATALOG_FILE).toString());
      } catch (IOException exception) {
      		saveCatalog();
      	  }
      }

    /**
    *	Indicates the request to activate the named database. If
    *	another database is currently active, it is set back to
    *	the indexed state.
    *	<br>
    *	@param name the String representation of the database name,
    *		an empty string deactivates the current active database.
    *	@return false if the given database is already active,
    *		true otherwise.
    *	@throws IOException
    *	@throws ItemNotFoundException
    */
    public static boolean activate(String name) throws IOException, ItemNotFoundException {
      	if ( name.length() == 0 ) {
      	  Log.log(catalogName(), "Deactivating current active database", 0);
      	} else {
      	  Log.log(catalogName(), new StringBuffer("Activating ").append(name).toString(), 0);
      	}

      	// The previous active database is demoted, then the named one is marked active.
      	String actName = getActive();
      	if (actName.length() > 0) {
      	  // Activating the database that is already active returns false and changes nothing.
      	  if (actName.equals(name)) {
      		return false;
      	  }
      	  setState(actName, DatabaseCatalog.INDEXED_STATE);
      } 
      if (name.length() > 0) {
      	  setState(name, DatabaseCatalog.ACTIVE_STATE);
      }
      return true;
    }

    /**
    *	Name used as the source of log messages.
    */
    private static String catalogName() {
      return "DatabaseCatalog";
    }

    /**
    *	Replaces spaces in name by '-'.
    *	<br>
    *	@param name the database name
    *	@return name with no spaces
    */
    private static String toDirName(String name) {
        // Names are trimmed and spaces become '-', so "My DB" is stored in directory "My-DB"; two
        // names differing only in space or dash share one directory.
        return name.trim().replace(' ', '-');
    }

    /**
    *	Returns the directory path for the given database name,
    *	which must lie within the database directory.
    *	<br>
    *	@param name the database name
    *	@return the directory path of the database
    *	@throws IOException if the path is not inside the database directory
    */
    private static String toDirPath(String name) throws IOException {
        String dirName = toDirName(name);
        File baseDir = new File(DATABASE_DIR).getCanonicalFile();
        File dir = new File(baseDir, dirName).getCanonicalFile();
        // Both paths are canonical, so a name such as "../x" that resolves outside the database
        // directory is refused; the separator test also stops "databaseX" from matching.
        if (!dir.getPath().startsWith(baseDir.getPath() + File.separator)) {
            throw new IOException("Invalid database name: " + name);
        }
        return new StringBuffer(DATABASE_DIR).append('/').append(dirName).toString();
    }

    /**
    *	Clears the index files of the given database.
    *	<br>
    *	@param name the String name of the database.
    *	@throws IOException
    *	@throws ItemNotFoundException
    */
    public static void delete(String name) throws IOException, ItemNotFoundException {

        String fileName = getDirectory(name);

        if( fileName == null ) {
            throw new ItemNotFoundException();
        }
        DatabaseFiles.clearIndex(fileName);
    }

    /**
    *	Copies the database specified by name into a new
    *	database named newName.
    *	<br>
    *	@param name the String name of the original database.
    *	@param newName the String name of the new database.
    *	@throws IOException
    */
    public static void copy(String name, String newName) throws IOException {

        newName = newName.trim();

        // An unknown source name gives a null srcDir, which copyDatabase cannot list.
        String srcDir = getDirectory(name);
        String destDir = toDirPath(newName);
        DatabaseFiles.copyDatabase(name, newName, srcDir, destDir);
        // An existing entry under newName is overwritten without a check.
        catalog.put(newName, destDir);
        saveCatalog();
    }

    /**
    *	Creates a new database with the given name, unless the
    *	catalog already contains it.
    *	<br>
    *	@param name the String name of the new database.
    *	@throws IOException
    */
    public static void create(String name) throws IOException {
        // The trimmed name is stored, so lookups must use trimmed names too.
        name = name.trim();
        // only create if it does not exist
        if(getDirectory(name) != null) return;

        String actDBDir = toDirPath(name);

        DatabaseFiles.createDatabase(actDBDir);

        catalog.put(name, actDBDir);
        saveCatalog();
    }

    /**
    *	Indicates the given database as removed. Removes the given
    *	database directory and associated files from the collection.
    *	<br>
    *	@param name the String name of the database to be removed.
    *	@throws ItemNotFoundException
    */
    public static void remove(String name) throws ItemNotFoundException {

      String fileName = getDirectory(name);
      if (fileName == null) {
        throw new ItemNotFoundException();
      }
      DatabaseFiles.deleteDatabase(fileName);
      // The catalog entry is removed even when some files could not be deleted.
      catalog.remove(name);
      saveCatalog();	
    }

    /**
    *	Sets databases left in the indexing state back to the edit state.
    */
    public static void fixDatabases() {
        Vector databases = getNames();

        for(int i = 0; i < databases.size(); ++i) {
            String dbName = (String) databases.elementAt(i);
            try {
                // Run at startup: an indexing state can only be left over from an interrupted
                // build, so it is reset to edit.
                if (getState(dbName) == INDEXING_STATE) {
                    Log.log( catalogName() + ":" + "fixDatabases", "Changing state from indexing to edit for database:" + dbName, 2);
                    setState(dbName, EDIT_STATE);
                }
            } catch(ItemNotFoundException exc) {
            } catch(IOException exc) {
            }
        }
    }

    /**
    *	Returns the String representation of the active database.
    *	<br>
    *	@return the String name of the active database, or and empty
    *		string if nothing currently active is active.
    */
    public static String getActive() {
        // Gives an empty string when nothing is active; that makes activate("") just demote the
        // active database.
        return findByState(ACTIVE_STATE);
    }

    /**
    *	Returns the type that the database should be built with
    *	<br>
    *	@param name the String name of the database
    *	@throws IOException 
    *	@throws ItemNotFoundException 
    */
    public static String getBuildType(String name) throws IOException, ItemNotFoundException {
        String dirName = getDirectory(name);

        if( dirName == null ) {
            throw new ItemNotFoundException();
        }
        return DatabaseFiles.getBuildType(dirName);
    }

    /**
    *	Returns all the database names
    *	<br>
    *	@return vector of all the String names of the databases
    */
    public static Vector getNames() {
        Vector nameList = new Vector();

        Enumeration enumeration = catalog.propertyNames();
        while (enumeration.hasMoreElements()) {
            nameList.addElement( (String) enumeration.nextElement() );
        }

        return nameList;
    }

    /**
    *	Returns the comment associated with the given database.
    *	<br>
    *	@param name the String name of the database.
    *	@throws IOException
    *	@throws ItemNotFoundException
    */
    public static String getComment(String name) throws ItemNotFoundException, IOException {

        String fileName = getDirectory(name);

        if( fileName == null ) {
            throw new ItemNotFoundException();
        }
        return DatabaseFiles.getComment(fileName);
    }

    /**
    *	Returns the name of a database which is in the given state.
    *	Returns the first database encountered with the given state.
    *
    *	@param state the int value of the state to check for.
    *	@return the name of a datatbase which is in the given state.
    */
    private static String findByState(int state) {

        Vector dbs = getNames();

        for (int i = 0; i < dbs.size(); i++) {
            try {
                // Names whose info file cannot be read are skipped, so an unreadable database
                // never matches.
                if (getState( (String) dbs.elementAt(i) ) == state ) {
                    return (String) dbs.elementAt(i); 
                }
            } catch (ItemNotFoundException exc) {
            } catch (IOException exc) {
            }
        }
        return "";
    }

    /**
    *	Gets a report of the info about this database.
    *
    *	@param name the name of the database to get the info of.
    *	@return Vector report information of the given database
    *	@throws IOException
    *	@throws ItemNotFoundException
    */
    public static Vector getStatusReport(String name) throws IOException, ItemNotFoundException {
        String fileName = getDirectory(name);

        if( fileName == null ) {
            throw new ItemNotFoundException();
        }
        return DatabaseFiles.getStatusReport(name, fileName);
    }

    /**
    *	Returns the name of the database being indexed.
    *	<br>
    *	@return the String name of the database being indexed
    */
    public static String getIndexingName() {
        return findByState(INDEXING_STATE);
    }

    /**
    *	Returns the directory the database is sotred in.
    *	<br>
    *	@param name the String name of the directory to get;
    *	<br>
    *	@return the String directory that stores the database
    */
    public static String getDirectory(String name) {

        if (name == null) {
            return null;
        } else {
            return catalog.getProperty(name);
        }
    }

    /**
    *	Returns the underlying state of the given database
    *	<br>
    *	@param name the String name of the database
    *	@throws IOException
    *	@throws ItemNotFoundException
    */
    public static int getState(String name) throws IOException, ItemNotFoundException {

        String actDBDir = getDirectory(name);

        if( actDBDir == null ) {
            throw new ItemNotFoundException();
        }
        return DatabaseFiles.getState(actDBDir);
    }

    /**
    *	Returns the hidden form of the given database name.
    *	<br>
    *	@param name the String name of the database to be changed to
    *			hidden state.
    *	@return the name with PREFIX inserted before name.
    */
    public static String toHiddenName(String name) {
        return new StringBuffer(PREFIX).append(name).toString();
    }

    /**
    *	Accessor for the update version.
    *	<br>
    *	@param actDBName - The database name.
    *	@return String value of the update version of the given databases
    *	files.
    *	@throws ItemNotFoundException
    *	@throws IOException
    */
    public static String getUpdateVersion(String actDBName) throws ItemNotFoundException, IOException {

        String actDBDir = getDirectory(actDBName);

        if( actDBDir == null ) {
            throw new ItemNotFoundException();
        }
        return DatabaseFiles.getUpdateVersion(actDBDir);
    }

    /**
    *	Return the field status of the active database.
    *	<br>
    *	@return true if database was indexed with fields.
    *	@throws IOException
    */
    public static boolean isActiveFieldStatus() throws IOException, ItemNotFoundException {
        // With no active database the empty name finds no directory and ItemNotFoundException is
        // thrown.
        return getFieldStatus(getActive());
    }

    /**
    *	Return the field status of the database.
    *	<br>
    *	@param actDBName - the name of the database.
    *	@return true if database was indexed with fields.
    *	@throws ItemNotFoundException
    *	@throws IOException
    */
    public static boolean getFieldStatus(String actDBName) throws IOException, ItemNotFoundException {
        String actDBDir = getDirectory(actDBName);

        if( actDBDir == null ) {
            throw new ItemNotFoundException();
        }

        return DatabaseFiles.getFieldStatus(actDBDir);
    }

    /**
    *	Clears the index of the given database and raises its update
    *	version by one, to at least 2.
    *	<br>
    *	@param actDBName - The database name.
    *	@throws ItemNotFoundException
    *	@throws IOException
    */
    public static void incrementUpdateVersion(String actDBName) throws IOException, ItemNotFoundException {
        String actDBDir = getDirectory(actDBName);

        if( actDBDir == null ) {
            throw new ItemNotFoundException();
        }

        // The version is read before clearIndex, which deletes the index files of the old version
        // and then writes "0".
        String strUpdateVersion = DatabaseFiles.getUpdateVersion(actDBDir);
        DatabaseFiles.clearIndex(actDBDir);
        int nUpdateVersion = Integer.parseInt(strUpdateVersion);
        // The new version is max(old, 1) + 1: 0 or 1 gives 2, and 5 gives 6.
        if (nUpdateVersion < 1) {
            nUpdateVersion = 1;
        }

        DatabaseFiles.setUpdateVersion(actDBDir, new Integer(nUpdateVersion + 1).toString());
    }

    /**
    *	Saves the database catalog to disk.
    */
    private static void saveCatalog() {

      // ensure the database directory exists
      File databaseDir = new File(DATABASE_DIR);
      boolean tryMkDir = false;
      boolean mkFile = true;	// the expected result
      if (databaseDir.exists()) {
        if (!databaseDir.isDirectory()) {
            // A plain file named like the database directory is deleted so the directory can be
            // created in its place.
            databaseDir.delete();
          tryMkDir = true;
        }
      } else {
        tryMkDir = true;
      }
      if (tryMkDir) {
        if (!databaseDir.mkdir()) {
           mkFile = false;
           Log.log(catalogName(), "Unable to create database directory", 1);
        }
      }

      if(mkFile) {
          try {
              catalog.saveFile(DATABASE_DIR + "/" + CATALOG_FILE, "");
          } catch (IOException exc) {
            Log.log(catalogName(), "Unable to save database catalog", 1);
          }
      }
    }

    /**
    *	Indicates what type of build was used on the given database.
    *
    *	@param name the String name of the database
    *	@param buildType build type to be given to the database.
    *	@throws ItemNotFoundException
    *	@throws IOException
    */
    public static void setBuildType(String name, String buildType)
        throws ItemNotFoundException, IOException {

        String dirName = getDirectory(name);

        if( dirName == null ) {
            throw new ItemNotFoundException();
        }

        DatabaseFiles.setBuildType(dirName, buildType);
    }

    /**
    *	Changes the comment for the given database.
    *
    *	@param name the String name of the database
    *	@param comment the comment to be given to the database.
    *	@throws ItemNotFoundException
    *	@throws IOException
    */
    public static void setComment(String name, String comment)
        throws ItemNotFoundException, IOException {

        String fileName = getDirectory(name);

        if( fileName == null ) {
            throw new ItemNotFoundException();
        }

        DatabaseFiles.setComment(fileName, comment);
    }

    /**
    *	Changes the field status for the given database.
    *
    *	@param actDBName the String name of the database
    *	@param fieldStatus the true if the database contains fields.
    *	@throws ItemNotFoundException
    *	@throws IOException
    */
    public static void setFieldStatus(String actDBName, boolean fieldStatus)
        throws ItemNotFoundException, IOException {
        String actDBDir = getDirectory(actDBName);

        if( actDBDir == null ) {
            throw new ItemNotFoundException();
        }

        DatabaseFiles.setFieldStatus(actDBDir, fieldStatus);
    }

    /**
    *	Indicates the occurrence of an exception during indexing
    *	of the given database.
    *
    *	@param name the name of the db
    *	@param message an indication as to the fault of the indexing
    *	@throws IOException
    */
    public static void setException(String name, String message)
        throws IOException {

        String actDBDir = getDirectory(name);

        // Unlike most setters, the progress, exception and date setters do nothing for an unknown
        // name and do not throw.
        if( actDBDir == null ) {
            return;
        }
        DatabaseFiles.setException(actDBDir, message);
    }

    /**
    *	Updates the progress information of the given database.
    *
    *	@param name the name of the db
    *	@param progIndex an index into the progress list
    *	@param progPercent the percent of the current indexing phase
    *		complete
    *	@throws IOException if the index files is not readable or writable
    */
    public static void setProgress(String name, int progIndex, int progPercent)
        throws IOException {

        String actDBDir = getDirectory(name);
        if( actDBDir == null ) {
            return;
        }
        DatabaseFiles.setProgress(actDBDir, progIndex, progPercent);
    }

    /**
    *	Changes the date of the given database.
    *
    *	@param name the String name of the database
    *	@param date the new date to be given to the database.
    *	@throws IOException
    */
    public static void setDate(String name, Date date)
        throws IOException {

        String dirName = getDirectory(name);
        if( dirName == null ) {
            return;
        }
        DatabaseFiles.setDate(dirName, date);
    }

    /**
    *	Indicates a new state for the given database.
    *
    *	@param name the String name of the database.
    *	@param state the new state of the given database.
    *	@throws ItemNotFoundException
    *	@throws IOException
    */
    public static void setState(String name, int state)
        throws ItemNotFoundException, IOException {

        String actDBDir = getDirectory(name);

        if( actDBDir == null ) {
            throw new ItemNotFoundException();
        }

        DatabaseFiles.setState(actDBDir, state);
    }

    /**
    *	Updates the update version of the given datbase
    *
    *	@param actDBName database version is associated with
    *	@param version update version
    *	@throws ItemNotFoundException
    *	@throws IOException
    */
    public static void setUpdateVersion(String actDBName, String version) throws ItemNotFoundException, IOException {

        String actDBDir = getDirectory(actDBName);

        if( actDBDir == null ) {
            throw new ItemNotFoundException();
        }

        DatabaseFiles.setUpdateVersion(actDBDir, version);
    }

}
