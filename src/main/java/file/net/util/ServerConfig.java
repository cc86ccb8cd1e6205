package file.net.util;

import itm.nr.urlhandler.UrlUtil;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The ServerConfig class gives easy access to the settings in the configuration file.
 */
public abstract class ServerConfig implements ModeConstants
{
    /**
     * Public and mutable; nothing in this class reads it, so its meaning lies with the code that
     * sets and reads it.
     */
    public static boolean enabled = true;

    /**
     * These redeclare the ModeConstants fields with the same values, so ServerConfig.MODE_X and
     * ModeConstants.MODE_X are equal strings. If one is changed, the other must change too, or the
     * two will disagree.
     */
    public static final String MODE_GLOBAL = "G";
    public static final String MODE_ALL = "A";

    public static final String MODE_HTML = "H";
    public static final String MODE_MIXED = "M";
    public static final String MODE_FILE = "F";

    public static final String MODE_NONE = "None";

    public static final String MODE_CGI = "CGI";

    public static final String MODE_JAVA_VIEWER_CGI = "Java Viewer & CGI";

    public static final String MODE_JAVA_VIEWER_BYTE_SERVER = "Java Viewer & Byte Server";

    /** setting keys */
    private static final String KEY_PORT_ADMIN = "PORT_ADMIN";
    /**
     * Keys in the values table. They must match the property names in the configuration file
     * exactly.
     */
    private static final String KEY_PORT_SEARCH = "PORT_SEARCH";
    private static final String KEY_SEARCH_APPLET_PORT_HTTP = "SEARCH_APPLET_PORT_HTTP";
    private static final String KEY_SEARCH_RESULTS_PORT_HTTP = "SEARCH_RESULTS_PORT_HTTP";
    private static final String KEY_DOCUMENTS_PORT_HTTP = "DOCUMENTS_PORT_HTTP";
    private static final String KEY_NRSERVLET_PORT_HTTP = "NRSERVLET_PORT_HTTP";

    private static final String KEY_BROWSE_PORT_HTTP = "BROWSE_PORT_HTTP";

    private static final String KEY_TEMP_HTML_DIR = "TEMP_HTML_DIR";

    private static final String KEY_ADVANCED_SEARCH_PORT = "ADVANCED_SEARCH_PORT";
    private static final String KEY_ADVANCED_COMMAND_PORT = "ADVANCED_COMMAND_PORT";
    private static final String KEY_ADVANCED_DOCUMENT_PORT = "ADVANCED_DOCUMENT_PORT";
    private static final String KEY_ADVANCED_RESULTS_FORMAT = "ADVANCED_RESULTS_FORMAT";


    private static final String KEY_EXACT_PHRASE_DOCUMENT_TOKEN_LIMIT ="EXACT_PHRASE_DOCUMENT_TOKEN_LIMIT";
    private static final String KEY_EXACT_PHRASE_TOKEN_MAX_LENGTH ="EXACT_PHRASE_TOKEN_MAX_LENGTH";

    private static final String KEY_CHARACTER_TREE_ALLOCATION_FACTOR ="CHARACTER_TREE_ALLOCATION_FACTOR";


    private static final String KEY_TEMP_HTML_URL = "TEMP_HTML_URL";

    private static final String KEY_CD_PATH = "CD_PATH";

    private static final String KEY_DOC_ROOT = "DOC_ROOT";
    private static final String KEY_NO_RESULT_URL = "NO_RESULT_URL";
    private static final String KEY_SERVLET_URL = "SERVLET_URL";
    private static final String KEY_WEB_ROOT = "WEB_ROOT";

    private static final String KEY_ALTERNATE_SERVLETS = "ALTERNATE_SERVLETS";

    private static final String KEY_ENCRYPTION = "ENCRYPTION";

    private static final String KEY_FONT_FACE = "FONT_FACE";
    private static final String KEY_FONT_COLOR = "FONT_COLOR";
    private static final String KEY_FONT_SIZE_REL = "FONT_SIZE_REL";

    private static final String KEY_ACCENT_TAG = "ACCENT_TAG";

    private static final String KEY_HIGHLIGHT = "HIGHLIGHT";

    private static final String KEY_ANCHOR = "ANCHOR";

