package itm.nr.command;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Closes the crawler stop term file written by NEW_CRAWLER and SET_CRAWLER.
 */
class SaveUrlFileCommand extends UrlCommand implements Command {
    public SaveUrlFileCommand(PrintStream out){
        super(out, 0);
    }

    public void execute(Request request){
        this.request = request;

        try {
            UrlCommand.closeOutput();
        }
        catch (IOException e) {
            printError("38 Unable to save URL file");
            return;
        }

        printError("0 OK");
    }
}
