/*
 * Looks up the index named by the first argument, then writes one reply line for each FormatEntry
 * that AlternateCatalog holds for it, followed by the end marker.
 */
package itm.nr.command;

import app.catalog.AlternateCatalog;
import app.catalog.DatabaseCatalog2;
import app.catalog.FormatEntry;
import app.catalog.IndexDatabase;
import file.net.util.ItemMissingException;
import file.net.util.ItemNotFoundException;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Lists the alternate servers of an index.
 */
class ItemListCommand extends IndexCommandHandler implements Command {

    public ItemListCommand(PrintStream output) {
        super(output, 0);
    }

    public void execute(Request request) {
        this.request = request;
        IndexDatabase db;
        try {
            // A missing argument answers 1 and an unknown index answers 12. Either one is the only
            // line sent.
            db = DatabaseCatalog2.getInstance().getDatabase((String) request.getArguments().elementAt(0));
        }
        catch (ArrayIndexOutOfBoundsException e) {
            printError("1 Syntax Error");
            return;
        }
        catch (ItemMissingException e) {
            printError("12 No such NRindex");
            return;
        }
        printError("0 OK");
        Vector servers;
        // OK has already been sent by this point. A read error or an index with no alternates
        // therefore both give OK followed directly by the end marker, an empty list.
        try {
            servers = AlternateCatalog.getAlternateServers(db);
        }
        catch (IOException e) {
            printEnd();
            return;
        }
        catch (ItemNotFoundException e) {
            printEnd();
            return;
        }
        // Entries are written in the order the returned Vector holds them, each one as its
        // toString text.
        for (int count = 0; count < servers.size(); count++) {
            printReply(((FormatEntry) servers.elementAt(count)).toString());
        }
        printEnd();
    }
}
