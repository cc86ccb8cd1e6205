/*
 * Routes crawler commands by name to command objects built once in the one-argument constructor:
 * CRAWLER_LISTEN, CRAWLER_MONITOR, CRAWLER_NEXT and CRAWLER_STOP each map to their own instance in
 * handlers.
 */
package itm.nr.command;

import java.io.PrintStream;
import java.util.Hashtable;

/**
 * Command handler set for the crawler listen, monitor, next and stop commands.
 */


public class CrawlerCommandHandler2 extends CrawlerCommandHandler {

    
    
    public final static String LISTEN = "CRAWLER_LISTEN";
    public final static String MONITOR = "CRAWLER_MONITOR";
    public final static String NEXT = "CRAWLER_NEXT";
    public final static String STOP = "CRAWLER_STOP";
    public final static String GET = "CRAWLER_GET";
    public final static String SET = "CRAWLER_SET";


    public CrawlerCommandHandler2(PrintStream out) {
        super(out);

        handlers = new Hashtable();

        
        handlers.put(LISTEN, new CrawlerListenCommand(out));
        
        handlers.put(MONITOR, new CheckStateCommand(out));
        handlers.put(NEXT, new WaitForIndexCommand(out));
        handlers.put(STOP, new StartInvertCrawlerHandler(out));
    }
    

    /**
     * Leaves handlers unset and ignores i; command subclasses such as CrawlerListenCommand call
     * this form, since the one-argument form would construct them again without end.
     */
    public CrawlerCommandHandler2(PrintStream out, int i) {
        super(out);

    }
    
    
    public void sleep(int millis) {

        try {
            Thread.sleep(millis);
        }
        catch(InterruptedException e) {}

    }
}
