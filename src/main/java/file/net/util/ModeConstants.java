/*
 * Holds shared mode strings, single-letter codes and longer labels, which ServerConfig implements
 * while redeclaring identical values.
 */
package file.net.util;

public interface ModeConstants
{
    public static final String MODE_GLOBAL = "G";
    public static final String MODE_ALL = "A";

    public static final String MODE_HTML = "H";
    public static final String MODE_MIXED = "M";
    public static final String MODE_FILE = "F";

    /**
     * Equals the default ServerConfig.getPageOnDemand returns when PAGE_ON_DEMAND is unset.
     */
    public static final String MODE_NONE = "None";

    public static final String MODE_CGI = "CGI";

    public static final String MODE_JAVA_VIEWER_CGI = "Java Viewer & CGI";

    public static final String MODE_JAVA_VIEWER_BYTE_SERVER = "Java Viewer & Byte Server";
}
