/*
 * Loads the server configuration, registers command handlers by name in the CommandRegistry
 * instance, and then dispatches admin protocol lines to them. processLine parses a Request,
 * rejects bad syntax, checks access, looks up the handler for the index name and logs the line if
 * that handler allows it. It then either forwards the line to a remote server or runs the handler
 * locally. The relay connection is the only state kept between calls, and it is reused while it
 * still fits the target.
 */
package itm.nr.command;

import file.net.util.Log;
import file.net.util.ServerConfig;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

public class AdminInterface implements ErrorCodes {

    protected PrintStream output;
    protected  ProxyConnection relayConnection;
    protected CommandRegistry commandTable;

    public AdminInterface(PrintStream output) {
        this.output = output;

        String serverFile = "etc"
                +  File.separator + "Server.cfg";
        try {
            ServerConfig.load(serverFile);
        } catch (IOException exc) {
            logError(exc, serverFile);
            Log.toScreen(exc.toString());
            // A missing or unreadable Server.cfg ends the process with status 1, so the
            // constructor never returns without a loaded configuration.
            System.exit(1);
        }
        // Initialize command table

        commandTable = CommandRegistry.getInstance();

        // These keys are what processLine matches against the request's index name through lookup,
        // so a new command group needs an entry here.
        commandTable.put("ALT_SERVER",
                new IndexCommandHandler(this.output));
        commandTable.put("DATABASE",
                new IndexCommandSet(this.output));
        commandTable.put("FILE",
                new MapCommandHandler(this.output));
        commandTable.put("FORMAT",
                new FormatTemplateCommandBase(this.output));
        commandTable.put("FIELDS",
                new ServerCommandBase(this.output));
        commandTable.put("INVERT",
                new StatusCommands(this.output));
        commandTable.put("SEARCH",
                new IndexToggleCommands(this.output));
        commandTable.put("SERVER_PROP",
                new ConfigCommandSet(this.output));
        commandTable.put("SCHEDULE",
                new ServerCommandHandler(this.output));
        commandTable.put("STAT",
                new CrawlerCommandSet(this.output));
        commandTable.put("STOP_TERM",
                new StopWordCommands(this.output));
        commandTable.put("URL",
                new UrlCommand(this.output));
        commandTable.put("USERFIELDS",
                new UserFieldsCommandBase(this.output));


        // crawler handlers
        commandTable.put("INVERT_CRAWLER",
                new CrawlerCommandHandler2(this.output));
        commandTable.put("CRAWLER_GET",
                new CrawlerCommandSet2(this.output));
        commandTable.put("CRAWLER_URL_STOPTERM",
                new CrawlerUrlCommands(this.output));

    }


    /**
     * Parse and execute a single command.
     *
     * @param cmdLine Command line.
     */
    public void processLine(String cmdLine) throws IOException {
        Request rq = new Request(cmdLine);
        if (!rq.isValid()) {
            // Every reply starts with the protocol version; an invalid line gets code 1 and
            // nothing further runs.
            output.println(Request.getVersion() + " " + "1 Syntax Error");
            return;
        }
        String indexArg = rq.getIndexName();
        // A refusing override must write its own reply, because processLine returns here without
        // printing anything.
        if (!checkAccess(rq, indexArg))
            return;

        CrawlerCommandHandler cmd = commandTable.lookup(indexArg, output);
        if (null == cmd) {
            output.println(Request.getVersion() + " " + "2 Not supported");
            return;
        }

        // Only lines the handler allows are logged; AdminCommand, for example, returns false for
        // PING, LOGIN and PASSWORD, so those lines are never logged.
        if (cmd.isAllowed(rq)) {
            logMessage(cmdLine, 0);
        }

        // The lookup above runs first, so a command with no handler is answered with code 2 and is
        // never relayed.
        if (rq.getServerHost().length() > 0) {
            logMessage("Act as proxy for " + rq.getServerHost()
                    + ":" + rq.getServerPort(), 2);

            try {
                //relay this request to another server...
                relayRequest(rq.getServerHost(), rq.getServerPort(),
                        rq.getRewrittenLine());
            } catch (IOException exc) {
                output.println(Request.getVersion() + " " + "41 Unable to establish connection to remote server");
                logError(exc, "Unable to relay request");
            }
            // Returns after a failed relay too, so a request meant for a remote server never falls
            // back to local execution.
            return;
        }
        cmd.execute(rq);
    }

    /**
     * Hook for subclasses; this version grants every request.
     */
    protected boolean checkAccess(Request rq, String indexArg) {
        return true;
    }

    protected void logMessage(String aMessage, int aLevel) {
        Log.log("AdminInterface", aMessage, aLevel);
    }

    private void logError(Exception e, String message) {
        Log.log("AdminInterface", e, message);
    }

    //relay this request to another server...
    //1. look if any relayconnection exist
    //2. check is it alive and goes to this server
    //3. if no usable connection exists, create a new one
    private void relayRequest(String server, int port, String cmdLine)
            throws IOException {
        if (null == relayConnection) {
            relayConnection = new ProxyConnection(server, port, output);
        } else {
            // The stored connection is reused only while alive and aimed at the same host and
            // port, so a request to A:80 followed by one to B:80 closes A's connection before
            // opening B's.
            if (!relayConnection.isAlive() || !relayConnection.isFor(server, port)) {
                relayConnection.close();
                relayConnection = new ProxyConnection(server, port, output);
            }
        }
        relayConnection.sendLine(cmdLine);
    }
}
