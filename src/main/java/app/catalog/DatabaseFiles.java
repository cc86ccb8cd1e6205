package app.catalog;

import file.net.util.EscapingProperties;
import file.net.util.IndexManager;
import file.net.util.ItemNotFoundException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
*	DatabaseFiles manages the database information file. It provides
*	functions to create, read, update and delete the state information
*	for a given database that is stored in the info file.
*/
class DatabaseFiles extends EscapingProperties implements CatalogConstants {

    /** 
    *   Vector of file extensions related to an indexed database. 
    */
    private static Vector indexExtensions = new Vector();

    static {
        // The extensions of the index files whose sizes getStatusReport lists for indexed or
        // active databases.
        indexExtensions.addElement(".mv");
        indexExtensions.addElement(".idx");
        indexExtensions.addElement(".acc");
        indexExtensions.addElement(".ct");  
    }

    /**
    *   Database information cache.
    */
    private static EscapingProperties dbProps = new EscapingProperties();

    /**
    *   Flag to indicate if database information cache is invalid. 
    */
    private static boolean dirty = true;

    /**
    *   Name of last database accessed. Used in "dirty" tests to
    *   determine if database cache is invalid. 
    */
    private static String cachedDir;

    private final static String INFO_FILE_NAME = "db.inf";

    private final static String STATE_KEY = "STATE";
    private final static String DATE_KEY = "DATE";
    private final static String COMMENT_KEY = "COMMENT";
    private final static String PROGRESS_KEY = "PROGRESS";
    private final static String EXCEPTION_KEY = "EXCEPTION";
    private final static String BUILD_TYPE_KEY = "BUILD_TYPE";
    private final static String FIELD_STATUS_KEY = "FIELD_STATUS";
    private final static String UPDATE_VERSION_KEY = "UPDATE_VERSION";

    /**
    *   Removes the underlying product related files in the
    *   given directory. Also resets the update version of
    *   the given directory.
    *   <br>
    *   @param actDBDir - the pathname of the directory to clear
    *       of index files.
    */
    public static void clearIndex(String actDBDir)
        throws IOException, ItemNotFoundException {

        // The list is read before getUpdateVersion runs; a missing directory gives null and throws
        // when the version is not null.
        String[] indexFiles = (new File(actDBDir)).list();
        String updateVersion = getUpdateVersion(actDBDir);
        if(updateVersion != null) {
            for(int i = 0; i < indexFiles.length; i++) {
                // Only files starting with "index" plus the current version are removed; for
                // version "2" this matches "index2.idx" but not "index.idx".
                if( indexFiles[i].startsWith( (new StringBuffer("index")).append(updateVersion).toString() ) ) {
                    (new File(actDBDir, indexFiles[i])).delete();
                }
            }
        }
        // The version is always reset to "0", even when no files were deleted.
        setUpdateVersion( actDBDir, "0" );
    }

    /**
    *	Copies the files of the directory srcDir into the
    *	directory destDir, creating destDir if needed.
    *	<br>
    *	@param name the name of the original database
    *	@param newName the name of the new database
    *	@param srcDir the pathname of the original directory
    *	@param destDir the pathname of the new directory
    *	@throws IOException
    */
    public static void copyDatabase(String name, String newName,
        String srcDir, String destDir) throws IOException {

        File file = new File(destDir);
        boolean success;
        if (file.exists() == false) {
            success = file.mkdir();
        } else {
            success = true;
        }
        if (success == false) {
            throw new IOException();
        }

        // Only the top level is copied and dot files are skipped; copyFile does not handle
        // subdirectories.
        String entries[] = (new File(srcDir)).list();
        for(int i = 0; i < entries.length; i++) {
            if( !entries[i].startsWith(".") ) {
                copyFile( (new StringBuffer(String.valueOf(srcDir))).append( '/' ).append( entries[i] ).toString(),
                          (new StringBuffer(String.valueOf(destDir))).append( '/' ).append( entries[i] ).toString() );
            }
        }

        // The copy must not be a second active database, so an active source turns into an indexed
        // copy.
        if ( getState(destDir) == ACTIVE_STATE ) {
            setState(destDir, INDEXED_STATE);
        }
    }