    private static final String KEY_FILE_SIZE_HIGHLIGHT = "FILE_SIZE_HIGHLIGHT";

    private static final String KEY_HOST_NAME = "HOST_NAME";

    /**
     * The raw file lines, one property per setting. Each line is tokenized again on load and on
     * save.
     */
    private static EscapingProperties settings = new EscapingProperties();
    /**
     * Maps property name to the value token (token 3) of its line. All getters read only this
     * table.
     */
    private static Hashtable values = new Hashtable();
    /**
     * Despite its name, this maps the tag token (token 1) to the property name. setPendingValue
     * and save look it up by tag.
     */
    private static Hashtable keyByValue = new Hashtable();
    /**
     * Maps tag to new value until save() writes it. Nothing here is visible to the getters before
     * save.
     */
    private static Hashtable pendingValues = new Hashtable();
    private static String configFile;
    /**
     * Set before the file is read, so after a failed load a later load() call also returns at
     * once.
     */
    private static boolean loaded = false;

    /** the file name for the expire HTML file - prefixed by a URL slash */
    private static final String expireFileSuffix =
            new StringBuffer().append('/').append("expire.html").toString();


    /**
     ** Tells if PDF paging is enabled.
     */
    public static boolean isPdfPaging()
    {
        // getValue returns null for a missing key, so an absent flag counts as off. Only "T" or
        // "t" turns it on.
        String pv = getValue("PDF_PAGING");
        if (pv != null) return pv.equalsIgnoreCase("T");
        else return false;
    }

    /**
     * Whether or not to highlight.
     */
    public static boolean isHighlight()
    {
        String pv = getValue("HIGHLIGHT");
        if (pv != null) return pv.equalsIgnoreCase("T");
        else return false;
    }

    /**
     * Whether or not to anchor.
     */
    public static boolean isAnchor()
    {
        String pv = getValue("ANCHOR");
        if (pv != null) return pv.equalsIgnoreCase("T");
        else return false;
    }

    /**
     ** Tells if the cascade setting is on.
     */
    public static boolean isCascade()
    {
        String pv = getValue("CASCADE");
        if (pv != null) return pv.equalsIgnoreCase("T");
        else return false;
    }


    /**
     * Tells if alternate servlets are enabled.
     */
    public static boolean isAlternateServlets()
    {
        String pv = getValue("ALTERNATE_SERVLETS");
        if (pv != null) return pv.equalsIgnoreCase("T");
        else return false;
    }

    /**
     * Whether or not to encrypt.
     */
    public static boolean isEncryption()
    {
        String pv = getValue("ENCRYPTION");
        if (pv != null) return pv.equalsIgnoreCase("T");
        else return false;
    }

    /**
     ** Tells if fields are treated as content.
     */
    public static boolean isFieldsAreContent()
    {
        String pv = getValue("FIELDS_ARE_CONTENT");
        if (pv != null) return pv.equalsIgnoreCase("T");
        else return false;
    }

    /**
     * Get the accent tag used for accented content; defaults to "FONT".
     */
    public static String getAccentTag()
    {
        String accentTag = getValue(KEY_ACCENT_TAG);
        if (accentTag == null)
        {
            accentTag = "FONT";
        }
        return accentTag;
    }

    /**
     ** Get the number of seconds to wait for a client to
     ** send an admin request before closing the socket.
     */
    public static int getAdminConnTimeoutSecs()
    {
        try {
            // Integer.parseInt(null) throws NumberFormatException, so a missing key and a
            // malformed number both give the default. The same holds for every numeric getter
            // below.
            return Integer.parseInt(getValue("ADMIN_CONN_TIMEOUT_SECS"));
        }
        catch (NumberFormatException e) {
            return 120;
        }
    }

    /**
     ** Get the port number for incoming admin client connections.
     */
    public static int getAdminPort()
    {
        try {
            return Integer.parseInt(getValue(KEY_PORT_ADMIN));
        }
        catch (NumberFormatException e) {
            return 6020;
        }
    }

    /**
     ** Get the port number for incoming advanced command client connections.
     */
    public static int getAdvancedCommandPort()
    {
        try {
            return Integer.parseInt(getValue(KEY_ADVANCED_COMMAND_PORT));
        }
        catch (NumberFormatException e) {
            return 6022;
        }
    }

