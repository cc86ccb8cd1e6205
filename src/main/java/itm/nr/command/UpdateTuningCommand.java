/*
 * Passes four tuning strings for a named index to setSearcherSettings, replying 0 OK, 1 for fewer
 * than five arguments, 12 for an unknown index or 54 when the settings cannot be saved.
 */
package itm.nr.command;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import app.catalog.IndexDatabase;
import file.net.util.ItemMissingException;

/*
 * Command handler for the UpdateTuning command.
 * receives 5 arguments (indexName, StartCompression,
 * PointerCompression, VectorCompression, UseCountingMethod);
 */

class UpdateTuningCommand extends IndexCommandSet implements Command {
    
    public UpdateTuningCommand(PrintStream out) {
        super(out, 0);
    }
    
    public void execute(Request request){
        this.request = request;
        
        IndexDatabase database;        
        Vector args = this.request.getArguments();
        
        String indexName;
        String startCompression;
        String pointerCompression;
        String vectorCompression;
        String useCountingMethod;
        
        // Extract arguments
        try {
            indexName = (String) args.elementAt(0);
            startCompression = (String) args.elementAt(1);
            pointerCompression = (String) args.elementAt(2);
            vectorCompression = (String) args.elementAt(3);
            // All five must be present; a missing one, such as the fifth, gives the syntax error,
            // and extra arguments are ignored.
            useCountingMethod = (String) args.elementAt(4);
        }
        catch (ArrayIndexOutOfBoundsException e) {
            printError("1 Syntax Error");
            return;
        }

        try {
            // Resolution matches UpdateCommentCommand: dollarName first, then the raw name on any
            // exception, so only a failed raw lookup replies 12.
            String resolvedName = indexInstance.dollarName(indexName);
            database = indexInstance.getDatabase(resolvedName);
        }
        catch(Exception e) {
            try {
                database = indexInstance.getDatabase(indexName);
            }
            catch (ItemMissingException re) {
                printError("12 No such NRindex");
                return;
            }
        }

        try {
            // The four values are passed on as strings, without being checked or converted here.
            database.setSearcherSettings(startCompression, pointerCompression, vectorCompression, useCountingMethod);                	
        }
        catch (IOException e) {
            printError("54 Unable to update the NRIndex tuning parameters");
            return;
        }
        
        printError("0 OK");
    }
}
