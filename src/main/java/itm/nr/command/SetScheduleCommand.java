package itm.nr.command;

import java.io.PrintStream;
import java.util.Date;
import java.util.Vector;

/**
 * Removes an entry from the scheduler.
 * @see Scheduler
 **/
 class SetScheduleCommand
extends ServerCommandHandler
implements Command {

/**
 * Create a new handler.
 * @param oStream Output stream for printing replies.
 **/
public SetScheduleCommand(PrintStream oStream) {
	super(oStream, 0);
}
/**
 * Executes this request. Retrieve the schedule entry description
 * and remove the entry from the scheduler.
 * @param request Request to execute
 **/
public void execute(Request request) {
  this.request = request;
	Vector params = this.request.getArguments();
	Date startDate;
	int indexLevel;
	String targetName;
	// Retrieve the parameters of this request
	try {
		startDate = DateUtil.parseDate((String)params.elementAt(0));
		indexLevel = Integer.parseInt((String) params.elementAt(1));
		targetName = (String)params.elementAt(2);
	}
	catch (Exception e) {
		printError("1 Syntax Error");
		return;
        }
	String line = this.request.getRawLine();
	String verb = Request.getVersion();
	// the line must match the format
	// (verb) (D T L <set of directories>)
	// ?but verb itself may occur in some of the directories!
	int start = line.indexOf(verb,verb.length());
	if (start < 0) {
		printError("1 Syntax Error");
		return;
	}
	String setTo = line.substring(start);
	Scheduler.removeEntry(startDate,setTo,indexLevel,targetName);
	printError("0 OK");
}
}
