package itm.nr.command;

import app.catalog.IndexDatabase;
import app.htmlreader.ConnectionConstants;
import app.htmlreader.DocumentParser;
import itm.nr.urlhandler.UrlUtil;
import file.net.util.EscapingProperties;
import file.net.util.ItemNotFoundException;
import file.net.util.Log;
import file.net.util.ItemMissingException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Handler for the URL commands. Also keeps the file list that is being written.
 */
public class UrlCommand extends CrawlerCommandHandler implements ConnectionConstants, FileNames {
    private static Hashtable parserCodes = new Hashtable();
    private static Hashtable secondaryCodes = new Hashtable();
    protected static String listFileName;
    protected static FileOutputStream outputStream;
    protected static PrintStream outputWriter;
    private static int entryCount;
    private static String outputDir;
    public static Vector entries;
    public static Vector nullEntries;
    public static CrawlerThread activeIndex;
    public static String activeName;
    public static String stopTermType;
    public static boolean busy;

    static {
        parserCodes.put("A", new Integer(0));
        parserCodes.put("D", new Integer(5));
        parserCodes.put("H", new Integer(1));
        parserCodes.put("T", new Integer(2));
        parserCodes.put("P", new Integer(3));
        parserCodes.put("S", new Integer(4));
        parserCodes.put("F", new Integer(6));
        parserCodes.put("M", new Integer(7));
        parserCodes.put("Q", new Integer(8));
        parserCodes.put("W", new Integer(9));
        parserCodes.put("X", new Integer(10));
        parserCodes.put("E", new Integer(11));
        parserCodes.put("L", new Integer(12));
        parserCodes.put("B", new Integer(13));

        secondaryCodes.put("P", new Integer(1));
        secondaryCodes.put("D", new Integer(3));
        entries = new Vector();
        nullEntries = new Vector();
        activeIndex = null;
        activeName = null;
        busy = false;
    }

    /**
     * Creates a new UrlCommand class.
     *
     * @param def Stream used to output the result.
     */
    public UrlCommand(PrintStream def) {
        super(def);
        handlers = new Hashtable();
        handlers.put("GET", new FileListCommand(def));
        handlers.put("NEW", new IndexLoadCommand(def));
        handlers.put("SAVE", new SaveUrlCommand(def));
        handlers.put("SET", new SetUrlCommand2(def));
        handlers.put("NEW_CRAWLER", new CrawlerStopTermOpenHandler(def));
        handlers.put("SET_CRAWLER", new SetUrlCommand(def));
        handlers.put("SAVE_CRAWLER", new SaveUrlFileCommand(def));
    }

    /**
     * Creates the handler without registering any sub commands.
     */
    public UrlCommand(PrintStream def, int h) {
        super(def);
    }

    /**
     * Open a new  file in the file system and initialize it for writing.
     *
     * @param aDir  the root directory of the index.
     * @exception IOException if opening the file for writing fails.
     */
    protected static void openFileList(String aDir) throws IOException {
        cancelWrite();
        outputDir = aDir;
        outputWriter = null;
        outputStream = null;
        entryCount = 0;
        File list = new File(aDir + File.separator + listFileName);
        if (list.exists() && !list.canWrite()) {
            throw new IOException();
        }
        File dot = new File(aDir + File.separator + "FileList.lst");
        if (dot.exists() && !dot.canWrite()) {
            throw new IOException();
        }
        outputStream = new FileOutputStream(outputDir + File.separator + "FileList.tmp");
        outputWriter = new PrintStream(outputStream);
    }

    /**
     * Open a new  file in the file system and initialize it for writing.
     *
     * @param aDir  the root directory of the index.
     * @param fileName  name of the file.
     * @exception IOException if opening the file for writing fails.
     */
    protected static void openOutputFile(String aDir, String fileName) throws IOException {
        if (null != outputWriter) {
            outputWriter.close();
        }
        outputDir = aDir;
        outputWriter = null;
        outputStream = null;
        File list = new File(aDir + File.separator + fileName);
        if (list.exists() && !list.canWrite()) {
            throw new IOException();
        }
        outputStream = new FileOutputStream(outputDir + File.separator + fileName);
        outputWriter = new PrintStream(outputStream);
    }

    /**
     * Adds a line to the pending entries.
     *
     * @param url  url to be written as a line into file.
     * @param format format
     * @param filePart filePart
     * @param secondary secondary
     * @param size size
     * @param date date; entries with "null" are written last
     * @exception IOException if no file opened.
     */
    protected static void addEntry(String url, String format, String filePart, String secondary, String size, String date) throws IOException {
        if (null == outputWriter) {
            throw new IOException();
        }
        String line = url + " " + format + " " + filePart + " " + secondary + " " + size + " " + date;
        if (date.equals("null")) {
            nullEntries.addElement(line);
        } else {
            entries.addElement(line);
        }
        entryCount++;
    }



