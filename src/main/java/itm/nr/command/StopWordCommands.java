/*
 * Groups the stop-word commands and holds static state for rewriting the StopWord.lst file in a
 * directory. beginWrite opens a session by creating StopWord.tmp, writeStopWord adds terms one at
 * a time, and commitStopWords puts the temp file in place of StopWord.lst. The writer, count and
 * directory are static, so every handler shares one session at a time. loadStopWordFile separately
 * echoes the first token of each non-empty line of a file as a quoted reply.
 */
package itm.nr.command;

import file.net.util.Tokenizer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

public class StopWordCommands extends CrawlerCommandHandler implements StopWordFiles {

    public StopWordCommands (PrintStream output) {
	super(output);
	handlers = new Hashtable();
	handlers.put("GET_DEFAULT", new StopWordFileCommand(output));
	handlers.put("GET", new StopWordCommand(output));
	handlers.put("NEW", new LoadStopTermsCommand(output));
	handlers.put("SAVE", new SaveStopTermsCommand(output));
	handlers.put("SET", new AddStopWordsCommand(output));
    }

    public StopWordCommands (PrintStream output, int key) {
	super(output);
    }

    protected static FileOutputStream stopWordStream;
    protected static PrintStream stopWordWriter;
    private static int stopWordCount;
    private static String stopWordDir;

    /**
     * Any open session is closed and its temp file deleted before the new one starts. An existing
     * read-only StopWord.lst makes this throw IOException.
     */
    protected static void beginWrite (String dirName) throws IOException {
	if (null != stopWordWriter) {
	    stopWordWriter.close();
	}
	// This runs while stopWordWriter still refers to the old writer, which is what lets
	// deleteTempFile remove the old temp file.
	deleteTempFile();
	stopWordDir = dirName;
	stopWordWriter = null;
	stopWordStream = null;
	stopWordCount = 0;
	File stopWordFile = new File(stopWordDir + File.separator + "StopWord.lst");
	if (stopWordFile.exists() && !stopWordFile.canWrite()) {
	    throw new IOException();
	}
	stopWordStream = new FileOutputStream(stopWordDir + File.separator + "StopWord.tmp");
	stopWordWriter = new PrintStream(stopWordStream);
    }

    /**
     * Writing without an open session throws IOException. Each term becomes a quoted entry
     * followed by two fields of 1.
     */
    protected static void writeStopWord (String term) throws IOException {
	if (null == stopWordWriter)
	    throw new IOException();
	stopWordWriter.println("\"" + term + "\" 1 1");
	stopWordCount++;
    }
	
    public static void deleteTempFile () {
	// Does nothing without an open session, so after commitStopWords clears the writer no file is
	// touched.
	if (null == stopWordWriter) {
	    return;
	}
	(new File(stopWordDir + File.separator + "StopWord.tmp")).delete();
    }

    /**
     * If the file cannot be opened or read, the method ends quietly, keeping any replies already
     * sent.
     */
    protected void loadStopWordFile (String fileName) {
	FileInputStream inpstream;
	try {
	    inpstream = new FileInputStream(fileName);	
	}
	catch (IOException e) {
	    return;
	}
	DataInputStream inp = new DataInputStream(inpstream);
	String line;
	while (true) {
	    try {
		line = inp.readLine();
		if (null == line)
		    break;
		Vector tokens = Tokenizer.tokenize(line);
		if (0 == tokens.size()) {
		    continue;
		}
		printReply("\"" + tokens.elementAt(0) + "\"");
	    }
	    catch (IOException e) {
		break;
	    }
	}
	try {
	    inpstream.close();
	}
	catch (IOException e) {}
    }

    // replaces StopWord.lst with the written temp file, or deletes it when nothing was written
    protected static void commitStopWords () throws IOException {
	if (null == stopWordWriter)
	    throw new IOException();
	stopWordWriter.flush();
	stopWordWriter.close();
	try {
	    stopWordStream.close();
	}
	catch (IOException e) {}
	// The fields are cleared before the file steps, so even a failed commit leaves no open session
	// and a new beginWrite is needed.
	stopWordWriter = null;
	stopWordStream = null;
	// When no terms were written, both StopWord.lst and the temp file are deleted, so an empty set
	// of terms removes the list. If the list cannot be deleted, the temp file is removed and the
	// call fails.
	if (0 == stopWordCount) {
	    File listFile = new File(stopWordDir + File.separator + "StopWord.lst");
	    if (listFile.exists() && !listFile.delete()) {
		(new File(stopWordDir + File.separator + "StopWord.tmp")).delete();
		throw new IOException();
	    }
	    if (!(new File(stopWordDir + File.separator + "StopWord.tmp")).delete()) {
		throw new IOException();
	    }
	    
	}
	else {
	    stopWordCount = 0;
	    File file = new File(stopWordDir + File.separator + "StopWord.lst");
	    // The old list is deleted first because File.renameTo may not replace an existing file. A
	    // failure here leaves StopWord.tmp in place.
	    if (file.exists() && !file.delete()) {
		throw new IOException();
	    }
	    File file2 = new File(stopWordDir + File.separator + "StopWord.tmp");
	    if (!file2.renameTo(file)) {
		throw new IOException();
	    }
	}
    }

}