    /**
    *	Copies the file indicated by srcFile to a file
    *	indicated by destFile.
    *	<br>
    *	@param srcFile the pathname to the source file
    *	@param destFile the pathname to the destination file
    *	@throws IOException
    */
    public static void copyFile(String srcFile, String destFile)
        throws IOException {

        FileInputStream inFile = new FileInputStream(srcFile);
        FileOutputStream outFile;
        // When the output cannot be opened the input is closed before rethrowing, so no file
        // handle is left open.
        try {
            outFile = new FileOutputStream(destFile);
        } catch(IOException exc) {
            inFile.close();
            throw exc;
        }

        BufferedInputStream in = new BufferedInputStream(inFile);
        BufferedOutputStream out = new BufferedOutputStream(outFile);

        try {
            final int BUF_SIZE = 2048;
            byte[] buf = new byte[BUF_SIZE];
            int bytesRead;

            // read returns -1 at end of file; a return of 0 only repeats the loop.
            while((bytesRead = in.read(buf, 0, BUF_SIZE)) >= 0) {
                out.write(buf, 0, bytesRead);
            }
        } catch(IOException exc) {
            in = null;
            inFile.close();
            outFile.close();
            throw exc;
        }
        // The buffered stream is flushed before outFile closes, since closing the inner stream
        // alone would drop the last buffered bytes.
        out.flush();
        in = null;
        inFile.close();
        outFile.close();
    }

    /**
    *	Creates a database information file in the file
    *	specified by actDBDir and sets initial values for
    *	the information file.
    *	<br>
    *	@param actDBDir full directory pathname which will contain the database
    *	@throws IOException
    */
    public static void createDatabase(String actDBDir)
        throws IOException {

        File file = new File(actDBDir);
        boolean success;
        if (file.exists() == false) {
            success = file.mkdir();
        } else {
            success = true;
        }
        if (success == false) {
            throw new IOException();
        }

        // write out default values
        dbProps = new EscapingProperties();
        dbProps.put(STATE_KEY, String.valueOf(EDIT_STATE) );
        dbProps.put(DATE_KEY, "");
        dbProps.put(BUILD_TYPE_KEY, "");
        dbProps.put(UPDATE_VERSION_KEY, "0" );
        dbProps.saveFile( (new StringBuffer(String.valueOf(actDBDir))).append('/').append(INFO_FILE_NAME).toString(), "");
        // The cache is marked dirty after each write, so the next read reloads from disk, even for
        // the same directory.
        dirty = true;

        // A new database receives copies of the extension list and the default format list next to
        // db.inf.
        IndexManager.copyExtList(actDBDir);
        TemplateCatalog.saveFormatList(actDBDir);
    }

    /**
    *	Deletes the files in the given database directory and
    *	the directory itself.
    *	<br>
    *	@param actDBDir full directory pathname which contains the database
    */
    public static void deleteDatabase(String actDBDir) {

        // Only plain files can be removed; a subdirectory or dot file left behind also makes
        // deleting the directory fail without notice.
        String entries[] = (new File(actDBDir)).list();
        for(int i = 0; i < entries.length; i++) {
            if( !entries[i].startsWith(".") ) {
                (new File(actDBDir, entries[i])).delete();
            }
        }
        (new File(actDBDir)).delete();
    }

    /**
    *	Reads from the information file the buildType parameter and
    *	returns it.
    *	<br>
    *	@param actDBDir full directory pathname which will contain the database
    */
    public static String getBuildType(String actDBDir) throws IOException, NullPointerException {
        ensureLoaded(actDBDir);
        String value = dbProps.getProperty(BUILD_TYPE_KEY);
        // A missing or blank build type is returned as an empty string, never null.
        if ( value == null || value.trim().length() == 0) {
            value = "";
        }
        return value;
    }

    /**
    *	Reads from the information file the last comment and returns it.
    *	<br>
    *	@param actDBDir full directory pathname which will contain the database
    */
    public static String getComment(String actDBDir) throws IOException {
        ensureLoaded(actDBDir);
        return dbProps.getProperty(COMMENT_KEY);
    }

