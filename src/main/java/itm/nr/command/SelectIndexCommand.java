package itm.nr.command;

import app.catalog.DatabaseCatalog2;
import file.net.util.ItemMissingException;

import java.io.PrintStream;
import java.util.Vector;

/**
 * Opens the index named by the first argument.
 */
class SelectIndexCommand
    extends ServerCommandBase
    implements Command {

	/**
	 * Creates a new command.
	 * @param aStream Stream used to output the result.
	 * @see ServerCommandBase#ServerCommandBase
	 */
	public SelectIndexCommand(PrintStream aStream) {
		super(aStream, 0);
	}

	/**
	 * Opens an index.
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
			return;
		}

		try {
			currentIndex = DatabaseCatalog2.getInstance().getDatabase(name);
		} catch (ItemMissingException exc) {
			printError("12 No such NRindex");
			printEnd();
			return;
		}

		resetState();
		printError("0 OK");
	}
}
