/*
 * Dispatches map and extension commands by name to command objects, and keeps the static state
 * those commands share. A cached FileMap.lst for one index answers findMapEntry with the longest
 * matching url prefix. Separate buffers collect new map and extension entries; each buffer must be
 * opened, filled with put calls and then saved, and opening a new one discards the old. The class
 * also holds pending goto and list requests and records crawler session values in
 * CrawlerCommandHandler statics. It matches file names against '&'-separated wildcard patterns and
 * supplies small path, date and token helpers.
 */
package itm.nr.command;

import app.catalog.CatalogConstants;
import app.catalog.IndexDatabase;
import file.net.util.EscapingProperties;
import file.net.util.ItemMissingException;
import file.net.util.ItemNotFoundException;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class MapCommandHandler extends CrawlerCommandHandler implements CatalogConstants {
    /**
     * Together with mapFile, a read cache of one index's FileMap.lst; a different database object
     * forces a reload.
     */
    private static IndexDatabase cachedIndex;
    
    private static EscapingProperties mapFile;
    /**
     * Write buffers for a new map and a new extension list; null means no open buffer, and the put
     * and save methods then throw IOException.
     */
    private static EscapingProperties mapFileWriter;
    private static EscapingProperties extFileWriter;
    
    private static final String FILE_MAP_NAME = "FileMap.lst";
    
    private static String mapFilePath;
    private static String extFilePath;
    
    /**
     * Pending goto requests keyed by url hold ItemRecord values and list requests hold
     * CrawlerThread2 values, as the update methods cast them.
     */
    public static Hashtable gotoRequests = new Hashtable();
    public static Hashtable listRequests = new Hashtable();

    public final static String END_TOKEN = "END";
    
    /**
     * Each registered object is a subclass built with the two-argument constructor, so building
     * them does not repeat this table; LIST_C and LIST_CM map to separate ListCrawlCommand
     * instances.
     */
    public MapCommandHandler(PrintStream out) {
        super(out);
        
        handlers = new Hashtable();
        
        handlers.put("GET_MAP", new IndexInfoCommand3(out));
        handlers.put("NEW_MAP", new OpenMapCommand(out));
        handlers.put("SAVE_MAP", new SaveMapCommand(out));
        handlers.put("SET_MAP", new SetMapCommand(out));
        
        handlers.put("VALIDATE", new FetchUrlCommand(out));
        
        handlers.put("LIST", new ListFilesCommand(out));
        handlers.put("LIST_C", new ListCrawlCommand(out));
        handlers.put("LIST_CM", new ListCrawlCommand(out));
        
        
        handlers.put("GET_DEFAULT_EXT", new ExtListLoadCommand(out));
        handlers.put("GET_EXT", new ExtListCommand(out));
        handlers.put("GET_PARSERS", new ListFormatsCommand(out));
        handlers.put("NEW_EXT", new LoadExtensionsCommand(out));
        handlers.put("SAVE_EXT", new SaveExtCommand(out));
        handlers.put("SET_EXT", new SetExtensionCommand(out));
 
    }
    
    /**
     * Leaves handlers unset and ignores i, for command subclasses such as SaveExtCommand.
     */
    public MapCommandHandler(PrintStream out, int i) {
        super(out);
        
    }
    
    // Methods relating to inserting and fetching map entries
    
    protected static void openMapFile(String directory) throws IOException {
        // Opening drops any unsaved buffer and also clears the read cache, so the next lookup
        // reloads FileMap.lst from disk.
        closeMapFile();
        
        mapFilePath = directory + File.separator + FILE_MAP_NAME;
        mapFileWriter = null;
        cachedIndex = null;
        mapFile = null;

        File temp = new File(mapFilePath);
        
        // Only an existing read-only file is refused; a missing file is accepted, and the new
        // buffer starts empty rather than loaded from the old file.
        if (temp.exists() && ! temp.canWrite()) {
            throw new IOException();
        }
        mapFileWriter = new EscapingProperties();
    }
    
    protected static void putMapEntry(String url, String dir) throws IOException {
        String newStr;
        if (null == mapFileWriter) {
            throw new IOException();
        }
        // Backslashes become forward slashes, so a path of C:\data\a is stored as C:/data/a.
        newStr = dir.replace('\\', '/');
        mapFileWriter.put(url,newStr);
    }

    public static void closeMapFile() {
        mapFileWriter = null;
    }
    
    /**
     * Needs a prior openMapFile; unlike saveExtFile it also writes an empty buffer.
     */
    protected static void saveMapFile() throws IOException {
        if (null == mapFileWriter) {
            throw new IOException();
        }
        mapFileWriter.saveFile(mapFilePath, "");
    }
    
    /**
     * Like findMapEntry, this caches a freshly loaded map in mapFile and updates cachedIndex.
     */
    protected EscapingProperties loadMapFile(IndexDatabase database)
    throws IOException, ItemMissingException {
        EscapingProperties map;
        if ((null == cachedIndex) || (null == mapFile) || (cachedIndex != database)) {
            map = new EscapingProperties();
            map.loadFile(database.getDirectory() + File.separator + FILE_MAP_NAME);
            mapFile = map;
            cachedIndex = database;
            return map;
        }
        
        return mapFile;
    }
    
    public static Vector findMapEntry(IndexDatabase database, String urlKey)
    throws IOException, ItemMissingException {
        String key;
        String url = null;
        String mappedPath = null;
        int urlLen = 0;
                
        // Reloads when nothing is cached or the database object differs by reference, not by name.
        if ((null == cachedIndex) || (null == mapFile) || (cachedIndex != database)) {
            mapFile = new EscapingProperties();
            String mapPath = database.getDirectory() + File.separator + FILE_MAP_NAME;
            mapFile.loadFile(mapPath);
            cachedIndex = database;
        }
        
        for (Enumeration i = mapFile.propertyNames() ; i.hasMoreElements() ;) {
            key = (String)i.nextElement();
            
            // When a url matches more than one mapping the search
            // takes the mapping with the longest key
            if (urlKey.startsWith(key) && (key.length() > urlLen)){
                urlLen = key.length();
                mappedPath = mapFile.getProperty(key);
                url = key;
            }
        }

        // Returns an empty vector when no key is a prefix, otherwise the matched key at 0 and its
        // path at 1.
        Vector arrayEntry = new Vector();
        
        if (null != mappedPath) {
            arrayEntry.insertElementAt(url, 0);
            arrayEntry.insertElementAt(mappedPath, 1);
        }
        
        return arrayEntry;
    }
    
    public static EscapingProperties loadExtList(IndexDatabase currentIndex)
    throws IOException, ItemNotFoundException {
        // Read fresh on every call, without the caching used for the map file.
        EscapingProperties extensionMap = new EscapingProperties();
        
        String dir = currentIndex.getDirectory();
        
        extensionMap.loadFile(dir + File.separator + "Ext.lst");
        
        return extensionMap;
    }
    
    protected void importMapFile(String fileName) throws IOException {
        EscapingProperties map;
        String key;
        String value;
        
        map = new EscapingProperties();
        map.loadFile(fileName);
        
        for (Enumeration i = map.propertyNames() ; i.hasMoreElements() ;) {
            key = (String)i.nextElement();
            value = map.getProperty(key);
            // Each entry is sent as the key, a space and the quoted value, so key K with value V
            // is printed as K "V".
            printReply(key + " " + "\"" + value + "\"");
        }
    }
    
    // Methods relating to extensions
    protected static void openExtFile(String directory) throws IOException {
        closeExtFile();
        
        extFilePath = directory + File.separator + "Ext.lst";
        extFileWriter = null;
        
        File temp = new File(extFilePath);
        
        // Same rules as openMapFile: a read-only existing Ext.lst is refused and the buffer starts
        // empty.
        if (temp.exists() && ! temp.canWrite()) {
            throw new IOException();
        }
        extFileWriter = new EscapingProperties();
    }
    
    protected static void putExtEntry(String key, String value) throws IOException {
        if (null == extFileWriter) {
            throw new IOException();
        }
        extFileWriter.put(key, value);
    }
    
    public static void closeExtFile() {
        extFileWriter = null;
    } 
    
    protected static void saveExtFile() throws IOException {
        if (null == extFileWriter) {
            throw new IOException();
        }
        
        // An empty buffer is refused, so at least one putExtEntry must follow openExtFile before
        // saving.
        if (extFileWriter.size() == 0) {
            throw new IOException();
        }
        
        extFileWriter.saveFile(extFilePath,"");
    }
    
    // '?' matches any single character and '*' matches zero or more characters.
    // Several patterns can be combined with '&'; the name matches if any of them does.
    public static boolean matchWildcard(String pattern_string, String file) {
        
        int pattern = 0;        // point to the beginning of pattern
        int filenameptr = 0;    // point to the beginning of file
        
        // check unmatched characters
        char checkPtn, checkFile;
        
        // exit only when both pattern and filename strings reach the end
        for (;;) {
            
            // x1 means the name is used up, x2 that the current alternative has ended at the
            // string end or at an '&'.
            boolean x1 = (filenameptr >= file.length()); //End of file
            boolean x2 = (pattern   >= pattern_string.length() || pattern_string.charAt(pattern) == '&');    //End of pattern
            
            if (x1 && x2) {
                return true;    //done with pattern and filename -> match!
            }
            else if (x1 || x2) {
                // get to the next pattern or quit
                if ((pattern = pattern_string.indexOf('&', pattern)) == -1) {
                    return false;
                }
                // Only one side had ended, so the alternative failed; the search steps past its
                // '&' and restarts the name at its first character.
                pattern++;
                filenameptr = 0;
                continue;
            }
            
            checkPtn = pattern_string.charAt(pattern);
            checkFile = file.charAt(filenameptr);
            
            if (checkPtn == '?') { //case:?
                pattern++;
                filenameptr++;

            }
            
            else if (checkPtn == '*') { //case:*
                int exit = 0;
                pattern++;
                int altEnd = pattern_string.indexOf('&', pattern);
                if (altEnd == -1) {
                    altEnd = pattern_string.length();
                }
                // Tries suffixes from the empty one upward, letting '*' consume as much as
                // possible first; for *.txt&*.doc and a.doc the first alternative fails for every
                // suffix, then *.doc matches with the suffix .doc.
                for (int i = file.length(); i >= filenameptr; i--) {
                    // The recursive call sees only the rest of the current alternative,
                    // so later alternatives cannot satisfy the remaining suffix.
                    if (matchWildcard(pattern_string.substring(pattern, altEnd),file.substring(i))) {
                        exit = 1;
                        break;
                    }
                }
                
                // A match of the rest of the alternative ends the whole search, since everything
                // after the '*' was already checked by the recursive call.
                if (exit == 1) {
                    return true;
                }
                else {
                    // get to the next pattern or quit
                    if ((pattern = pattern_string.indexOf('&', pattern)) == -1) {
                        return false;
                    }
                    pattern++;
                    filenameptr = 0;
                }
            }
            else if (checkPtn == checkFile) { //general
                pattern++;
                filenameptr++;
            }
            else {
                // get to the next pattern or quit
                if ((pattern = pattern_string.indexOf('&', pattern)) == -1) {
                    return false;
                }
                // A literal mismatch likewise abandons the alternative and restarts the name at
                // its first character.
                pattern++;
                filenameptr = 0;
            }
            
        }
    }
    
    public void printVector(Vector v){
        if (v.size() > 0){
            for (int i = 0; i < v.size(); i++){
                System.out.println("v = " + v.elementAt(i));
            }
        }
    }
    
    /**
     * Empty tokens are skipped, so a/b/ gives b; a null path, or one made only of slashes, leaves
     * the vector empty and lastElement throws NoSuchElementException.
     */
    public String lastPathSegment(String path){
        Vector urlVector = new Vector();
        String segment = "";
        String str = "";
                
        if (path != null){
            StringTokenizer st = new StringTokenizer(path, "/") ;
            while (st.hasMoreTokens()){
                str = st.nextToken();
                urlVector.addElement(str);
            }
        }
        segment = (String) urlVector.lastElement();
        return segment;
    }
    
    /**
     * Joins all but the last backslash-separated segment, each preceded by a backslash, so a\b\c
     * gives \a\b and a single segment gives an empty string.
     */
    public String parentPath(String path){
        Vector pathVector = new Vector();
        String parent = "";
        pathVector = tokenize(path, "\\");
        int loop = pathVector.size();
        for (int i = 0; i< (loop - 1); i++){
            parent = parent + "\\" + (String)pathVector.elementAt(i);
        }
        return parent;
    }
    
    /**
     * Index 0 holds the length in bytes and index 1 the modification date as year/month/day, read
     * with the deprecated Date getters in the default time zone; getMonth counts from zero, hence
     * the added one.
     */
    public String[] fileInfo(File f){
        String[] info = {null, null};
        String fileSize = "";
        String fileDate = "";
        
        long fileSizeLong = f.length();
        
        Date date = new Date(f.lastModified());
        
        // length in bytes
        info[0] = Long.toString(fileSizeLong);
        
        String month = twoDigit(date.getMonth() + 1);
        String day = twoDigit(date.getDate());
        info[1] = (date.getYear() + 1900) + "/" + month + "/" + day;
        
        return info;
    }
    
    /**
     * Pads only 0 to 9: 7 gives 07, while 12 and -3 are returned as they are.
     */
    public String twoDigit(int m){
        String returnStr = "";
        if (m >= 0 && m < 10){
            returnStr = "0" + m;
        } else {
            returnStr = Integer.toString(m);
        }
        return returnStr;
    }
    
    
    /**
     * A null string gives an empty vector, and adjacent delimiters produce no empty tokens.
     */
    public Vector tokenize(String str, String delimiter){
        Vector vector = new Vector();
        String next = "";
                
        if (str != null){
            StringTokenizer st = new StringTokenizer(str, delimiter) ;
            while (st.hasMoreTokens()){
                next = st.nextToken();
                vector.addElement(next);
            }
        }
        return vector;
    }
    
    
    /**
     * Concatenates the year, month and day tokens without padding, so 12/3/4 gives 1234; a month
     * or day of the literal null becomes 00, and fewer than three tokens throws
     * ArrayIndexOutOfBoundsException.
     */
    public int parseDateKey(String dateKey){
        Vector v = new Vector();
                
        v = tokenize(dateKey, "/");
        String month = nullToZero((String)v.elementAt(1));
        String day = nullToZero((String)v.elementAt(2));
        return Integer.parseInt(((String)v.elementAt(0)) + month + day) ;
    }
    
    public String nullToZero(String s){
        if (s.equals("null")){
            s = "00";
        }
        return s;
    }
    
    public String formatDateExtend(int dateNum, String fmt){
        if (fmt.equals("MONTH")){
            // Values 1 to 9 get a zero-padded result and 10 to 12 are returned as is.
            if (dateNum > 0 && dateNum <= 12){
                if (dateNum <= 9){
                    return "0" + dateNum;
                }
                else{
                    return Integer.toString(dateNum);
                }
            }
            else{
                System.out.println("Error NRCPFile.java -- getDateExtend()!");
                return null;
            }
        }
        else if (fmt.equals("DAY")){
            // Days 1 to 31 follow the month rule, so 5 gives 05; any other value, or a format
            // other than MONTH or DAY, prints a message and returns null.
            if (dateNum > 0 && dateNum <= 31){
                if (dateNum <= 9){
                    return "0" + dateNum;
                }
                else{
                    return Integer.toString(dateNum);
                }
            }
            
            else{
                System.out.println("Error NRCPFile.java -- getDateExtend()!");
                return null;
            }
        }
        else{
            System.out.println("Error NRCPFile.java -- getDateExtend()!");
            return null;
        }
    }
    
    public void removeListRequest(String urlKey){
        listRequests.remove(urlKey);
    }
    
    public void removeGotoRequest(String urlKey){
        gotoRequests.remove(urlKey);
    }
    
    public boolean updateListRequest(String op, String urlKey, String newType){
        // Only the exact op List_C is handled; the entry is updated and put back under the same
        // key, and false means a different op or no entry.
        if (op.equals("List_C")){
            CrawlerThread2 ct2 = null;
            ct2 = (CrawlerThread2) listRequests.get(urlKey);
            if (ct2 != null){
                listRequests.remove(urlKey);
                ct2.setSelectedName(newType);
                listRequests.put(urlKey, ct2);
                return true;
            }
            else{
                return false;
            }
        }
        else{
            return false;
        }
    }
    
    /**
     * Changes the type of the stored ItemRecord and keeps it under the same key; returns false
     * when urlKey has no pending request.
     */
    public boolean updateGotoRequest(String urlKey, String newType){
        ItemRecord newRecord = null;
        newRecord = (ItemRecord) gotoRequests.get(urlKey);
        if (newRecord != null){
            gotoRequests.remove(urlKey);
            newRecord.setType(newType);
            gotoRequests.put(urlKey, newRecord);
            return true;
        }
        else{
            return false;
        }
    }

    // wait for specified time
    public void sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        }
        catch(InterruptedException e) {
            // just return
        }
    }

    /**
     * The first call after a reset records all five values; later calls ignore url, map and stop
     * and only compare the directory and the index.
     */
    public void setCommandState(String url, String dirPath, String index, String map, String stop){

        if (CrawlerCommandHandler.lastUrl == null){
            //first time, set the dirPath, lastUrl, index, map and stopTerm
            CrawlerCommandHandler.lastUrl = url;
            CrawlerCommandHandler.dataDirectory = dirPath;
            CrawlerCommandHandler.indexName = index;
            CrawlerCommandHandler.mapName = map;
            CrawlerCommandHandler.stopTermName = stop;
            return;
        }

        else if (!(dirPath.equals(CrawlerCommandHandler.dataDirectory))){
            // A different data directory ends the session with a stop event and an end marker, and
            // changes no state.
            printStopEvent();
            printEnd();
            return;
        }

        // an unchanged index state is ignored unless it is "GO"
        if (index.equals(CrawlerCommandHandler.indexName) && !index.equals("GO")){
            return;
        }
        // Reached when the index changed or is GO; with a recorded index A, passing A does nothing
        // and passing B stores B.
        CrawlerCommandHandler.indexName = index;

    }

    /**
     * Clears the session so the next setCommandState starts afresh; endState differs only in
     * leaving indexName as END instead of null.
     */
    public void resetState(){
        CrawlerCommandHandler.lastUrl = null;
        CrawlerCommandHandler.dataDirectory = null;
        CrawlerCommandHandler.indexName = null;
        CrawlerCommandHandler.mapName = null;
        CrawlerCommandHandler.stopTermName = null;
        CrawlerCommandHandler.formatName = null;
        CrawlerCommandHandler.currentState = -1;
    }

    public void endState(){
        CrawlerCommandHandler.lastUrl = null;
        CrawlerCommandHandler.dataDirectory = null;
        CrawlerCommandHandler.indexName = END_TOKEN;
        CrawlerCommandHandler.mapName = null;
        CrawlerCommandHandler.stopTermName = null;
        CrawlerCommandHandler.formatName = null;
        CrawlerCommandHandler.currentState = -1;
    }

}