    protected static void writeLine(String line) throws IOException {
        if (null == outputWriter) {
            throw new IOException();
        }
        if (line.equals("null_")) {
            outputWriter.println("");
        } else {
            outputWriter.println(line);
        }
    }

    /**
     * Writes the pending entries, those with a date first.
     */
    protected static void flushEntries() {
        for (int i = 0; i < entries.size(); i++) {
            outputWriter.println((String) entries.elementAt(i));
        }

        for (int i = 0; i < nullEntries.size(); i++) {
            outputWriter.println((String) nullEntries.elementAt(i));
        }

    }

    /**
     * Drops the pending entries.
     */
    protected static void clearEntries() {
        nullEntries.removeAllElements();
        entries.removeAllElements();
    }

    /**
     * Drops the pending entries and deletes the temporary file list which
     * has been partially written to.
     *
     */
    public static void cancelWrite() {
        clearEntries();
        if (null == outputWriter) {
            return;
        }
        try {
            closeOutput();
        } catch (IOException exc) {
        }
        File dot = new File(outputDir + File.separator + "FileList.tmp");
        dot.delete();
    }

    /**
     * Write file list to a permananet file name.
     * @exception IOException if writing fails
     */
    protected static void commitFile() throws IOException {
        flushEntries();
        closeOutput();
        if (0 == entryCount) {
            // Indexverzeichnis enthaelt keine Dateien: Protokolldatei loeschen.
            if (new File(outputDir + File.separator + listFileName).exists() && !new File(outputDir + File.separator + listFileName).delete()) {
                throw new IOException();
            }
            if (!new File(outputDir + File.separator + "FileList.tmp").delete()) {
                throw new IOException();
            }
        } else {
            entryCount = 0;

            // Protokolldatei umbenennen.
            File list = new File(outputDir + File.separator + listFileName);
            if (list.exists() && !list.delete()) {
                throw new IOException();
            }
            File dot = new File(outputDir + File.separator + "FileList.tmp");
            if (!dot.renameTo(list)) {
                throw new IOException();
            }
            clearEntries();
        }
    }

    /**
     * Closes opened Output Stream.
     * @exception IOException if closing fails.
     */
    protected static void closeOutput() throws IOException {
        if (null == outputWriter) {
            throw new IOException();
        }
        outputWriter.close();
        try {
            outputStream.close();
        } catch (IOException exc) {
        }
        outputWriter = null;
        outputStream = null;
    }

    /**
     * Returns int-constant of a parser.
     * @param str  identifies a parser, e.g. E
     * @exception ItemNotFoundException if parser unknown.
     */
    public static int getParserCode(String str) throws ItemNotFoundException {
        Integer i = (Integer) parserCodes.get(str);
        if (null == i) {
            throw new ItemNotFoundException();
        }
        return i;
    }

    /**
     * Return secondary Code, e.g. P -> 1
     * @param str  like "P"
     * @exception ItemNotFoundException if wanted Code unknown.
     */
    public static int getSecondaryCode(String str) throws ItemNotFoundException {
        Integer i = (Integer) secondaryCodes.get(str);
        if (null == i) {
            throw new ItemNotFoundException();
        }
        return i;
    }

    /**
     * Starts a FileListWriter and waits until it reports that it has finished.
     * @param index  the index
     * @param dir  directory of database.
     * @param fl  not used.
     * @exception IOException if something isn't writeable
     * @exception ItemNotFoundException passed on from the writer
     */
    public static void runAndWait(IndexDatabase index, String dir, Thread fl) throws IOException, ItemNotFoundException {
        running = false;
        new FileListWriter(index, dir);
        while (!running) {
            pause(2000);
        }
    }

    /**
     * Makes the current Thread sleep for specidfied milliseconds.
     *
     * @param mSec  number of msec to sleep
     */
    public static void pause(int mSec) {
        try {
            Thread.sleep(mSec);
        } catch (InterruptedException exc) {
        }
    }

