/*
 * Builds a FormatEntry from six request arguments and saves it through AlternateCatalog, answering
 * the client with a single status line.
 */
package itm.nr.command;

import app.catalog.AlternateCatalog;
import app.catalog.FormatEntry;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Adds a server to the alternate server catalog, or updates its entry.
 */
class AddAlternateServerCommand extends IndexCommandHandler implements Command {

    public AddAlternateServerCommand(PrintStream output) {
        super(output, 0);
    }

    public void execute(Request req) {
        request=req;

        Vector args=request.getArguments();
        FormatEntry entry;
        // The arguments in order are a name, four integers and a flag. The flag is true only for
        // the exact text T, so t or TRUE give false. Fewer than six arguments or a non-numeric
        // integer answer 1 and save nothing.
        try {
            entry=new FormatEntry((String)args.elementAt(0),
                                  Integer.parseInt((String)args.elementAt(1)),
                                  Integer.parseInt((String)args.elementAt(2)),
                                  Integer.parseInt((String)args.elementAt(3)),
                                  Integer.parseInt((String)args.elementAt(4)),
                                  ((String)args.elementAt(5)).equals("T"));
        }
        catch (ArrayIndexOutOfBoundsException e) {
            printError("1 Syntax Error");
            return;
        }
        catch (NumberFormatException e) {
            printError("1 Syntax Error");
            return;
        }

        try {
            // The false argument goes to saveAlternate as given. An IOException answers 28, and
            // the client then gets no OK.
            AlternateCatalog.saveAlternate(entry,false);
        }
        catch (IOException e) {
            printError("28 Unable to set alternate server");
            return;
        }

        printError("0 OK");
    }
}
