package itm.nr.command;

import java.io.PrintStream;

/**
 * Stops the current handler and forgets it.
 */
class InvertResetCommand
    extends StatusCommands
    implements Command {

	/**
	 * Creates a new command.
	 * @param aStream Stream used to output the result.
	 * @see StatusCommands#StatusCommands
	 */
	public InvertResetCommand(PrintStream aStream) {
		super(aStream, 0);
	}

	/**
	 * Stop the handler and set it to null.
	 * @param rq Request
	 */
	public void execute(Request rq) {
		request = rq;
		if (null != handler) {
			handler.stopIndexing();
		}
		handler = null;
		printError("0 OK");
	}
}
