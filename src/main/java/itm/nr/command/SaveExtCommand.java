/*
 * Writes the pending extension buffer to Ext.lst through saveExtFile and replies 0 OK, or 45 when
 * no buffer is open, the buffer is empty or the write fails.
 */
package itm.nr.command;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Command handler for the Save Extensions command.
 *
 */
class SaveExtCommand extends MapCommandHandler implements Command {    
    public SaveExtCommand(PrintStream out){
        super(out, 0);
    }
    
    public void execute(Request request){
        this.request = request;
        
        try {
            MapCommandHandler.saveExtFile();
        }
        catch (IOException e) {
            printError("45 Unable to save extension");
            return;
        }

        printError("0 OK");
    }
}
