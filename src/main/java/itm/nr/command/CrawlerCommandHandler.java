package itm.nr.command;

import file.net.util.ItemNotFoundException;
import file.net.util.Tokenizer;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is the parent class for Crawler commands. A request is passed on to
 * the handler registered for the first token of its session id.
 */
public class CrawlerCommandHandler implements ErrorCodes {
  /**
   * Prefix for asynch crawler sessions.
   */
  public static final String asyncPrefix = "ASY";
  /**
   * Prefix for synch crawler sessions.
   */
  public static final String syncPrefix = "SY";

  /**
   * The reference keys for the url stop term requests.
   */
  public static final String urlStopTermTypeKey = "Crawler_Url_StopTerm_Type";
  public static final String urlStopTermListKey = "Crawler_Url_StopTerm_List";
  public static final String urlStopTermSelectedKey = "Crawler_Url_StopTerm_Selected";
  public static final String stopTermSelectedSetKey = "Crawler_StopTerm_Selected_Set";
  public static final String stopTermSelectedOpenKey = "Crawler_StopTerm_Selected_Open";

  /* The following are transient state between commands.
   *
   */
  public static String lastUrl = null;
  public static String indexName = null;
  public static String stopTermName = null;
  public static String dataDirectory = null;
  public static String mapName = null;
  public static String formatName = null;
  public static int currentState = -1;
  public static String monitorName = null;
  public static String indexerName = null;
  public static String lastError = null;
  public static volatile int activeCount = 0;
  public static CrawlerState invertState = new CrawlerState();
  /**
   * True if we have a current listen session.
   */
  public static volatile boolean listening = false;
  public static volatile boolean running = false;
  public static int errorCount = 0;
  public static int pendingCount = 0;
  public static String ayDirectory = null;
  public static String ayFileName = null;
  /**
   * Despite its name, this is a plain mutable public static, not a constant.
   */
  public static String emptyString = "";
  public static int monitorCount = 0;
  public static int statusCode;
  protected Request request;
  protected Hashtable handlers;
  private PrintStream output;

  /**
   * Constructs an instance of this class.
   * @param output The stream to write output to.
   */
  public CrawlerCommandHandler(PrintStream output) {
    this.output = output;
  }

  /**
   * Sets the output PrintStream for this command.
   * This allows us to add the output between when the command
   * is instantiated and when it is called.
   * @param output The output stream.
   */
  public void setOutput( PrintStream output ) {
    this.output = output;
  }

  /**
   * Executes the command by passing it on to the handler for its session token.
   */
  public void execute(Request request) {
    this.request = request;
    // A null or empty session id gives an empty vector, which is answered with a syntax error.
    Vector tokens = splitTokens( this.request.getSessionId());
    if (tokens.isEmpty()) {
      printError(ResponseCodes.syntaxErrorResponse);
      return;
    }
    String sessionToken = (String) tokens.elementAt(0);
    Command handler = (Command) handlers.get(sessionToken);
    if (null == handler) {
      printError(ResponseCodes.syntaxErrorResponse);
      return;
    }
    ((CrawlerCommandHandler) handler).setOutput( output );
    handler.execute(this.request);
  }

  /**
   * Splits the input session id into constituent tokens.
   * Session Ids for crawler are formated like
   * SY|SubSessionId
   * or
   * ASY|SubSessionId|SessionID|IpAddr|Port
   * @param id The session id.
   * @return A vector of output tokens.
   */
  public Vector splitTokens(String id) {
    Vector response = new Vector();
    String filler = "";
    if (id != null) {
      // Empty fields vanish because StringTokenizer drops them, so "ASY||x" yields two tokens, not
      // three.
      StringTokenizer st = new StringTokenizer(id, "|");
      while (st.hasMoreTokens()) {
        String token = st.nextToken();
        response.addElement(token);
      }
    }
    return response;
  }

  /**
   * Reads the ay entries file and returns its contents for the
   * listen reply to the crawler. Returns an empty string if no
   * directory is set.
   * @return The contents of the file.
   */
  public String readAyEntries() {
    String response = "";
    if (null == ayDirectory) {
      return response;
    }
    FileInputStream fis = null;
    try {
      // If the open fails, fis stays null and the stream built from it fails on its first read,
      // which ends the loop with an empty result.
      fis = new FileInputStream(ayDirectory + "/" + ayFileName);
    }
    catch (Exception err) {
    }
    DataInputStream dis = new DataInputStream(fis);
    String inLine = null;
    try {
      while (true) {
        try {
          inLine = dis.readLine();
          if (null == inLine) {
            break;
          }
        }
        catch (Exception err) {
          break;
        }
        Vector tokens = Tokenizer.tokenize(inLine);
        // Reading stops at the first line that does not have exactly six tokens or whose value is
        // "null"; later lines are ignored.
        if (null == tokens || tokens.size() != 6) {
          break;
        }
        String key = (String) tokens.elementAt(1);
        String value = (String) tokens.elementAt(5);
        if (value.equals("null")) {
          break;
        }
        value = key + "=" + value;
        // Each entry is put in front, so the file lines a=1 then b=2 give "b=2>a=1>".
        response = value + ">" + response;
      }
    }
    finally {
      if (null != fis) {
        try { fis.close(); } catch (IOException e) {}
      }
    }
    return response;
  }

