package itm.nr.command;

import app.serve.NRServer;

import java.io.PrintStream;

/**
 * A request handler that shuts the NaturalResolution server down
 * from a remote location.
 * @see Command
 */
 class ShutdownCommand extends AdminCommand
	implements Command
{
	public ShutdownCommand( PrintStream output)
	{
		super( output, "");
	}

	/**
	 * Sends no reply before calling NRServer.shutdown().
	 */
	public void execute( Request request_c)
	{
		this.request = request_c;
		NRServer.shutdown();
	}
}
