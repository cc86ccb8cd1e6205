package itm.nr.command;

import java.io.PrintStream;

class InfoCommand
extends AdminCommand
implements Command {

/**
 * Create a new handler for this command.
 * @param oStream Output stream to use for communicating replies.
 **/
public InfoCommand(PrintStream oStream) {
	super(oStream,"");
}

/**
 * Execute the request. Send the version of the server over
 * the output stream. This is useful for verifying the connection
 * of the client program.
 * @param request Request to handle
 **/
public void execute(Request request) {
	this.request = request;
	printError("0 OK");
	printReply(AdminService.getVersion());
	printEnd();
}
}
