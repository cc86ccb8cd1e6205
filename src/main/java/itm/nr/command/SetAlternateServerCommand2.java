/*
 * Points an index at an alternate server that is already registered. It reads index name, host and
 * port from the arguments and refuses a host and port pair that AlternateCatalog does not already
 * know. It then records the assignment, mapping each failure to a numbered error reply.
 */
package itm.nr.command;

import app.catalog.AlternateCatalog;
import app.catalog.FormatEntry;
import file.net.util.ItemNotFoundException;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/**
 *
 * Assign alternate server to be used as index to a different index
 *
 */
class SetAlternateServerCommand2 extends IndexCommandHandler implements Command {
    
    /** Creates new SetAlternateServerCommand2 */
    public SetAlternateServerCommand2(PrintStream output) {
        super(output, 0);
        
    }
    
    public void execute(Request req) {
        request=req;
        
        // get args
        Vector args=request.getArguments();
        String indexName;
        String server;
        int port;
        
        try {
            indexName=(String)args.elementAt(0);
            server=(String)args.elementAt(1);
            // A missing argument and a non-numeric port give the same syntax error; no range check
            // is made on the port number.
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
        
        FormatEntry entry=new FormatEntry();
        entry.host=server;
        entry.port=port;
        
        // server must already exist
        if (!AlternateCatalog.hasAlternate(server,port)) {
            printError("29 Unknown alternate server");
            return;
        }
        
        // try to set alternate server as index
        try {
            // ItemNotFoundException and IOException both give reply 28, so the client cannot tell
            // which of them occurred.
            AlternateCatalog.setAlternate(indexName,server,port,false);
        }
        catch (ItemNotFoundException e) {
            printError("28 Unable to set alternate server");
            return;
        }
        catch (IOException e) {
            printError("28 Unable to set alternate server");
            return;
        }
        
        printError("0 OK");
    }
    
}
