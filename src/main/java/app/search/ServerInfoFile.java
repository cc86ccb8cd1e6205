/*
 * Reads a server record line by line from DataInput, in lines like those printStatus writes.
 * SERVER lines set the server until the first FREQ line or END; after that, FREQ lines set the
 * frequency until END. End of input stops reading early. handleRequest names this info after the
 * request's query and passes it to the index search.
 */
package app.search;

import java.io.DataInput;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Reads configuration information for a search server from a file.
*/

public class ServerInfoFile extends ServerInfo
{
    public ServerInfoFile(DataInput in)
    throws IOException
    {
        super(in);
        String nextLine = "";
        while (!nextLine.startsWith("FREQ") && !nextLine.equals("END")) {
            nextLine = in.readLine();
            if (nextLine == null) {
                return;
            }
            if (nextLine.startsWith("SERVER")) {
                this.parseServerName(nextLine);
            }
        }
        while (!nextLine.equals("END")) {
            if (nextLine.startsWith("FREQ")) {
                this.parseFrequency(nextLine);
            }
            nextLine = in.readLine();
            if (nextLine == null) {
                return;
            }
        }
    }
    
    public ServerInfoFile(String name, String url) {
        super(name, url);
    }
    
    protected void clearState()
    {
    }
    
    protected void handleRequest(QueryRequest request, SearchIndex index)
    throws IOException
    {
        this.setName(request.getQuery());
        index.search(request, this);
    }
    
    /**
     * The FREQ line is written only when the frequency is positive.
     */
    public void printStatus(PrintStream out) {
        out.println("SERVER " + this.server);
        if (this.frequency > 0) {
            out.println("FREQ " + this.frequency);
        }
    }
}
