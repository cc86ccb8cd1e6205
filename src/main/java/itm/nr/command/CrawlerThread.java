/*
 * Starts a list crawl on its own thread. The constructor stores the crawl settings and replaces
 * the static UrlCommand engine and output stream. startCrawl splits urlSpec into six "|"-separated
 * fields, and run picks a ListCrawlCommand by mode and hands it to a CrawlerThread2 worker. When
 * the spec or mode is rejected, or run throws, endCrawl clears the crawler flag in the engine's
 * invert state. Because engine and out are static, each new CrawlerThread changes them for every
 * instance.
 */
package itm.nr.command;

import file.net.util.EscapingProperties;
import java.io.PrintStream;
import java.util.Vector;

public class CrawlerThread extends Thread{

  public static final String LIST_CRAWL = "LIST_C";
  public static final String LIST_CRAWL_MODE = "LIST_CM";
  /**
   * Static and replaced by every constructor call, so endCrawl and parseFields use the engine of
   * the most recently built thread.
   */
  public static UrlCommand engine = null;
  private String commandName;
  public static PrintStream out = null;
  private String sourceList;
  public int maxDepth;
  public EscapingProperties listener;
  private String urlSpec;
  private String mode;
  private String ownerName;
  private String pattern;
  private String stopList;
  private String extra;
  private String path;
  private int level;
  private CrawlerThread2 worker;
  /**
   * Set to true only by prepare, just before the worker starts.
   */
  public boolean started = false;

  public CrawlerThread(PrintStream ps, String sourceList, int maxDepth, EscapingProperties listener, String urlSpec, String commandName, int level){
    engine = new UrlCommand(ps, maxDepth);
    this.commandName = commandName;
    out = ps;
    this.sourceList = sourceList;
    this.maxDepth = maxDepth;
    this.listener = listener;
    this.urlSpec = urlSpec;
    this.level = level;
    mode = null;
    ownerName = null;
    pattern = null;
    stopList = null;
    extra = null;
    path = null;
    worker = null;
  }

  public String getSourceList(){
    return sourceList;
  }

  public void setSourceList(String sourceList){
    this.sourceList = sourceList;
  }

  public String getMode(){
    return mode;
  }

  public void setMode(String mode){
    this.mode = mode;
  }

  public String getPattern(){
    return pattern;
  }

  public void setPattern(String pattern){
    this.pattern = pattern;
  }

  public String getPath(){
    return path;
  }

  public void setPath(String path){
    this.path = path;
  }

  public String getStopList(){
    return stopList;
  }

  public void setStopList(String stopList){
    this.stopList = stopList;
  }

  public String getExtra(){
    return extra;
  }

  public void setExtra(String extra){
    this.extra = extra;
  }

  public String getCommandName(){
    return commandName;
  }

  /**
   * With the spec "a|b|c|d|e|f", mode becomes a, ownerName b, pattern c, stopList d, extra e and
   * path f. Any other field count returns false and leaves the fields as they were.
   */
  public boolean parseFields(String spec) {
    Vector fields = engine.splitTokens(spec, "|");
    if (6 == fields.size()) {
      this.mode = (String)fields.elementAt(0);
      this.ownerName = (String)fields.elementAt(1);
      this.pattern = (String)fields.elementAt(2);
      this.stopList = (String)fields.elementAt(3);
      this.extra = (String)fields.elementAt(4);
      this.path = (String)fields.elementAt(5);
      return true;
    }
    return false;
  }
 
  /**
   * The thread starts only when the spec parses; otherwise it logs to stdout and ends the crawl.
   */
  public void startCrawl(){
    if (!parseFields(urlSpec))
    {
      System.out.println("Error in NRCPURLExt.java -> urlExpandCrawlerStart()!");
      endCrawl();
      return;
    }
    // a path or pattern that is not a number ends run() with an exception
    setUncaughtExceptionHandler((thread, e) -> { e.printStackTrace(); endCrawl(); });
    start();
  }

  /**
   * Ends a crawl that cannot run: FileListWriter waits as long as the crawler flag is on.
   */
  private void endCrawl(){
    engine.invertState.setCrawlerRunning2(false, CrawlerState.ON);
  }

  /**
   * Publishes this.mode, which parseFields set, as UrlCommand.activeName rather than the mode
   * argument, and marks the engine busy.
   */
  public void prepare(String mode, boolean saveOwner, boolean saveList) {
    UrlCommand.activeName = this.mode;
    UrlCommand.busy = true;
    started = true;
  }

  /**
   * mode was set by parseFields; LIST_CRAWL_MODE adds the pattern to the crawl. Any other mode
   * logs and ends the crawl.
   */
  public void run(){
    // startCrawl calls start only after parseFields succeeded, so mode has been set by the time
    // run executes.
    if (mode.equals(LIST_CRAWL)){
      ListCrawlCommand c = new ListCrawlCommand(out, path);
      worker = new CrawlerThread2(c, this);
      // prepare and monitorCount are set before worker.start, so the shared flags are in place
      // before the worker runs.
      prepare(mode, true, true);
      UrlCommand.monitorCount = this.level;
      worker.start();
    }else if (mode.equals(LIST_CRAWL_MODE)){
      // This mode differs from LIST_CRAWL only in passing the pattern field to the crawl command.
      ListCrawlCommand c = new ListCrawlCommand(out, path, pattern);
      worker = new CrawlerThread2(c, this);
      prepare(LIST_CRAWL, true, true);
      UrlCommand.monitorCount = this.level;
      worker.start();
    }else{
    	System.out.println("Error in NRCPURLExt.java -> run()!");
    	endCrawl();
    	return;
    }
  }
}