    /**
     ** Get the port number for incoming advanced document client connections.
     */
    public static int getAdvancedDocumentPort()
    {
        try {
            return Integer.parseInt(getValue(KEY_ADVANCED_DOCUMENT_PORT));
        }
        catch (NumberFormatException e) {
            return 6023;
        }
    }

    /**
     * Get the format to use for advanced results; defaults to "EXPANDED".
     */
    public static String getAdvancedResultsFormat()
    {
        String format = getValue(KEY_ADVANCED_RESULTS_FORMAT);
        if (format == null)
        {
            format = "EXPANDED";
        }
        return format;
    }

    /**
     ** Get the port number for incoming advanced search client connections.
     */
    public static int getAdvancedSearchPort()
    {
        try {
            return Integer.parseInt(getValue(KEY_ADVANCED_SEARCH_PORT));
        }
        catch (NumberFormatException e) {
            return 6021;
        }
    }

    /**
     ** Get all the entries of the specified type.
     *
     * @param type  the first character of the matching entry values.
     */
    public static Vector getEntriesOfType(String type)
    {
        Vector returner = new Vector();
        Enumeration keysEnum = settings.propertyNames();
        String key, value;
        while (keysEnum.hasMoreElements())
        {
            key = (String) keysEnum.nextElement();
            value = settings.getProperty(key).trim();
            if (value.substring(0, 1).equals(type))
            {
                returner.addElement(value.substring(2).trim());
            }
        }
        return returner;
    }

    /**
     ** Get the value for the applet code base.
     */
    public static String getAppletCodeBase()
    {
        String appletCodeBase = getValue("APPLET_CODE_BASE");
        if (appletCodeBase == null)
        {
            try
            {
                appletCodeBase = new StringBuffer()
                        .append("http://").append(InetAddress.getLocalHost().getHostName()).toString();
            }
            catch (UnknownHostException x)
            {
                appletCodeBase = "";
            }
        }
        return appletCodeBase;
    }

    /**
     ** Get the port number for incoming browse client connections.
     */
    public static int getBrowsePort()
    {
        try
        {
            return Integer.parseInt(getValue("BROWSE_PORT_HTTP"));
        }
        catch (NumberFormatException e)
        {
            return 6014;
        }
    }

    /**
     ** Get the CD path.
     */
    public static String getCdPath()
    {
        String cdPath = getValue(KEY_CD_PATH);
        if (cdPath == null)
        {
            cdPath = "";
        }
        return cdPath;
    }

    /**
     ** Get the content length setting.
     */
    public static int getContentLength()
    {
        try {
            return Integer.parseInt(getValue("CONTENT_LENGTH"));
        }
        catch (NumberFormatException e) {
            return 120;
        }
    }

    /**
     ** Get the number of bytes to use for the cache
     */
    public static int getCacheSize()
    {
        // The default of 2,000,000 bytes is kept when the value is missing or unparsable.
        int CACHE_SIZE = 2000000;
        try {
            CACHE_SIZE = Integer.parseInt(getValue("CACHE_SIZE"));
        }
        catch (NumberFormatException e)
        {
        }
        return CACHE_SIZE;
    }

    /**
     * Answer the character tree allocation factor, kept within 58 to 100.
     */
    public static int getCharacterTreeAllocationFactor()
    {
        try
        {
            int count = Integer.parseInt(getValue(KEY_CHARACTER_TREE_ALLOCATION_FACTOR));
            // Clamps the value to the range 58 to 100. For example, 40 becomes 58, 150 becomes
            // 100, and 80 stays 80. The default of 75 is used only when parsing fails.
            return count <58?58:(count>100?100:count);
        }
        catch (NumberFormatException e)
        {
            return 75;
        }
    }

    /**
     ** Get the path to the document root
     */
    public static String getDocRoot()
    {
        String docRoot = getValue(KEY_DOC_ROOT);
        if (docRoot == null)
        {
            docRoot = "html";
        }
        return docRoot;
    }

    /**
     ** Get the port number for incoming documents client connections.
     */
    public static int getDocumentsPort()
    {
        try
        {
            return Integer.parseInt(getValue(KEY_DOCUMENTS_PORT_HTTP));
        }
        catch (NumberFormatException e)
        {
            return 6017;
        }
    }