  /**
   * Builds the file name for the stop terms, using the host name.
   * @param url The http URL whose host names the file.
   * @param prefix The key of the requested file kind.
   * @return The resulting file name.
   */
  public String buildStopTermFileName(String url, String prefix) {
    String httpPrefix = "http://";
    int prefixLength = httpPrefix.length();

    url = url.trim();
    // if the url is not http based, then return null
    if (!url.startsWith(httpPrefix)) {
      return null;
    }
    // now build the file name
    String name = url.substring(prefixLength);
    // keep only the host part
    int anchor = name.indexOf('/');
    if (anchor > 0) {
      name = name.substring(0, anchor);
    }
    // change dots to underscores
    name = name.replace('.', '_');
    if (prefix.equals(urlStopTermListKey)) {
      return ( name + "$" + "." + "lst");
    }
    if (prefix.equals(urlStopTermSelectedKey) ||
        prefix.equals(stopTermSelectedOpenKey) ) {
      return ( name + "$" + "." + "sel");
    }
    if (prefix.equals(urlStopTermTypeKey)) {
      // The type key gives a name ending in a dot with no extension, for example "www_x_com$.".
      return ( name + "$" + ".");
    }
    // Unknown keys and non-http URLs both give null, and callers must allow for it.
    return null;
  }

  public boolean accepts( Request request ) {
    return true;
  }

  public boolean isAllowed( Request request ) {
    return true;
  }

  /**
   * Prints a response code string.
   * @param codeString The response code string.
   */
  protected void printError(String codeString) {
    // Response lines carry the protocol version first, for example the version, a space, then "0
    // OK".
    output.println(Request.getVersion() + " " + codeString);
  }

  /**
   * Prints a reply.
   * @param reply The reply string.
   */
  protected void printReply(String reply) {
    // Reply lines start with the request's index name so the client can tell which index they
    // belong to.
    output.println(request.getIndexName() + " " + reply);
  }

  /**
   * Prints an end line.
   */
  protected void printEnd() {
    output.println("END");
  }

  /**
   * Prints the resume string.
   */
  protected void resumeEvent() {
    printResumeEvent();
  }

  /**
   * Prints the event stop string.
   */
  protected void printStopEvent() {
    output.println("EVENT_STOP");
  }

  /**
   * Prints the event suspend string.
   */
  protected void printSuspendEvent() {
    output.println("EVENT_SUSPEND");
  }

  /**
   * Prints the event resume string.
   */
  protected void printResumeEvent() {
    output.println("EVENT_RESUME");
  }

  /**
   * Prints the event ok string.
   */
  protected void printOkEvent() {
    output.println("EVENT_OK");
  }

  protected void printStop() {
    output.println("STOP");
  }

  protected void flushOutput() {
    output.flush();
  }

  /**
   * Prints the invert monitor status string.
   */
  protected void printInvertMonitor() {
    // The NR-running check comes first, so when both flags are set the crawler is told to end, not
    // to monitor.
    if (invertState.isNrRunning()) {
      output.println("INVERT_CRAWLER NEXT END");
    }
    else if (invertState.isCrawlerRunning()) {
      StringBuffer sb = new StringBuffer();
      sb.append("INVERT_CRAWLER MONITOR ");
      sb.append(indexerName);
      sb.append(" ");
      sb.append(monitorName);
      sb.append("|");
      // The monitor line ends with errors, pending and monitor counts separated by '|'.
      sb.append(errorCount);
      sb.append("|");
      sb.append(pendingCount);
      sb.append("|");
      sb.append(monitorCount);
      output.println(sb.toString());
    }
    else {
      output.println("INVERT_CRAWLER NEXT END");
    }
  }

  protected void listenInvert()
     throws IOException, ItemNotFoundException
  {
    if (invertState.isCrawlerRunning()) {
      String entries = readAyEntries();
      StringBuffer sb = new StringBuffer();
      sb.append("INVERT_CRAWLER LISTEN CRAWLER ");
      sb.append(entries);
      String str = sb.toString();
      output.println(str);
      // Only the crawler branch marks a listen session as active; when neither side is running,
      // nothing is printed.
      listening = true;
    }
    else if (invertState.isNrRunning()) {
      output.println("INVERT_CRAWLER LISTEN NR");
    }
  }

  protected void printInvertNext() {
    output.println("INVERT_CRAWLER NEXT END");
  }

  protected void printInvertNextNext() {
    output.println("INVERT_CRAWLER NEXT NEXT");
  }

  protected void printHandlerError(String type) {
    StringBuffer sb = new StringBuffer();
    sb.append("CRAWLER_HANDLER_ERROR : ");
    sb.append(type);
    String str = sb.toString();
    output.println(str);
  }
  protected void printHandler(int state) {
    StringBuffer sb = new StringBuffer();
    sb.append("CRAWLER_HANDLER ");
    sb.append(state);
    String str = sb.toString();
    output.println(str);
  }

  protected void printUrlStopTermType(String url) {
    StringBuffer sb = new StringBuffer();
    sb.append("Crawler_Url_StopTerm_Type ");
    sb.append(url);
    String str = sb.toString();
    output.println(str);
  }

  /**
   * Prints a line of output.
   * @param message The message to print.
   */
  protected void printLine(String message) {
    output.println(message);
  }

  /**
   * Prints a raw line of output.
   * @param message The message to print.
   */
  protected void printRaw(String message) {
    output.println(message);
  }
}
