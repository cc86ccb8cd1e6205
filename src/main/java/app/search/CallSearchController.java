/*
 * Runs the search engine in-process, writing results to the PrintStream given to the constructor.
 * Output goes through the inherited result formatter, in the format the current request asks for.
 * Each construction raises a shared static counter, and getPort reports that counter.
 */
package app.search;

import file.net.util.Log;
import file.net.util.ServerConfig;

import java.io.IOException;
import java.io.PrintStream;

/**
 * This class is used when the search engine is called directly from
 * Java rather than through a socket connection.
*/

public class CallSearchController extends AbstractSearch
{
    private static int instanceCount;
    
    static {
        CallSearchController.instanceCount = 0;
    }
    
    public CallSearchController(PrintStream out) {
        super(out);
        ++CallSearchController.instanceCount;
    }
    
    public void writeResult(SearchResult res, boolean isReverse)
    throws IOException
    {
        this.resultFormatter.sendResults(res, this.request.getFormat(), isReverse);
    }
    
    /**
     * Returns how many controllers have been created so far; nothing ever lowers the counter.
     */
    public int getPort() {
        return CallSearchController.instanceCount;
    }
    
    public void logError(Exception e, String m) {
        Log.log("CallSearchController", e, m);
    }
    
    public void logMessage(String m, int level) {
        Log.log("CallSearchController", m, level);
    }
    
    public String getServerId()
    {
        return ServerConfig.getHostName2();
    }
}
