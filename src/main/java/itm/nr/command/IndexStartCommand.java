package itm.nr.command;

import java.io.PrintStream;
import java.util.Vector;

import app.catalog.DatabaseCatalog2;
import app.catalog.IndexDatabase;
import file.net.util.ItemMissingException;

/**
 * Command handler for the Start Indexing command.
 *
 */
class IndexStartCommand extends StatusCommands implements Command {
    
    public IndexStartCommand(PrintStream out) {
        // The 0 argument picks the constructor that does not register sub-handlers.
        super(out, 0);
    }
    
    public void execute(Request request) {
        this.request = request;
        boolean bFullInvert = false;
        boolean crawlFlag = false;

        Vector args = this.request.getArguments();
        IndexDatabase database;
        String indexName;
        
        // Extract arguments
        try {
            // first argument is T or F (F = incremental inversion)

            if (((String) args.elementAt(0)).equals("T")){
                bFullInvert = true;
            }
            
            // The directory path must be present, else it is a syntax error, but its value is
            // never used.
            String dirPath = (String) args.elementAt(1);
            
            indexName = (String) args.elementAt(2);
            
            
            // set default flag false - no crawler participation
            // set variable to true if crawler is to be involved
            if (args.size() > 3) {
                if (((String)args.elementAt(3)).equals("T")){
                    crawlFlag = true;
                }
            }
        }catch (ArrayIndexOutOfBoundsException e) {
            printError("1 Syntax Error");
            return;
        }
        
        try {
            database = DatabaseCatalog2.getInstance().getDatabase(indexName);
        }
        catch (ItemMissingException e) {
            printError("12 No such NRindex");
            return;
        }

        // Only one inversion thread may run at a time
        if ((null != handler) && (handler.isAlive())) {
            printError("5 Indexing in progress");
            return;
        }
        // OK is printed only after the thread has been created.
        handler = new FullInversionThread(database, bFullInvert, crawlFlag);
        printError("0 OK");
    }
}