    /**
     * Get the exact phrase document token limit.
     */
    public static int getExactPhraseDocumentTokenLimit()
    {
        try
        {
            return Integer.parseInt(getValue(KEY_EXACT_PHRASE_DOCUMENT_TOKEN_LIMIT));
        }
        catch (NumberFormatException e)
        {
            return 50000;
        }
    }


    /**
     * Get the maximum exact phrase token length.
     */
    public static int getExactPhraseTokenMaxLength()
    {
        try
        {
            return Integer.parseInt(getValue(KEY_EXACT_PHRASE_TOKEN_MAX_LENGTH));
        }
        catch (NumberFormatException e)
        {
            return 20;
        }
    }

    /**
     ** Get the URL for the expire file.
     */
    public static String getExpireFileUrl() throws IOException
    {
       return  new StringBuffer().append(getTempHtmlUrl())
                     .append(expireFileSuffix).toString();
    }

    /**
     ** Get the number of minutes to keep the temp HTML for.
     */
    public static long getExpiryMinutes()
    {
        try {
            // Parsed as an int and widened to long, so values above Integer.MAX_VALUE fall back to
            // the default of 1440.
            return Integer.parseInt(getValue("EXPIRY_MINUTES"));
        }
        catch (NumberFormatException e) {
            return 1440;
        }
    }

    /**
     ** Get the file size highlight setting.
     */
    public static int getFileSizeHighlight()
    {
        try {
            return Integer.parseInt(getValue(KEY_FILE_SIZE_HIGHLIGHT));
        }
        catch (NumberFormatException e) {
            // The default is 102,400.
            return 100 * 1024;
        }
    }

    /**
     ** Get the font color for highlighting.
     */
    public static String getFontColor()
    {
        String color = getValue(KEY_FONT_COLOR);
        if (color == null)
        {
            color = "RED";
        }
        return color;
    }

    /**
     ** Get the font face for highlighting.
     */
    public static String getFontFace()
    {
        String fontFace = getValue(KEY_FONT_FACE);
        if (fontFace == null)
        {
            fontFace = "HELVETICA";
        }
        return fontFace;
    }

    /**
     ** Get the font size relative for highlighting.
     */
    public static String getFontSizeRel()
    {
        String fontSizeRel = getValue(KEY_FONT_SIZE_REL);
        if (fontSizeRel == null)
        {
            fontSizeRel = "+2";
        }
        return fontSizeRel;
    }

    /**
     ** Get the hits per page.
     */
    public static int getHitsPerPage()
    {
        try {
            return Integer.parseInt(getValue("HITS_PER_PAGE"));
        }
        catch (NumberFormatException e) {
            return 10;
        }
    }

    /**
     ** Get the host name or IP address; defaults to the loopback address.
     */
    public static String getHostName2()
    {
        String hostName = getValue(KEY_HOST_NAME);
        if (hostName == null)
        {
            hostName = "127.0.0.1";
        }
        return hostName;
    }

    /**
     ** Get the number of multi-valued search bytes.
     */
    public static int getMvSearchBytes()
    {
        try {
            return Integer.parseInt(getValue("MV_SEARCH_BYTES"));
        }
        catch (NumberFormatException e) {
            return 255;
        }
    }

    /**
     ** Get the maximum connections to permit.
     */
    public static int getMaxConnect()
    {
        try {
            return Integer.parseInt(getValue("MAX_CONNECT"));
        }
        catch (NumberFormatException e) {
            return 50;
        }
    }

    /**
     ** Get the maximum non-sorted hits to return.
     */
    public static int getMaxNotSorted()
    {
        try {
            return Integer.parseInt(getValue("MAX_NOT_SORTED"));
        }
        catch (NumberFormatException e) {
            return 999;
        }
    }

    /**
     ** Get the maximum permanent connections to permit.
     */
    public static int getMaxPermConnect()
    {
        try {
            return Integer.parseInt(getValue("MAX_PERM_CONNECT"));
        }
        catch (NumberFormatException e) {
            return 10;
        }
    }

