/*
 * Writes each trimmed argument as a stop term through the stop-word writer shared from
 * StopWordCommands. It replies 1 for an empty argument list, 16 at the first failed write (terms
 * written earlier stay written) and 0 once every term is written.
 */
package itm.nr.command;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

class AddStopWordsCommand extends StopWordCommands implements Command {

    public AddStopWordsCommand (PrintStream output) {
	super(output, 0);
    }

    public void execute (Request request) {
	this.request = request;
	Vector words = this.request.getArguments();
	try {
	    // Probes only the first element, to detect an empty argument list.
	    words.elementAt(0);
	}
	catch (ArrayIndexOutOfBoundsException e) {
	    printError("1 Syntax Error");
	    return;
	}
	for (int count = 0; count < words.size(); count++) {
	    String thisWord = (String)words.elementAt(count);
	    thisWord = thisWord.trim();
	    try {
		writeStopWord(thisWord);
	    }
	    catch (IOException e) {
		printError("16 Unable to set stop term");
		return;
	    }
	}
	printError("0 OK");
    }

}
