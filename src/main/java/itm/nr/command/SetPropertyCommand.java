/*
 * Passes a key and value from the request to ServerConfig.setPendingValue and replies 0 OK, 1 when
 * fewer than two arguments arrive, or 6 when the key is not a known property.
 */
package itm.nr.command;

import file.net.util.ItemNotFoundException;
import file.net.util.ServerConfig;

import java.io.PrintStream;
import java.util.Vector;

/**
 * Command handler for the Set Property command.
 *
 */
class SetPropertyCommand extends ConfigCommandSet implements Command {    
    public SetPropertyCommand(PrintStream out){
        super(out, 0);
    }
    
    public void execute(Request request){
        this.request = request;
        
        Vector args = this.request.getArguments();
        String key;
        String value;
        
        // Extract arguments
        try {
            // Arguments beyond the second are ignored.
            key = (String) args.elementAt(0);
            value = (String) args.elementAt(1);
        }
        catch (ArrayIndexOutOfBoundsException e) {
            printError("1 Syntax Error");
            return;
        }

        try {
            // Only an ItemNotFoundException is turned into an error reply; a normal return reports
            // success.
            ServerConfig.setPendingValue(key, value);
        }
        catch (ItemNotFoundException e) {
            printError("6 Unknown property");
            return;
        }
        
        printError("0 OK");
    }
}