    /**
     ** Get the maximum wait time in millisecs to wait for
     ** an instance of a search thread to handle a search.
     */
    public static int getSearchersMaxWaitMs()
    {
        try
        {
            return Integer.parseInt(getValue("SEARCHERS_MAX_WAIT_MS"));
        }
        catch (NumberFormatException e)
        {
            return 5000;
        }
    }

    /**
     ** Get the maximum number of search thread
     */
    public static int getSearchersMax()
    {
        try {
            return Integer.parseInt(getValue("SEARCHERS_MAX"));
        }
        catch (NumberFormatException e) {
            return 10;
        }
    }

    /**
     ** Get the maximum number of hits to sort.
     */
    public static int getMaxSorted()
    {
        try {
            return Integer.parseInt(getValue("MAX_SORTED"));
        }
        catch (NumberFormatException e) {
            return 200;
        }
    }

    /**
     ** Get the minimum wait time in millisecs to wait for
     ** an instance of a search thread to handle a search.
     */
    public static int getSearchersMinWaitMs()
    {
        try {
            return Integer.parseInt(getValue("SEARCHERS_MIN_WAIT_MS"));
        }
        catch (NumberFormatException e) {
            return 250;
        }
    }

    /**
     ** Get minimum number of search thread
     */
    public static int getSearchersMin()
    {
        int c = 0;
        try {
            c = Integer.parseInt(getValue("SEARCHERS_MIN"));
        }
        catch (NumberFormatException e) {
            return 5;
        }
        // Zero and negative counts are replaced by 5 as well, so the result is always at least 1.
        if (c <= 0) c = 5;
        return c;
    }

    /**
     ** Get the port number for incoming servlet
     ** nrservlet client connections.
     */
    public static int getNrservletPort() {
        try {
            return Integer.parseInt(getValue(KEY_NRSERVLET_PORT_HTTP));
        }
        catch (NumberFormatException e) {
            return 6018;
        }
    }

    /**
     ** Get the text to replace the old URL prefix with.
     */
    public static String getNewUrlPrefix() {
        // The URL is rewritten only when both a CD path and a '?' are present. Otherwise the
        // prefix is returned as configured, or "" when it is absent.
        String newUrlPrefix = getValue("NEW_URL_PREFIX");
        if (newUrlPrefix == null)
        {
            return "";
        }
        else if (getCdPath().length() == 0)
        {
            return newUrlPrefix;
        }
        int iquery = newUrlPrefix.indexOf('?');
        if (iquery < 0)
        {
            return newUrlPrefix;
        }
        else
        {
            // Replace the colon with a pipe
            String cdPath = getCdPath().replace(':', '|');

            return UrlUtil.normalize(new StringBuffer()
                    .append(newUrlPrefix.substring(0, iquery))
                    .append(cdPath).append(newUrlPrefix.substring(iquery+1))
                    .toString());
        }
    }

    /**
     ** Get the URL to go to when no documents found.
     */
    public static String getNoResultUrl() {
        String noResultUrl = getValue(KEY_NO_RESULT_URL);
        if (noResultUrl == null)
        {
            noResultUrl = "http://your-domain-name/you-have-a-bad-Server.cfg";
        }
        return noResultUrl;
    }

    /**
     ** Get the old URL prefix to be replaced.
     */
    public static String getOldUrlPrefix()
    {
        String oldUrlPrefix = getValue("OLD_URL_PREFIX");
        if (oldUrlPrefix == null)
        {
            oldUrlPrefix = "";
        }
        return oldUrlPrefix;
    }

    /**
     * Get the page on demand option.
     */
    public static String getPageOnDemand()
    {
        String pageOnDemand = getValue("PAGE_ON_DEMAND");
        if (pageOnDemand == null)
        {
            pageOnDemand = "None";
        }
        return pageOnDemand;
    }

    /**
     ** Get the path to the page on demand CGI program.
     */
    public static String getPageOnDemandCgiPath()
    {
        String cgiPath = getValue("PAGE_ON_DEMAND_CGI_PATH");
        if (cgiPath == null)
        {
            cgiPath = "";
        }
        return cgiPath;
    }