    /**
    *	Returns the status line information for the database specified by
    *	actDBName.
    *	<br>
    *	@param actDBName - String representation of the database name.
    *	@param actDBDir - Directory containing the given database.
    */
    public static Vector getStatusReport(String actDBName, String actDBDir)
        throws IOException {

        ensureLoaded(actDBDir);

        Vector result = new Vector();
        String quote = "\"";
        int state = getState(actDBDir);

        for(Enumeration keys = dbProps.propertyNames(); keys.hasMoreElements(); ) {
            String currentKey = (String) keys.nextElement();
            // STATE and COMMENT are internal and never shown in the report.
            if (currentKey.equals(STATE_KEY) || currentKey.equals(COMMENT_KEY)) {

                // pass over the system fields

            } else if (currentKey.equals(DATE_KEY)) {
                result.addElement( new StringBuffer(quote).append("Date of last build").append(quote).append(" ").append(quote).append(dbProps.getProperty(currentKey, "")).append(quote).toString() );
            } else if (state == EDIT_STATE) {
                if (currentKey.equals(PROGRESS_KEY)) {
                    String prog = dbProps.getProperty(currentKey).trim();
                    if ( prog.length() != 0 ) {
                        int colon = prog.indexOf(':');
                        // Progress is stored as "stage:percent" by setProgress; for example "3:40"
                        // reports stage 3 with "(40%)". A leading colon or none is ignored.
                        if (colon > 0) {
                            try {
                                int nStage = Integer.parseInt(prog.substring(0, colon));
                                String strPercent = prog.substring(colon+1);
                                String nameStage = IndexManager.getStageName( nStage );
                                if ( nameStage.length() != 0 ) {
                                    result.addElement( new StringBuffer (quote).append("Last completed indexing phase").append(quote).append(" ").append(quote).append(nameStage).append(" (").append(strPercent).append("%)").append(quote).toString() );
                                }
                            } catch (StringIndexOutOfBoundsException exc) {
                                // pass over malformed Progress field
                            } catch (NumberFormatException exc) {
                                // pass over malformed Progress field
                            }
                        }
                    }
                } else if (currentKey.equals(EXCEPTION_KEY)) {
                    String exc = dbProps.getProperty(currentKey).trim();
                    if ( exc.length() != 0 ) {
                        result.addElement( new StringBuffer( quote ).append("Error during indexing").append(quote).append(" ").append(quote).append(exc).append(quote).toString() );
                    }
                }
            }
        }

        // add the size of the index files return the result
        if(state == INDEXED_STATE || state == ACTIVE_STATE) {
            for (int i = 0; i < indexExtensions.size(); i++) {
                String indexName = new StringBuffer ("index").append((String)indexExtensions.elementAt(i)).toString();
                long indexSize = (new File( new StringBuffer (String.valueOf(actDBDir)).append('/').append(indexName).toString() )).length();
                result.addElement( new StringBuffer(quote).append("Size of ").append(indexName).append(quote).append(" ").append(quote).append(indexSize).append(quote).toString() );
            }
            return result;
        } else {
            return result;
        }
    }

    /**
    *	Returns the current state of the database from the information file.
    *	<br>
    *	@param actDBDir full directory pathname which will contain the database
    */
    public static int getState(String actDBDir) throws IOException {
        ensureLoaded(actDBDir);
        // A missing or unparsable STATE value falls back to the edit state rather than throwing.
        int state = EDIT_STATE;		// in case its troubled
        try {

            state = Integer.parseInt( dbProps.getProperty(STATE_KEY) );

        } catch (NumberFormatException exc) {
        }
        return state;
    }

    /**
    *	Returns the current update version.
    *	<br>
    *	@param actDBDir full directory pathname which will contain the database
    */
    public static String getUpdateVersion(String actDBDir) throws IOException {
        ensureLoaded(actDBDir);
        String value = dbProps.getProperty(UPDATE_VERSION_KEY);
        if (value == null) {
            return "0";
        }
        return value;
    }

    /**
    *	Returns the current state of the field status flag.
    *	<br>
    *	@param actDBDir full directory pathname which will contain the database
    */
    public static boolean getFieldStatus(String actDBDir) throws IOException {
        ensureLoaded(actDBDir);
        boolean value = false;
        String entry = dbProps.getProperty(FIELD_STATUS_KEY);
        if (entry != null && entry.equals("T")) {
            value = true;
        }
        return value;
    }

    /**
    *	Sets the build type to the supplied type if it is a known one.
    *	<br>
    *	@param actDBDir full directory pathname which will contain the database
    *	@param buildType new build type for this database
    *	@throws IOException 
    */
    public static void setBuildType(String actDBDir, String buildType)
        throws IOException {
        ensureLoaded(actDBDir);
        // Only the four known build types are stored; any other value leaves the old entry but the
        // file is still rewritten.
        if (buildType.equals("None")) {
            dbProps.put(BUILD_TYPE_KEY, "None");
        }
        if (buildType.equals("CGI")) {
            dbProps.put(BUILD_TYPE_KEY, "CGI");
        }
        if (buildType.equals("Java Viewer & CGI")) {
            dbProps.put(BUILD_TYPE_KEY, "Java Viewer & CGI");
        }
        if (buildType.equals("Java Viewer & Byte Server")) {
            dbProps.put(BUILD_TYPE_KEY, "Java Viewer & Byte Server");
        }
        dbProps.saveFile( (new StringBuffer(String.valueOf(actDBDir))).append('/').append(INFO_FILE_NAME).toString(), "" );
        dirty = true;
    }

