package itm.nr.command;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;

/**
 * Base class for user-defined field related commands. Contains some static
 * structures that are used by descendant handlers.
 */
public class UserFieldsCommandBase
extends CrawlerCommandHandler {
private static Hashtable validTypes = new Hashtable();

/**
 * Name of the user fields file.
 **/
protected static String usrFileName;
protected static PrintStream tmpWriter;
protected static FileOutputStream tmpStream;

protected final static String USR_FILE_NAME = "Entries.usr";
protected final static String TMP_FILE_NAME = "Entries.tmp";

// Number of entries have been written, used while committing
private static int entryCount;

// Directory where the fields file is to be, used while committing
private static String directory;

// Load the valid field type IDs
static {
	validTypes.put("1",new Integer(1));
	validTypes.put("2",new Integer(2));
	validTypes.put("3",new Integer(3));
}

/**
 * Create base handler.
 * @param outputStream Output stream for printing replies.
 **/
public UserFieldsCommandBase(PrintStream outputStream) {
	super(outputStream);
 handlers = new Hashtable();
	handlers.put("GET", new IndexEntriesCommand(outputStream));
	handlers.put("NEW", new UserFieldsLoadHandler(outputStream));
	handlers.put("SAVE", new SaveFieldsCommand(outputStream));
	handlers.put("SET", new SetUserFieldCommand(outputStream));
}

/**
 * Create a handler without registering the sub-handlers.
 * @param outputStream Output stream for printing replies.
 * @param marker Only selects this constructor.
 **/
public UserFieldsCommandBase(PrintStream outputStream, int marker) {
	super(outputStream);
}

/**
 * Open a new, empty temporary file for user-defined fields.
 * @param dir Name of directory where index information is stored.
 **/
protected static void openTempFile(String dir)
throws IOException {
	if (null != tmpWriter) {
		tmpWriter.close();
	}
	deleteTempFile();
	directory = dir;
	tmpStream = null;
	tmpWriter = null;
	entryCount = 0;
	// Fail only if an existing user fields file is read-only.
	File f = new File(directory + "/" + usrFileName);
	if (f.exists() && !f.canWrite()) {
		throw new IOException();
	}
	tmpStream = new FileOutputStream(directory+"/"+TMP_FILE_NAME);
	tmpWriter = new PrintStream(tmpStream);
}

/**
 * Determine whether the specified field type is valid
 * and can be stored in a fields file.
 * @param type Field type to check.
 * @return True if field is valid, and false otherwise.
 **/
protected static boolean isValidType(String type) {
	if (null == validTypes.get(type)) {
		return false;
	}
	return true;
}

/**
 * Write a line of the form <name>=<type> <value>
 * to the temp file. The temp file must already be open.
 * No validation is performed (should be left over to
 * the caller).
 * @param name Name of field
 * @param type Type of field
 * @param value Value of field.
 **/
protected static void writeEntry(String name,String type,
										String value)
throws IOException {
	if (null == tmpWriter) {
		throw new IOException();
	}
	tmpWriter.println(name + "=" + type + " " + value);
	++entryCount;
}

/**
 * Remove the temporary file if it exists.
 **/
public static void deleteTempFile() {
	if (null == tmpWriter) {
		return;
	}
	File f = new File(directory+"/"+TMP_FILE_NAME);
	f.delete();
}

/**
 * Copy the information in the temporary fields file
 * to the main fields file.
 **/
protected static void commitEntries()
throws IOException {
	if (null == tmpWriter) {
		throw new IOException();
	}
	tmpWriter.close();
	try {
		tmpStream.close();
	} catch (IOException ioe) {}
	tmpWriter = null;
	tmpStream = null;
	// If the fields file already exists, then delete it first
	File mainFile = new File(directory + "/" + usrFileName);
	if (mainFile.exists() && !mainFile.delete()) {
		throw new IOException();
	}
	// If the number of entries to be saved is zero, then delete
	// the temp file as well and return success
	if (0 == entryCount) {
		if (!new File(directory+"/"+TMP_FILE_NAME).delete()) {
			throw new IOException();
		}
	}
	else {
		entryCount = 0;
		// Rename the temp file and it will become a field file
		if (!new File(directory+"/"+TMP_FILE_NAME).
			renameTo(mainFile)) {
			throw new IOException();
		}
	}
}
}
