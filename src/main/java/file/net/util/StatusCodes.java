package file.net.util;

/**
 ** The StatusCodes interface provides status codes for client/server commands.<p>
 **
 */
public interface StatusCodes
{
    /** Command was processed successfully. */
    public static final String STATUS_OK                = "0 OK";

    /** Command had a syntax error. */
    public static final String STATUS_SYNTAX_ERROR      = "1 Syntax Error";

    /** Command was not supported */
    public static final String STATUS_NOT_SUPPORTED     = "2 Not supported";
}
