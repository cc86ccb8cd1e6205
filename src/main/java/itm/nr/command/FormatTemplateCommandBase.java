package itm.nr.command;

import app.catalog.CatalogConstants;
import app.catalog.TemplateCatalog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Commands to manipulate templates to construct the format of
 * objects. This is just the base file, which has all the static structures
 * and methods used by the other command handlers.
 **/
public class FormatTemplateCommandBase
extends CrawlerCommandHandler
implements CatalogConstants {

// Result codes of committing contents to file
protected static final int RESULT_OK = 0;
protected static final int RESULT_REFERENCED = 1;
protected static final int RESULT_DEFAULT_TEMPLATE = 2;

protected static final String SET_CONTENTS_COMMAND = "SET_CONTENTS";
// This file is a temporary holding place for the HTML, until
// commitContents method has been invoked.

protected static final String TMP_FILE_NAME = "xxx.tmp";

protected static FileOutputStream tmpStream;
protected static PrintStream tmpWriter;

// Number of contents lines have been written, used while committing
private static int entryCount;

// Directory where the template file is to be, used while committing
private static String directory;
private static String fileName;

/**
 * Create base handler.
 * @param outputStream Output stream for printing replies.
 **/
public FormatTemplateCommandBase(PrintStream outputStream) {
	super(outputStream);
	handlers = new Hashtable();
	handlers.put("GET_CATALOG",new ListCommand(outputStream));
	handlers.put("GET_TAGS",new TagsListCommand(outputStream));
	handlers.put("GET_CONTENTS", new FormatTemplateCommand(outputStream));
	handlers.put("NEW_CONTENTS", new SetHtmlTemplateCommand(outputStream));
	handlers.put("SAVE_CONTENTS", new SaveTemplateCommand(outputStream));
	handlers.put(SET_CONTENTS_COMMAND, new SetContentsCommand(outputStream));
	handlers.put("GET", new ItemPropertiesCommand(outputStream));
	handlers.put("SET",new SetFormatTemplateCommand(outputStream));
}

/**
 * Create a handler without registering the sub-handlers.
 * @param outputStream Output stream for printing replies.
 * @param marker Only selects this constructor.
 **/
public FormatTemplateCommandBase(PrintStream outputStream, int marker) {
	super(outputStream);
}

/**
 * Create new template in the temporary template file, which
 * will be subsequently committed to the main file.
 * @param dir Name of directory where template file is to exist.
 * @param name Name of template file to create
 **/
protected static void beginWrite(String dir, String name)
throws IOException {
	// Delete any previously opened temp file
	abortWrite();
	directory = dir;
	fileName = name;
	tmpStream = null;
	tmpWriter = null;
	entryCount = 0;
	// Make sure the template is not read-only before we lay our
	// hands on it.
	File f = new File(directory + File.separator +
		fileName);
	if (f.exists() && !f.canWrite()) {
		throw new IOException();
	}
	tmpStream = new FileOutputStream(directory + File.separator + TMP_FILE_NAME);
	tmpWriter = new PrintStream(tmpStream);
}

/**
 * Write a line of HTML to the temp file.
 * @param value Value of contents line.
 **/
protected static void writeLine(String value)
throws IOException {
	if (null == tmpWriter) {
		throw new IOException();
	}
	tmpWriter.println(value);
	++entryCount;
}

/**
 * Remove the temporary file if it exists.
 **/
public static void abortWrite() {
	if (null == tmpWriter) {
		return;
	}
	tmpWriter.flush();
	tmpWriter.close();
	try {
		tmpStream.close();
	} catch (IOException ioe) {}
	new File(directory + File.separator + TMP_FILE_NAME).delete();
}

/**
 * Copy the information in the temporary template file
 * to the main template file.
 **/
protected static int commitContents()
throws IOException {
	if (null == tmpWriter) {
		throw new IOException();
	}
	// Flush the file output to disk and close the file stream to
	// avoid locking problems.
	tmpWriter.flush();
	tmpWriter.close();
	try {
		tmpStream.close();
	} catch (IOException ioe) {}
	tmpWriter = null;
	tmpStream = null;
	// If the number of lines to be saved is zero, then delete
	// both the main and the temp file, unless the template is
	// a default one or still referenced
	if (0 == entryCount) {
		new File(directory + File.separator + TMP_FILE_NAME).delete();
		Hashtable templates = TemplateCatalog.getTemplates();
		Enumeration e = templates.elements();
		while (e.hasMoreElements()) {
			String tmpFile = (String) e.nextElement();
			if (tmpFile.equals(fileName)) {
				return RESULT_DEFAULT_TEMPLATE;
			}
		}
		if (TemplateCatalog.hasTemplate(fileName)) {
			return RESULT_REFERENCED;
		}
		File mainFile = new File(directory + File.separator + fileName);
		if (mainFile.delete()) {
			return RESULT_OK;
		}
		else {
			throw new IOException();
		}
	}
	else {
		entryCount = 0;
		// Only delete the template file if it exists
		File mainFile = new File(directory + File.separator + fileName);
		if (mainFile.exists() && !mainFile.delete()) {
			throw new IOException();
		}
		// Rename the temp file and it will become the new format template
		if (new File(directory + File.separator + TMP_FILE_NAME).renameTo(mainFile)) {
			return RESULT_OK;
		}
		else {
			throw new IOException();
		}
	}
}
}
