package itm.nr.command;

import app.htmlreader.DocumentParser;

import java.io.PrintStream;
import java.util.Enumeration;

/**
 * Returns the names of the registered parser types.
 * @see DocumentParser
 */
class ListFormatsCommand
    extends MapCommandHandler
    implements Command {

	/**
	 * Creates a new command.
	 * @param aStream Stream used to output the result.
	 * @see MapCommandHandler#MapCommandHandler
	 */
	public ListFormatsCommand(PrintStream aStream) {
		super(aStream, 0);
	}

	/**
	 * Read the parser type table and output its keys.
	 * @param rq Request
	 */
	public void execute(Request rq) {
		request = rq;
		printError("0 OK");

		Enumeration e = DocumentParser.getTypeCodes().keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			printReply("\"" + key + "\"");
		}
		printEnd();
	}
}
