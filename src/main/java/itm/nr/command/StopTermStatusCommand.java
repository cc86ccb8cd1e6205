/*
 * Reports which stop-term files exist for a named index. It resolves the index directory, builds a
 * base name from the requested type, and checks for that name with lst and with sel appended. The
 * reply always opens with 0 OK, and the later error or type line is followed by printEnd.
 */
package itm.nr.command;

import java.io.File;
import java.io.PrintStream;
import java.util.Vector;

import app.catalog.DatabaseCatalog2;
import app.catalog.IndexDatabase;
import file.net.util.ItemMissingException;

/**
 * Command handler for the Stop Term Status command.
 *
 */
class StopTermStatusCommand extends CrawlerUrlCommands implements Command {
    
    public StopTermStatusCommand(PrintStream out){
        super(out, 0);
    }
    
    private final static String CRAWLER_URL_STOPTERM = "Crawler_Url_StopTerm_Type";
    
    public void execute(Request request){
        String value1 = null;
        String value2 = null;
        String tmpStr = null;
        int n = 0;
        this.request = request;
        
        // Sent before the arguments are checked, so the errors below come after OK through
        // printHandlerError.
        printError("0 OK");
        Vector args = this.request.getArguments();
        
        // Extract arguments
        try {
            value1 = (String) args.elementAt(0);      	// value1 is indexName
            value2 = (String) args.elementAt(1);    	// value2 is StopTermType
        }
        catch (ArrayIndexOutOfBoundsException e) {
            printHandlerError("1 Syntax Error");
            printEnd();
            return;
        }

        IndexDatabase database;
        try {
            // A null first element is also treated as a syntax error.
            if (null == value1) {
                printHandlerError("1 Syntax Error");
                printEnd();
                return;
            }
            database = DatabaseCatalog2.getInstance().getDatabase(value1);
        }
        catch (ItemMissingException e) {
            printHandlerError("12 No such NRindex");
            printEnd();
            return;
        }
        String dir = database.getDirectory();

        // Construct the file names and check which stop term files exist
        String fileStopTerm = buildStopTermFileName(value2, CRAWLER_URL_STOPTERM);
        // The suffixes are appended directly, with no separator added here.
        String fileStopTerm_Lst =  dir + File.separator + fileStopTerm + "lst";
        String fileStopTerm_Sel =  dir + File.separator + fileStopTerm + "sel";
        
        File filetest_lst = new File(fileStopTerm_Lst);
        File filetest_sel = new File(fileStopTerm_Sel);
        
        // Both files give THREE, only the lst file gives TWO, and only the sel file or neither
        // gives ONE.
        if (filetest_lst.exists() && filetest_sel.exists()) {
            printUrlStopTermType("THREE");
            printEnd();
        } else if (filetest_sel.exists() && !filetest_lst.exists()) {
            printUrlStopTermType("ONE");
            printEnd();
        } else if (!filetest_sel.exists() && filetest_lst.exists()) {
            printUrlStopTermType("TWO");
            printEnd();
        } else if (!filetest_sel.exists() && !filetest_lst.exists()) {
            printUrlStopTermType("ONE");
            printEnd();
        }
    }
}
