/*
 * Status texts sent after the protocol version in a status line; each begins with its numeric
 * code.
 */
package app.search;

public class ResponseCodes {
   public static final String OK = "0 OK";
   public static final String SYNTAX_ERROR = "1 Syntax Error";
   public static final String NOT_SUPPORTED = "2 Not supported";
   public static final String UNAVAILABLE = "3 Service unavailable";
   public static final String SEARCH_ERROR = "4 Search error";
   public static final String FORMAT_ERROR =
         "5 Result formatting error; Server may be configured incorrectly";
}