    public static void waitWhileState(boolean desired) {
        while (invertState.hasStatusChanged() == desired) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException exc) {
            }
        }
    }

    protected static void applyFlags(boolean crawler, boolean handler) {
        invertState.setCrawlerRunning2(crawler, CrawlerState.ON);
        invertState.setNrRunning2(handler);
    }

    protected static void setLevel(int level, boolean exclusive) {
        CrawlerCommandHandler.monitorCount = level;
        invertState.setCrawlerStop2(exclusive);
    }

    /**
     * Check if a Parsercode exists.
     * @param name  identifies a parser, e.g. E
     * @return true if parsercode found
     */
    protected static boolean isParserKnown(String name) {
        if (null == parserCodes.get(name)) {
            return false;
        } else
            return true;
    }

    protected static boolean isSecondaryKnown(String name) {
        if (null == secondaryCodes.get(name)) {
            return false;
        } else
            return true;
    }

    /**
     * Returns all valid  files below a given URL.
     * @param index  the index
     * @param os  output stream to write the URLs to.
     * @param baseURL url of base.
     * @param recognized  value written after the parser of each file.
     * @param extProps  mapping of file extensions to parsers.
     * @param parser  parser code to use; 0 selects the parser by extension.
     */
    public static void listFiles(IndexDatabase index, PrintStream os, String baseURL, int recognized, EscapingProperties extProps, int parser) {
        baseURL = UrlUtil.normalize(baseURL);
        String dirName = mapUrlToPath(index, baseURL);
        if (dirName == null) {
            return;
        }

        String altName;		// alternative file name
        for (int i = 0; i < 2; i++) {
            altName = dirName;

            // First try the mapped directory, then the same name with a trailing dot.
            if (i > 0) {
                altName = altName + ".";
            }
            File dir = new File(altName);



            if (!dir.exists() || !dir.isDirectory()) {
                continue;	// try next i-value
            } else {
                // directory exists!
                String list[] = dir.list();
                if (null == list) {
                    continue;	// try next i-value
                } else {
                    for (int k = 0; k < list.length; k++) {
                        File item = new File(dir, list[k]);
                        if (list[k].startsWith(".")) {
                            continue;	// skip hidden files
                        }


                        // Extend the current URL by the file name
                        if (baseURL.endsWith("/")) {
                            baseURL = baseURL.substring(0, baseURL.length() - 1);
                        }

                        String url = baseURL + "/" + UrlUtil.normalize(list[k]);
                        url = UrlUtil.escape(url);
                        if (item.isDirectory()) {
                            listFiles(index, os, url, recognized, extProps, parser);
                        } else {
                            String name;
                            // 0: choose the parser from the file extension
                            if (0 == parser) {
                                name = findParser(list[k], extProps);
                                if (null == name) {
                                    continue;
                                }
                            } else {
                                name = String.valueOf(parser);
                            }

                            long sz = item.length();
                            long date = item.lastModified();

                            os.println(url + " " + name + " " + recognized + " " + sz + '_' + date);
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * Map a URL to a file/directory name.
     * @param index  the index
     * @param url  URL to be maped.
     */
    public static String mapUrlToPath(IndexDatabase index, String url) {
        url = UrlUtil.normalize(url);
        if (url.endsWith("|")) {
            url = url + "/";
        }

        Vector mapTupel;
        try {
            mapTupel = MapCommandHandler.findMapEntry(index, url);
        } catch (IOException exc) {
            Log.log(getLogName(), "(1) Unable to get URL-file mapping for " + url, 2);
            return null;
        } catch (ItemMissingException exc) {
            Log.log(getLogName(), "(3) Unable to get URL-file mapping for " + url, 2);
            return null;
        }
        if (mapTupel.size() != 2) {
            Log.log(getLogName(), "(2) Unable to get URL-file mapping for " + url, 2);
            return null;
        }

        // mapping found: [0] = the URL to be mapped
        //                [1] = the file to be mapped to
        String slash = "/";
        String mappedURL = (String) mapTupel.elementAt(0);
        String mappedFile = (String) mapTupel.elementAt(1);
        if (!mappedFile.endsWith(slash)) {
            mappedFile = mappedFile + slash;
        }

        // Determine the rest of the URL which
        // cannot be mapped to a file name
        String unmappedURLPart = url.substring(mappedURL.length());
        return mappedFile + unmappedURLPart;
    }

    /**
     * Select Parser for "AUTO" mode from extensions properties which content is the
     * mappings extension -> parser.
     * @param fName  the file name which extension to be checked.
     * @param extProps  mapping of file extensions to parsers.
     */
    public static String findParser(String fName, EscapingProperties extProps){
        Enumeration e = extProps.propertyNames();
        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();
            String lowerName = name.toLowerCase();
            if (fName.toLowerCase().endsWith(lowerName)) {
                // Extension matches
                String extension = extProps.getProperty(name);
                Integer parser = (Integer) DocumentParser.getTypeCodes().get(extension);
                if (null == parser) {
                    Log.log(getLogName(), "Extension file specifies an unknown parser", 1);
                    return null;
                }
                return String.valueOf(parser);
            }
        }
        return null;
    }

    private static String getLogName() {
        return "NRCPURL";
    }

    /**
     * Divides the String into a Vector of Tokens (Strings), using the delim-Chars as
     * Delimeters.
     *
     * @param url text to split; null gives an empty Vector
     * @param delim delimiter characters.
     */
    public Vector splitTokens(String url, String delim) {
        Vector result = new Vector();
        if (url == null)
            return result;
        StringTokenizer t = new StringTokenizer(url, delim);
        while (t.hasMoreTokens()) {
            result.addElement(t.nextToken());
        }
        return result;
    }

}