    /**
     ** Get the port number for incoming page on demand client connections.
     */
    public static int getPageOnDemandServletPort() {
        try {
            return Integer.parseInt(getValue("PAGE_ON_DEMAND_SERVLET_PORT"));
        }
        catch (NumberFormatException e) {
            return 7020;
        }
    }

    /**
     ** Get a specific value from the config.
     */
    private static String getValue(String key)
    {
        // Returns null for unknown keys. Each getter handles that null itself.
        return (String) values.get(key);
    }

    /**
     ** Get the port number for the search applet.
     */
    public static int getSearchAppletPortHttp()
    {
        try {
            return Integer.parseInt(getValue(KEY_SEARCH_APPLET_PORT_HTTP));
        }
        catch (NumberFormatException e) {
            return 6015;
        }
    }

    /**
     ** Get the port number for incoming search client connections.
     */
    public static int getSearchPort()
    {
        try {
            return Integer.parseInt(getValue(KEY_PORT_SEARCH));
        }
        catch (NumberFormatException e) {
            return 6010;
        }
    }

    /**
     * Returns the port for search results connections. The default is 6016.
     */
    public static int getSearchResultsPort()
    {
        try {
            return Integer.parseInt(getValue(KEY_SEARCH_RESULTS_PORT_HTTP));
        }
        catch (NumberFormatException e)
        {
            return 6016;
        }
    }

    /**
     * Get the maximum file size used for segment extraction.
     */
    public static int getSegmentExtractionMaxFileSize()
    {
        try
        {
            return Integer.parseInt(getValue("SEGMENT_EXTRACTION_MAX_FILE_SIZE"));
        }
        catch (NumberFormatException e)
        {
            return 50000;
        }

    }

    /**
     * Get the maximum segment size used for segment extraction.
     */
    public static int getSegmentExtractionMaxSegmentSize()
    {
        try
        {
            return Integer.parseInt(getValue("SEGMENT_EXTRACTION_MAX_SEGMENT_SIZE"));
        }
        catch (NumberFormatException e)
        {
            return 1024;
        }
    }

    /**
     ** Get the servlet URL.
     */
    public static String getServletUrl()
    {
        String servletUrl = getValue(KEY_SERVLET_URL);
        if (servletUrl == null)
        {
            servletUrl = "http://your-domain-name/you-have-a-bad-Server.cfg";
        }
        return servletUrl;
    }

    /**
     ** Get the path to the temporary HTML files
     */
    public static String getTempHtmlDir() throws IOException
    {
        String tempHtmlDir = getValue(KEY_TEMP_HTML_DIR);
        if (tempHtmlDir == null)
        {
            throw new IOException("TEMP_HTML_DIR not specified");
        }
        // On a backslash separator, forward slashes are converted first. Only one trailing
        // separator is then removed, so "C:/tmp/" becomes "C:\tmp". This keeps appended names
        // from doubling the separator.
        if (File.separator.equals("\\"))
        {
            tempHtmlDir = tempHtmlDir.replace('/', '\\');
            if (tempHtmlDir.endsWith("\\"))
            {
                return tempHtmlDir.substring(0, tempHtmlDir.length()-1);
            }
        }
        else
        {
            if (tempHtmlDir.endsWith("/"))
            {
                return tempHtmlDir.substring(0, tempHtmlDir.length()-1);                
            }
        }
        return tempHtmlDir;
    }

    /**
     ** Get the url to the temporary HTML URL.
     */
    public static String getTempHtmlUrl() throws IOException
    {
        String url = getValue(KEY_TEMP_HTML_URL);
        if (url == null)
        {
            throw new IOException("TEMP_HTML_URL not specified");
        }
        // Only one trailing '/' is dropped, so appending expireFileSuffix gives a single
        // separator.
        if (url.endsWith("/"))
        {
            return url.substring(0, url.length()-1);
        }
        return url;
    }

    /**
     ** Get the UDM character count - default 4
     */
    public static int getUdmveCount()
    {
        try
        {
            return Integer.parseInt(getValue("UDMVE_COUNT"));
        }
        catch (NumberFormatException e)
        {
            return 4;
        }
    }

    /**
     ** Get the UDM character length - default 80
     */
    public static int getUdmveLength()
    {
        try
        {
            return Integer.parseInt(getValue("UDMVE_LENGTH"));
        }
        catch (NumberFormatException e)
        {
            return 80;
        }
    }

