/*
 * Sets the comment of a named index from the second argument, replying 0 OK, 1 for fewer than two
 * arguments, 12 for an unknown index or 53 when the comment cannot be saved.
 */
package itm.nr.command;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import app.catalog.IndexDatabase;
import file.net.util.ItemMissingException;

/**
 * Command handler for the Update Comment command.
 *
 */
class UpdateCommentCommand extends IndexCommandSet implements Command {    
    public UpdateCommentCommand(PrintStream out){
        super(out, 0);
    }
    
    public void execute(Request request) {
        this.request = request;

        IndexDatabase database;        
        Vector args = this.request.getArguments();
        String value1;
        String value2;
        
        // Extract arguments
        try {
            value1 = (String) args.elementAt(0);
            // Arguments after the second are ignored.
            value2 = (String) args.elementAt(1);
        }
        catch (ArrayIndexOutOfBoundsException e) {
            printError("1 Syntax Error");
            return;
        }

        try {
            // The name is first resolved through dollarName; any exception there, or from looking
            // up the resolved name, falls back to the name as given, and only a failure of that
            // lookup gives 12.
            String resolvedName = indexInstance.dollarName(value1);    	// value1 is indexName
            database = indexInstance.getDatabase(resolvedName);
        }
        catch(Exception e) {
            try {
                database = indexInstance.getDatabase(value1);
            }
            catch (ItemMissingException re) {
                printError("12 No such NRindex");
                return;
            }
        }

        try {
            database.setComment(value2);                	
        }
        catch (IOException e) {
            printError("53 Unable to update the NRIndex comment field");
            return;
        }
        
        printError("0 OK");
    }
}
