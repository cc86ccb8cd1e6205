package itm.nr.command;

import app.catalog.IndexDatabase;
import file.net.util.ItemMissingException;

import java.io.PrintStream;
import java.util.Vector;

/**
 * Returns the state of the index named by the first argument.
 */
class IndexInfoCommand4
    extends IndexCommandSet
    implements Command {

	/**
	 * Creates a new command.
	 * @param aStream Stream used to output the result.
	 * @see IndexCommandSet#IndexCommandSet
	 */
	public IndexInfoCommand4(PrintStream aStream) {
		super(aStream, 0);
	}

	/**
	 * Displays the state of the index.
	 * @param rq Request
	 */
	public void execute(Request rq) {
		request = rq;
		Vector v = request.getArguments();
		String name;
		
		try {
			name = (String) v.elementAt(0);
		} catch (ArrayIndexOutOfBoundsException exc) {
			printError("1 Syntax Error");
			printEnd();
			return;
		}

		IndexDatabase id;
		try {
			String realName = indexInstance.dollarName(name);
			id = indexInstance.getDatabase(realName);
		} catch (Exception e) {
			try {
				id = indexInstance.getDatabase(name);
			} catch (ItemMissingException exc) {
				printError("12 No such NRindex");
				printEnd();
				return;
			}
		}

		printError("0 OK");
		printReply(String.valueOf(id.getState()));
		printEnd();
	}
}
