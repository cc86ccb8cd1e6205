package itm.nr.command;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Passes the text following SET_CONTENTS on as new contents.
 */
class SetContentsCommand
 extends FormatTemplateCommandBase
 implements Command {

	/**
	 * Creates a new command.
	 * @param aStream Stream used to output the result.
	 * @see FormatTemplateCommandBase#FormatTemplateCommandBase
	 */
	public SetContentsCommand(PrintStream aStream) {
		super(aStream, 0);
	}

	/**
	 * Takes the text after SET_CONTENTS from the raw request line and sets it as contents.
	 * @param rq Request
	 */
	public void execute(Request rq) {
		request = rq;
		String rawLine = request.getRawLine();
		int where = rawLine.indexOf("SET_CONTENTS");
		String txt;
		
		try {
			txt = rawLine.substring(where + "SET_CONTENTS".length() + 1);
		} catch (StringIndexOutOfBoundsException exc) {
			txt = "";
		}
		
		try {
			FormatTemplateCommandBase.writeLine(txt);
		} catch (IOException exc) {
			printError("19 Unable to set contents");
			return;
		}
		printError("0 OK");
	}
}
