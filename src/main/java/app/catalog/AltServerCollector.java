package app.catalog;

import file.net.util.AbstractSocketClient;
import file.net.util.DelayedTask;
import file.net.util.Log;
import file.net.util.ThreadPriorities;
import file.net.util.TimeoutHandler;
import file.net.util.Tokenizer;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
*	This class is responsible for connecting to a given server
*	and creating a collection of FormatEntry objects.
*	<br>
*/
public class AltServerCollector extends AbstractSocketClient implements TimeoutHandler {

    private String keyword;	// base command expected
    
    private FormatEntry config;

    private volatile boolean timedOut = false;	// interupt indicator

    private Hashtable results = null;	// table of results

    /**
    *	Creates a socket connection to the given server. Requested formats
    *	are specified by the given request string. A timeout is specified
    *	by the given FormatEntry object.
    *	<br>
    *	@param key a String that is expected as the first token of each
    *		entry line sent by the server
    *	@param source a FormatEntry object that contains the context for
    *		this connection
    *	@param request a String that will consist of the request to the
    *		given server.
    */
    public AltServerCollector(String key, FormatEntry source, String request) throws IOException {

        // The connection is made with the entry's start and end values and timer priority; the
        // port field of the entry is not passed here.
        super(source.host, source.start, source.end, ThreadPriorities.timerPriority);

        keyword = key;

        config = source;

        // The socket read timeout is turned off, so only the DelayedTask started in run() can end
        // a stalled read.
        setTimeoutSeconds( 0 );

        // The request goes out before start(), so the reading thread never runs ahead of the
        // request.
        output.println(request);

        setPriority(ThreadPriorities.timerPriority);
        start();
    }

    /**
    *	Close stream used for comunication with the server.
    */
    protected synchronized void closeStreams() {
    	// A null output means the streams were never opened or were already closed, so repeat
    	// calls from onTimeout, run and finalize log nothing twice.
    	if (output != null) {
        	super.closeStreams();
        	logEvent("Connection closed", 0);
    	}
    }

    /**
    *	Close stream used for comunication with the server. This method
    *	is the finalizer method , it is called by the garbage collector.
    */
    public void finalize() {
    	closeStreams();
    }

    /**
    *	Accessor for the hash table of FormatEntry objects return
    *	from the given server.
    */
    public synchronized Hashtable getResults() {
    	return results;
    }

    private void logEvent(String message, int level) {
    	Log.log(new StringBuffer ("AltServerCollector:").append(socket.getPort()).toString(), message, level);
    }

    /**
    *	Collects the server entries from the data stream. Reads each
    *	line of the response and creates a FormatEntry object based on
    *	its content. Only if the lines first token matches the
    *	keyword value will the collection take place. The fields of
    *	the FormatEntry objects are as follows with the respective index
    *	values:
    *	<ul>
    *	<li>[1] host - the host name or text based IP address
    *	<li>[2] port - port number of the request socket
    *	<li>[3] start - port number to start with
    *	<li>[4] end - port number to end with
    *	<li>[5] timeout
    *	</ul>
    */
    public void run() {

        Thread timeoutChecker = null;
        // A timeout of zero or less starts no watchdog, and the read loop then waits until the
        // server closes or sends END.
        if (config.timeout > 0) {
          timeoutChecker = new DelayedTask(this, config.timeout, ThreadPriorities.serverPriority);
        }

        Hashtable table = new Hashtable();

        // collect alternate servers from the host
        while(true) {
            // give scheduler chance
            Thread.yield();

            // read next line
            String inline = null;
            try {
                inline = input.readLine();
            } catch (IOException exc) {
            	break;
            }
            // An empty line, the literal text "null", end of stream or a read error each end
            // collection just like END.
            if ((inline == null) ||
                (inline.length() == 0) ||
                (inline.equals("null"))) {
                break;
            }
            logEvent(inline, 2);

            // tokenize the command and args
            Vector inputTokens = Tokenizer.tokenize(inline);
            if ( inputTokens.size() == 0 ) {
            	continue;
            }
            String entryString = (String) inputTokens.elementAt(0);

            if (entryString.equals("END")) {
            	break;
            } else if ( entryString.equals(keyword) ) {
                // parse the entry fields
                String host;
                int port, start, end, timeout;
                // A line with fewer than six tokens or a non numeric field is skipped silently;
                // the entry is always stored as active.
                try {
                    host = (String) inputTokens.elementAt(1);
                    port = Integer.parseInt((String) inputTokens.elementAt(2));
                    start = Integer.parseInt((String) inputTokens.elementAt(3));
                    end = Integer.parseInt((String) inputTokens.elementAt(4));
                    timeout = Integer.parseInt((String) inputTokens.elementAt(5));
                    FormatEntry entry = new FormatEntry(host, port, start, end, timeout, true);
                    // Entries are keyed by "host:port"; for example, "h1 8000 9000 9010 30" is
                    // stored under "h1:8000", and a later line with the same pair replaces it.
                    table.put(new StringBuffer(String.valueOf(host)).append(":").append(port).toString(), entry);
                } catch (Exception exc) {
                }
            }

        }

        // Results stay null until the loop ends, so a null from getResults means collection is
        // still running.
        synchronized (this) {
            results = table;
        }

        // After a timeout onTimeout has already closed the streams; the watchdog is stopped only
        // when the loop ended on its own.
        if(!timedOut) {
            if (timeoutChecker != null) {
              timeoutChecker.stop();
              timeoutChecker = null;
            }
            closeStreams();
        }
    }

    /**
    *	Timeout handler for this controller. Sets the indication for
    *	timeout, and performs cleanup after time out.
    */
    public void onTimeout() {
    	// The flag is set before closing, so the blocked readLine fails and run() skips a second
    	// cleanup.
    	timedOut = true;
    	logEvent("Timeout", 2);
    	closeStreams();
    }
}
