/*
 * Serves one client socket on its own thread. Each line read is parsed as a query request and
 * answered through a SocketSearch wrapped around the socket's output. The constructor either
 * refuses the client, writing a short reply and closing, or registers the connection with
 * SearchConnections and SessionRegistry and starts the thread. The read loop ends on end of
 * stream, an empty line, a shutdown request, a failed search, a CONVERTED_LOCAL scope or too many
 * open connections; closeStreams then unregisters it from both. The volatile state lets shutdown
 * wait for a running search.
 */
package app.search;

import itm.nr.expiry.ExpireOneChecker;
import itm.nr.expiry.ExpireTwoChecker;
import file.net.util.AbstractSocketClient;
import file.net.util.ItemMissingException;
import file.net.util.ServerConfig;
import file.net.util.SubItemNotFoundException;
import file.net.util.ThreadPriorities;

import java.io.IOException;
import java.net.Socket;

/**
 * This class reads search requests from a single client connection
 * and answers them.
*/

public class SearchConnection extends AbstractSocketClient implements SearchMessages, ProtocolConstants
{
    /**
     * Read from the thread calling shutdown, hence volatile; the values are 0 idle, 1 reading and
     * 2 searching, the same as the STATE_ constants.
     */
    private volatile int state;
    private static final int STATE_IDLE = 0;
    private static final int STATE_READING = 1;
    private static final int STATE_SEARCHING = 2;
    private SocketSearch output2;
    private boolean shutdownRequested;
    private QueryRequest currentRequest;
    private AbstractSocketClient parentConnection;
    
    public SearchConnection(Socket incoming, boolean accepted)
    throws IOException {
        super(incoming);
        this.state = 0;
        this.shutdownRequested = false;
        this.output2 = new SocketSearch(this.socket, this.output);
        // An expired client still gets a full reply: status, server line, a URL from
        // getExpireFileUrl and the end marker. The thread is never started.
        if (ExpireOneChecker.isExpired() || ExpireTwoChecker.isExpired()) {
            this.output2.logMessage("Demo version has already expired. ", 2);
            this.output2.sendStatus("0 OK");
            this.output2.sendServer();
            this.output2.sendUrl(0, ServerConfig.getExpireFileUrl(), 0);
            this.output2.sendEnd();
            this.closeStreams();
            return;
        }
        // Only accepted connections are registered and run; any other client gets status 3 and the
        // socket is closed.
        if (accepted) {
            SearchConnections.register(this);
            SessionRegistry.register(this.output2);
            this.setPriority(ThreadPriorities.cachePriority);
            this.start();
        }
        else {
            this.output2.sendStatus("3 Service unavailable");
            this.output2.sendServer();
            this.output2.sendEnd();
            this.closeStreams();
        }
    }
    
    /**
     * Can run more than once, from the end of run, from shutdown and from finalize. When output is
     * null, the stream close and the log line are skipped, but the resource release and both
     * unregister calls still happen.
     */
    protected void closeStreams()
    {
        if (this.output != null) {
            super.closeStreams();
            this.output2.logMessage("Connection closed", 0);
        }
        this.output2.releaseResource();
        SearchConnections.unregister(this);
        SessionRegistry.unregister(this.output2);
    }
    
    public void finalize() {
        this.closeStreams();
    }
    
    public void run()
    {
        while (true) {
            // Marked as reading before the blocking readLine, so shutdown does not wait on an idle
            // client.
            this.state = 1;
            Thread.yield();
            String request = null;
            try {
                request = this.input.readLine();
            }
            catch (IOException i) {
                break;
            }
            // An empty line or the literal text null ends the session, the same as end of stream.
            if (request == null || request.length() == 0 || request.equals("null")) {
                break;
            }
            this.output2.logMessage(request, 2);
            // The flag is checked only after a line has been read, so the pending request is
            // logged but not answered.
            if (this.shutdownRequested) {
                this.output2.logMessage("Shutting down", 2);
                break;
            }
            this.currentRequest = new QueryRequest(request);
            boolean valid = false;
            try {
                valid = this.currentRequest.parseRequest();
            }
            catch (ItemMissingException missingEx) {
                this.output2.sendStatus("7 A database name was specified which is not in the catalog");
                this.output2.sendServer();
                this.output2.sendEnd();
                continue;
            }
            catch (SubItemNotFoundException notFoundEx) {
                this.output2.sendStatus("8 The specified field name was not found in the database: " + notFoundEx.getMessage());
                this.output2.sendServer();
                this.output2.sendEnd();
                continue;
            }
            if (!valid) {
                this.output2.sendStatus("1 Syntax Error");
                this.output2.sendServer();
                this.output2.sendEnd();
            }
            else {
                // LIST and COUNT parse as valid but are refused with status 2; the connection
                // stays open.
                if (this.currentRequest.getAction().equals("LIST") || this.currentRequest.getAction().equals("COUNT")) {
                    this.output2.sendStatus("2 Not supported");
                    this.output2.sendServer();
                    this.output2.sendEnd();
                    continue;
                }
                // Set to searching so that shutdown spins until execute returns.
                this.state = 2;
                boolean ok = false;
                try {
                    ok = this.output2.execute(this.currentRequest);
                }
                catch (SubItemNotFoundException smExc) {
                    this.output2.sendStatus("8 The specified field name was not found in the database: " + smExc.getMessage());
                    this.output2.sendServer();
                    this.output2.sendEnd();
                }
                // A failed search or a CONVERTED_LOCAL scope ends the session after one answer.
                if (!ok || this.currentRequest.getScope().equals("CONVERTED_LOCAL")) {
                    break;
                }
                // When more connections are open than the permanent limit, this one closes after
                // its answer instead of waiting for another request.
                if (SearchConnections.connectionCount() > ServerConfig.getMaxPermConnect()) {
                    break;
                }
                continue;
            }
        }
        this.state = 0;
        this.closeStreams();
    }
    
    /**
     * Called from another thread, as SearchConnections.disconnectAll does. It sets the flag, waits
     * while a search runs on a live thread, then closes the streams itself.
     */
    public void shutdown() {
        this.shutdownRequested = true;
        this.output2.logMessage("Shutdown request", 2);
        while (this.state == 2 && this.isAlive()) {
            Thread.yield();
        }
        this.output2.logMessage("Shutdown request: call cleanUp", 2);
        this.closeStreams();
    }
}