    /**
     * Get the wake up interval in minutes - default 60
     */
    public static int getWakeUpMinutes()
    {
        try {
            return Integer.parseInt(getValue("WAKE_UP_MINUTES"));
        }
        catch (NumberFormatException e) {
            return 60;
        }
    }

    /**
     ** Get the web root folder.
     */
    public static String getWebRoot()
    {
        String webRoot = getValue(KEY_WEB_ROOT);
        if (webRoot == null)
        {
            webRoot = "http://your-domain-name/you-have-a-bad-Server.cfg";
        }
        return webRoot;
    }

    /**
     * Load the data from the specified configuration file; later calls do nothing.
     * @throws IOException if the file cannot be loaded.
     */
    public static synchronized void load(String configFname) throws IOException
    {
        // Only the first call reads a file. Later calls with any other name are ignored.
        if (loaded)
        {
            return;
        }
        loaded = true;
        configFile = configFname;
        settings.loadFile(configFile);
        Enumeration keysEnum = settings.propertyNames();
        String key;
        Vector tokens;
        while (keysEnum.hasMoreElements())
        {
            key = (String) keysEnum.nextElement();
            // Every line must tokenize to at least four tokens. Token 1 is the tag and token 3 is
            // the value; a shorter line throws ArrayIndexOutOfBoundsException.
            tokens = Tokenizer.tokenize(settings.getProperty(key));
            keyByValue.put(tokens.elementAt(1), key);
            values.put(key, tokens.elementAt(3));
        }
    }

    /**
     ** Tells if logging debug messages is on or off.
     */
    public static boolean isLogDebug()
    {
        String pv = getValue("LOG_DEBUG");
        if (pv != null) return pv.equalsIgnoreCase("T");
        else return false;
    }

    /**
     ** Tells if logging event messages is on or off.
     */
    public static boolean isLogEvent()
    {
        String pv = getValue("LOG_EVENT");
        if (pv != null) return pv.equalsIgnoreCase("T");
        else return false;
    }

    /**
     ** Find the tag name mapped to the given setting key, or "" if none.
     */
    private static String findKeyByValue(String value)
    {
        // This is a linear reverse lookup from property name to tag. If no tag maps to that name,
        // it returns "", and the pending value is then stored under "".
        Enumeration keys = keyByValue.keys();
        String key;
        while (keys.hasMoreElements())
        {
            key = (String) keys.nextElement();
            if (((String) keyByValue.get(key)).equals(value))
            {
                return key;
            }
        }
        return "";
    }

    /**
     ** Save the config data buffered since the last save.
     */
    public static void save() throws IOException
    {
        // For each buffered tag, the stored line is re-tokenized, token 3 is replaced, and the
        // line is rejoined. The values table is updated too, so the getters see the new value at
        // once.
        Enumeration keys = pendingValues.keys();
        String key, value;
        Vector tokens;
        String tempBuf;
        while (keys.hasMoreElements())
        {
            key = (String) keys.nextElement();
            value = (String) keyByValue.get(key);
            if (value == null)
            {
                continue;
            }
            tokens = Tokenizer.tokenize(settings.getProperty(value));
            tempBuf = (String) pendingValues.get(key);
            tokens.setElementAt(tempBuf, 3);
            tempBuf = "";
            for (int i = 0; i < tokens.size(); i++)
            {
                String token = (String)tokens.elementAt(i);
                // Empty tokens and tokens with spaces are quoted so that the next tokenize splits
                // the line the same way. For example, a value of "my dir" is written as "\"my
                // dir\"".
                if (token.indexOf(' ') >= 0 || token.equals(""))
                {
                    token = new StringBuffer().append('\"').append(token)
                        .append('\"').toString();
                }
                // The join adds a leading space; trim() removes it before storing.
                tempBuf = new StringBuffer().append(tempBuf)
                    .append(" ").append(token).toString();
            }
            settings.put(value, tempBuf.trim());
            values.put(value, (String) pendingValues.get(key));
        }
        // Cleared only after every entry is merged. The file is then written once with all the
        // changes.
        pendingValues.clear();
        settings.saveFile(configFile, "");
    }

