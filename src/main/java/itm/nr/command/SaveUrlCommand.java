/*
 * Commits the pending url file through UrlCommand.commitFile and replies 0 OK, or 38 when that
 * call throws IOException.
 */
package itm.nr.command;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Command handler for the Save URL command.
 *
 */
class SaveUrlCommand extends UrlCommand implements Command {    
    public SaveUrlCommand(PrintStream out){
        super(out, 0);
    }
    
    public void execute(Request request){
        this.request = request;
        
        try {
            UrlCommand.commitFile();
        }
        catch (IOException e) {
            printError("38 Unable to save URL file");
            return;
        }

        printError("0 OK");
    }
}
