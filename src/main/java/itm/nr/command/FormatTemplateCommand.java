package itm.nr.command;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Sends the contents of a format template file from the HTML directory to the client.
 */
class FormatTemplateCommand
    extends FormatTemplateCommandBase
    implements Command {

	/**
	 * Creates a new command.
	 * @param aStream Stream used to output the result.
	 * @see FormatTemplateCommandBase#FormatTemplateCommandBase
	 */
	public FormatTemplateCommand(PrintStream aStream) {
		super(aStream, 0);
	}

	/**
	 * Opens an template file in the HTML directory and returns it.
	 * If the file cannot be found, an error is returned.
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
		
		String htmlDir = "HTML";
		
		// Names leading out of the HTML directory are not templates.
		if (name.indexOf("..") >= 0) {
  			printError("17 No such format template");
  			printEnd();
  			return;
		}
		
		File f = new File(htmlDir, name);
		if (!f.exists()) {
  			printError("17 No such format template");
  			printEnd();
  			return;
		}
		
		FileInputStream inp;
		try {
  			inp = new FileInputStream(htmlDir+File.separator+name);
		} catch (IOException exc) {
  			printError("17 No such format template");
  			printEnd();
  			return;
		}
		
		DataInputStream din = new DataInputStream(inp);
		printError("0 OK");
		String zeile;
		while (true) {
  			try {
				zeile = din.readLine();
  			} catch (IOException exc) {
				break;
  			}
  			if (null == zeile)
				break;
  			printReply(zeile);
		}
		
		try {
  			inp.close();
		} catch (IOException exc) {
		}
		
		printEnd();
	}
}
