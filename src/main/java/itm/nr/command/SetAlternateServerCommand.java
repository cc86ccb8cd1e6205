/*
 * Handles the request that takes an index name, a server and a port and passes them to
 * AlternateCatalog.setAlternate with the flag true. It replies with one numbered status line
 * through printError: 1 for a missing or non-numeric argument, 27 when the catalog call throws,
 * and 0 OK otherwise.
 */
package itm.nr.command;

import app.catalog.AlternateCatalog;
import file.net.util.ItemNotFoundException;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Removes an alternate server from the alternates of an index.
 */
class SetAlternateServerCommand extends IndexCommandHandler implements Command {

    public SetAlternateServerCommand(PrintStream output) {
        super(output, 0);
    }

    public void execute(Request req) {
        request=req;

        Vector args=request.getArguments();
        String indexName;
        String server;
        int port;

        try {
            indexName=(String)args.elementAt(0);
            server=(String)args.elementAt(1);
            // A port such as "80x" throws NumberFormatException and gets the same code 1 as a
            // missing argument, while "-1" parses and is passed on.
            port=Integer.parseInt((String)args.elementAt(2));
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
            AlternateCatalog.setAlternate(indexName,server,port,true);
        }
        catch (ItemNotFoundException e) {
            printError("27 Unable to delete alternate server");
            return;
        }
        catch (IOException e) {
            printError("27 Unable to delete alternate server");
            return;
        }

        printError("0 OK");
    }
}