    /**
     ** Buffer a value to be saved on next save operation, by config tag name.
     ** @param tag  name of a tag (or other key) to buffer a value for.
     ** @param val  value to buffer for the given tag.
     ** @exception  config item not found exception if the
     **             tag name wasn't found in the config file.
     */
    public static void setPendingValue(String tag, String val)
                                       throws ItemNotFoundException
    {
        // A tag that was never loaded is rejected here, before it can reach save().
        String key = (String) keyByValue.get(tag);
        if(key == null)
        {
            throw new ItemNotFoundException();
        }
        pendingValues.put(tag, val);
    }

    /**
     ** Buffer the accent tag config data to be saved on next save operation.
     */
    public static void setAccentTag(String value)
    {
        pendingValues.put(findKeyByValue(KEY_ACCENT_TAG), value);
    }

    /**
     ** Buffer the highlight config data to be saved on next save operation.
     */
    public static void setHighlight(String value)
    {
        pendingValues.put(findKeyByValue(KEY_HIGHLIGHT), value);
    }

    /**
     ** Buffer the admin port config data to be saved on next save operation.
     */
    public static void setAdminPort(int value)
    {
        pendingValues.put(findKeyByValue(KEY_PORT_ADMIN), String.valueOf(value));
    }

    /**
     ** Buffer the anchor config data to be saved on next save operation.
     */
    public static void setAnchor(String value)
    {
        pendingValues.put(findKeyByValue(KEY_ANCHOR), value);
    }

    /**
     ** Buffer the CD path config data to be saved on next save operation.
     */
    public static void setCdPath(String value)
    {
        pendingValues.put(findKeyByValue(KEY_CD_PATH), value);
    }

    /**
     ** Buffer the encryption config data to be saved on next save operation.
     */
    public static void setEncryption(String value)
    {
        pendingValues.put(findKeyByValue(KEY_ENCRYPTION), value);
    }

    /**
     ** Buffer the file size highlight config data to be saved on next save operation.
     */
    public static void setFileSizeHighlight(int value)
    {
        pendingValues.put(findKeyByValue(KEY_FILE_SIZE_HIGHLIGHT), String.valueOf(value));
    }

    /**
     ** Buffer the font color config data to be saved on next save operation.
     */
    public static void setFontColor(String value)
    {
        pendingValues.put(findKeyByValue(KEY_FONT_COLOR), value);
    }

    /**
     ** Buffer the font face config data to be saved on next save operation.
     */
    public static void setFontFace(String value)
    {
        pendingValues.put(findKeyByValue(KEY_FONT_FACE), value);
    }

    /**
     ** Buffer the font size relative config data to be saved on next save operation.
     */
    public static void setFontSizeRel(String value)
    {
        // A value without a leading '-' gets a '+'. For example, "2" becomes "+2", matching the
        // "+2" default of getFontSizeRel.
        if (!value.startsWith("-"))
        {
            value = new StringBuffer().append("+").append(value).toString();
        }
        pendingValues.put(findKeyByValue(KEY_FONT_SIZE_REL), value);
    }

    /**
     ** Buffer the host name config data to be saved on next save operation.
     */
    public static void setHostName(String value)
    {
        pendingValues.put(findKeyByValue(KEY_HOST_NAME), value);
    }

    /**
     ** Buffer the no result URL config data to be saved on next save operation.
     */
    public static void setNoResultUrl(String value)
    {
        pendingValues.put(findKeyByValue(KEY_NO_RESULT_URL), value);
    }

    /**
     ** Buffer the search port config data to be saved on next save operation.
     */
    public static void setSearchPort(int value)
    {
        pendingValues.put(findKeyByValue(KEY_PORT_SEARCH), String.valueOf(value));
    }

    /**
     ** Buffer the temp HTML dir config data to be saved on next save operation.
     */
    public static void setTempHtmlDir(String value)
    {
        pendingValues.put(findKeyByValue(KEY_TEMP_HTML_DIR), value);
    }

    /**
     ** Buffer the temp HTML URL config data to be saved on next save operation.
     */
    public static void setTempHtmlUrl(String value)
    {
        pendingValues.put(findKeyByValue(KEY_TEMP_HTML_URL), value);
    }
}
