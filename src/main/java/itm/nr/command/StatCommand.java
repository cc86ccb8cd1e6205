package itm.nr.command;

import app.search.SessionRegistry;
import file.net.util.StatusInfo;

import java.io.PrintStream;
import java.util.Enumeration;

/**
 * Reports the status values and the memory usage.
 * @see StatusInfo
 */
class StatCommand
    extends CrawlerCommandSet
    implements Command {

	/**
	 * Creates a new STAT command.
	 * @param aStream Stream used to output the result.
	 * @see CrawlerCommandSet#CrawlerCommandSet
	 */
	public StatCommand(PrintStream aStream) {
		super(aStream, 0);
	}

	/**
	 * Records the average searcher wait and replies all status values
	 * and the memory figures to the client.
	 * @param rq Request
	 */
	public void execute(Request rq) {
		request = rq;
		int week = SessionRegistry.averageDuration();
		if (week > 0)
			StatusInfo.setValue(
				"Average wait for searcher",
				String.valueOf(week) + " ms");
		printError("0 OK");

		Enumeration pEnum = StatusInfo.getValues().keys();
		while (pEnum.hasMoreElements()) {
			String key = (String) pEnum.nextElement();
			String val = (String) StatusInfo.getValues().get(key);
			printReply("\"" + key + "\" \"" + val + "\""); // print reply to client
		}

		printReply("\"Total memory\" \"" + Runtime.getRuntime().totalMemory()
					+ "\"");
		printReply("\"Free memory\" \"" + Runtime.getRuntime().freeMemory()
					+ "\"");
		printEnd();
	}
}