    /**
    *	Sets the comment to the supplied String :comment.
    *	<br>
    *	@param actDBDir full directory pathname which will contain the database
    *	@param comment new comment for this database
    *	@throws IOException
    */
    public static void setComment(String actDBDir, String comment) throws IOException {
        ensureLoaded(actDBDir);
        dbProps.put(COMMENT_KEY, comment);
        dbProps.saveFile( (new StringBuffer(String.valueOf(actDBDir))).append('/').append(INFO_FILE_NAME).toString(), "" );
        dirty = true;
    }

    /**
    *	Sets the field status type to the supplied state.
    *	<br>
    *	@param actDBDir full directory pathname which will contain the database
    *	@param fieldStatus new field status for this database
    *	@throws IOException 
    */
    public static void setFieldStatus(String actDBDir, boolean fieldStatus) throws IOException {
        ensureLoaded(actDBDir);
        dbProps.put(FIELD_STATUS_KEY, (fieldStatus) ? "T" : "F");
        dbProps.saveFile( (new StringBuffer(String.valueOf(actDBDir))).append('/').append(INFO_FILE_NAME).toString(), "" );
        dirty = true;
    }

    /**
    *	Sets the exception field to the supplied String. This
    *	field is used for errors occuring during indexing.
    *	<br>
    *	@param actDBDir full directory pathname which will contain the database
    *	@param message the error message for this database
    *	@throws IOException
    */
    public static void setException(String actDBDir, String message) throws IOException {
        ensureLoaded(actDBDir);
        dbProps.put(EXCEPTION_KEY, message);
        dbProps.saveFile( (new StringBuffer(String.valueOf(actDBDir))).append('/').append(INFO_FILE_NAME).toString(), "" );
        dirty = true;
    }

    /**
    *	Sets the progress field details to status of the indexing
    *	phase and percent complete.
    *	<br>
    *	@param actDBDir full directory pathname which will contain the database
    *	@param progIndex stage of indexing
    *	@param progPercent percentage complete of this phase
    *	@throws IOException
    */
    public static void setProgress(String actDBDir, int progIndex, int progPercent)
        throws IOException {

        ensureLoaded(actDBDir);
        dbProps.put(PROGRESS_KEY, new StringBuffer(String.valueOf(progIndex)).append(":").append(String.valueOf(progPercent)).toString());
        dbProps.saveFile( (new StringBuffer(String.valueOf(actDBDir))).append('/').append(INFO_FILE_NAME).toString(), "");
        dirty = true;
    }

    /**
    *	Sets the date field to the supplied date.
    *	<br>
    *	@param actDBDir full directory pathname which will contain the database
    *	@param date new date this database was last indexed
    *	@throws IOException
    */
    public static void setDate(String actDBDir, Date date) throws IOException {
        ensureLoaded(actDBDir);
        if (date == null) {
            dbProps.put(DATE_KEY, "");
        } else {
            dbProps.put(DATE_KEY, date.toString());
        }
        dbProps.saveFile( (new StringBuffer(String.valueOf(actDBDir))).append('/').append(INFO_FILE_NAME).toString(), "");
        dirty = true;
    }

    /**
    *	Sets the state field to the supplied state.
    *	<br>
    *	@param actDBDir full directory pathname which will contain the database
    *	@param state new state for this database
    *	@throws IOException
    */
    public static void setState(String actDBDir, int state)
        throws IOException {

        ensureLoaded(actDBDir);
        dbProps.put(STATE_KEY, String.valueOf(state));
        dbProps.saveFile( (new StringBuffer(String.valueOf(actDBDir))).append('/').append(INFO_FILE_NAME).toString(), "");
        dirty = true;
    }

    /**
    *	Sets the update version field to the supplied String.
    *	<br>
    *	@param actDBDir full directory pathname which will contain the database
    *	@param version new update version to save
    *	@throws IOException
    */
    public static void setUpdateVersion(String actDBDir, String version)
        throws IOException {

        ensureLoaded(actDBDir);
        dbProps.put(UPDATE_VERSION_KEY, version);
        dbProps.saveFile( (new StringBuffer(String.valueOf(actDBDir))).append('/').append(INFO_FILE_NAME).toString(), "");
        dirty = true;
    }

    /**
    *	Ensures that database information cache is up to date.
    *	Loads database information from disk if nessessary.
    *	<br>
    *	@param actDBDir full directory pathname which will contain the database
    *	@throws IOException
    */
    private static void ensureLoaded(String actDBDir) throws IOException {
        // The info file is reread when the cache is dirty or holds another directory, so mixing
        // calls for two databases reloads on every switch.
        if (dirty || ! actDBDir.equals(cachedDir)) {	// if its dirty or an different one
            dbProps.loadFile( (new StringBuffer(String.valueOf(actDBDir))).append('/').append(INFO_FILE_NAME).toString() );
            cachedDir = actDBDir;
            dirty = false;
        }
    }
}
