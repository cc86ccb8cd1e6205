/*
 * Routes index commands: the first constructor fills the inherited handlers table with one handler
 * object per command keyword, all sharing this output stream, while a static busy flag shared by
 * every instance is read and written only under the class lock.
 */
package itm.nr.command;

import java.io.PrintStream;
import java.util.Hashtable;

/**
 *
 * Parent class for all index command handlers.
 *
 */
public class IndexCommandHandler extends CrawlerCommandHandler {
    
    protected static final String getAllCommand="GET_ALL";
    private static boolean busy=false;
    
    public IndexCommandHandler(PrintStream output) {
        super(output);
        handlers=new Hashtable();
        
        handlers.put("DELETE_CATALOG",    	new DeleteAlternateServerHandler(output));
        handlers.put("GET_CATALOG",   		new ListIndexesCommand(output));
        handlers.put("SET_CATALOG",   		new AddAlternateServerCommand(output));
        handlers.put("DELETE",   			new SetAlternateServerCommand(output));
        handlers.put("GET",   				new ItemListCommand(output));
        handlers.put("SET",   				new SetAlternateServerCommand2(output));
        handlers.put("GET_DERIVED",     	new CollectAlternateServersHandler(output));
        handlers.put(getAllCommand,     			new CollectAndRelayCommand(output));
    }
    
    // constructor for subclasses that do not need the handler table
    public IndexCommandHandler(PrintStream output, int unused) {
        // Handlers placed in the table, such as SetAlternateServerCommand2, use this constructor;
        // if they used the first one, each would build another table holding new copies of itself
        // and construction would recurse without end.
        super(output);
    }
    
    public boolean accepts(Request req) {
        String sessionId=req.getSessionId();
        // Only a session id exactly equal to GET_ALL is refused; every other id, the empty one
        // included, is accepted.
        if (sessionId.equals(getAllCommand)) {
            return false;
        }
        return true;
    }
    
    // return the busy flag
    protected synchronized static boolean isBusy() {
        return busy;
    }
    
    protected synchronized static void setBusy(boolean pBusy) {
        busy=pBusy;
    }
}
