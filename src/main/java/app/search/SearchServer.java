package app.search;

import app.catalog.DatabaseCatalog2;
import file.net.util.ConnectionListener;
import file.net.util.Log;
import file.net.util.SocketHandler;
import file.net.util.StatusInfo;
import file.net.util.ThreadPriorities;

import java.io.IOException;
import java.net.Socket;

/**
 * Description:
 * This class starts a thread that listens for incoming connection requests on the "Search service" TCP port.  The connections are handed
 * off to the SearchConnection class to be run.
 *
 *
 * @see ConnectionListener
 * @see SocketHandler
 *
 *
 */
public class SearchServer implements SocketHandler {

//////////////////
// CONSTRUCTION //
/////////////////

    //This SearchServer object allows remote clients to connect to this server and make search requests.
    //When a client connects to this server's Search service port, the handle() method of this
    //object passes the open socket to a new SearchConnection object to process the connection.

    public SearchServer( int port ) throws IOException {

        // Initialise the search connection count.
        StatusInfo.setValue( "Number of search connections", "0" );

        //Disconnect any connections left over from a previous run of the application.
        SearchConnections.disconnectAll();

        // Loading the catalog selects the default database and makes searching active.
        DatabaseCatalog2.getInstance();

        //Start listening for connections.  What the server does when it gets a connection is defined in the method handle().
        new ConnectionListener( port, this, ThreadPriorities.mergePriority );

    }

////////////////////////
// GET/SET MEMBER VARS //
////////////////////////

    private static String getServiceName() {
        return "SearchService" ;
    }

//////////////
// HANDLING //
//////////////

    // Called from ConnectionListener after a connection on the given port has been established and a new socket created.

    public void handle( int owner, Socket socket ) {
        try {
            // Each socket gets its own SearchConnection. The current active state is read at
            // accept time and passed in.
            new SearchConnection( socket, SearchState.getInstance().isActive() ); // builds a connection passing in listener port/socket combo
        } catch( IOException xc ) {
            // A connection that fails to start is logged and its socket closed, so the listener
            // keeps accepting others.
            Log.log( this.toString() , xc,  "" );
            try { socket.close(); } catch( IOException ignored ) { }
        }
    }

}
