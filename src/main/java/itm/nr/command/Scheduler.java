/*
 * Keeps a date-ordered list of recurring schedule entries, stored in a text file whose path
 * loadSchedule sets. loadSchedule parses each line as date, frequency code, URL and label, inserts
 * the entries through addEntry, then runs every overdue one. runNextDue pops the earliest entry
 * once its date has passed and re-inserts it at its next occurrence, so callers poll it
 * repeatedly. Changes are written back by saveSchedule, which rewrites the whole file and relies
 * on loadSchedule having set the file name first.
 */
package itm.nr.command;

import file.net.util.Log;
import file.net.util.Tokenizer;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;
import java.util.Vector;

public class Scheduler implements CommandCodes {

    /**
     * addEntry's ordered insertion keeps this list sorted, so index 0 holds the next entry due.
     */
    private static Vector entries = new Vector();
    private static String scheduleFile;

    public static void loadSchedule (String fileName) throws IOException {
	scheduleFile = fileName;
	DataInputStream input = new DataInputStream(new FileInputStream(scheduleFile));
	Vector lines = new Vector();
	try {
	    while (true) {
		String line = input.readLine();
		if (null == line)
		    break;
		lines.addElement(line);
	    }
	}
	finally {
	    input.close();
	}
	// All lines are read and the file is closed before parsing, because addEntry rewrites this
	// same file through saveSchedule.
	for (int index = 0; index < lines.size(); index++) {
	    String line = (String)lines.elementAt(index);
	    Vector tokens = Tokenizer.tokenize(line);
	    // Tokens from index 3 onward are rejoined with single spaces as the label. A line with
	    // fewer than four tokens throws ArrayIndexOutOfBoundsException out of loadSchedule.
	    String label = (String)tokens.elementAt(3);
	    for (int count = 4; count < tokens.size(); count++) {
		label += " " + tokens.elementAt(count);
	    }
	    addEntry(DateUtil.parseDate((String)tokens.elementAt(0)), label, new Integer((String)tokens.elementAt(1)), (String)tokens.elementAt(2));
	}
	// catch up on scheduled tasks
	while (null != runNextDue()) {}
    }

    public static synchronized void addEntry (Date when, String message, int freq, String url) {
				// If weekday schedule and on weekend, delay until Monday
	Date adj = when;
	// Code 3 means weekdays, and getDay returns 0 for Sunday and 6 for Saturday. A Sunday start
	// moves one day and a Saturday start two, both landing on Monday. The Date is copied so the
	// caller's object stays unchanged.
	if ((3 == freq) && ((when.getDay() == 0) || (when.getDay() == 6))) {
	    adj = new Date(when.getTime());
	    if (when.getDay() == 0)
		adj.setDate(adj.getDate() + 1);
	    else
		adj.setDate(adj.getDate() + 2);
	}
	ScheduleEntry entry = new ScheduleEntry(adj, message, freq, url);
	int position;
	// The new entry goes before the first existing entry for which isBefore is true, and is
	// appended if there is none.
	for (position = 0; position < entries.size(); position++) {
	    if (entry.isBefore((ScheduleEntry)entries.elementAt(position))) {
		break;
	    }
	}
	entries.insertElementAt(entry, position);
	saveSchedule();
    }

    public static synchronized void removeEntry (Date when, String message, int freq, String url) {
	ScheduleEntry entry = new ScheduleEntry(when, message, freq, url);
	for (int count = 0; count < entries.size(); count++) {
	    if (((ScheduleEntry)entries.elementAt(count)).equals(entry)) {
		entries.removeElementAt(count);
		saveSchedule();
		break;
	    }
	}
    }

    public static synchronized void removeEntriesFor (String url) {
	// Decrementing count after a removal re-examines the index that the following element has just
	// shifted into.
	for (int count = 0; count < entries.size(); count++) {
	    if (((ScheduleEntry)entries.elementAt(count)).url.equals(url)) {
		entries.removeElementAt(count);
		count--;
	    }
	}
	saveSchedule();
    }

    /**
     * When the earliest entry is due it is returned, otherwise the result is null. An empty list
     * makes elementAt(0) throw, which is caught and also yields null.
     */
    public static synchronized ScheduleEntry runNextDue () {
	try {
	    ScheduleEntry next = (ScheduleEntry)entries.elementAt(0);
	    Date now = new Date();
	    if (now.before(next.date)) {
		return null;
	    }
	    entries.removeElementAt(0);
	    Date newDate = new Date(next.date.getTime());
	    switch (next.priority) {
		case 1: // hourly
		    int day = newDate.getDate();
		    newDate.setHours(newDate.getHours() + 1);
		    // If adding an hour lands on midnight while the day of month is unchanged, the day is
		    // advanced by hand.
		    if (0 == newDate.getHours() && newDate.getDate() == day) {
			newDate.setDate(day + 1);
		    }
		    Log.log("Schedule", newDate.toString(), 2);
		    break;
		case 2: // daily
		    newDate.setDate(newDate.getDate() + 1);
		    break;
		case 3: // weekdays
		    // Friday moves 3 days and Saturday 2 to reach Monday, while any other day, Sunday
		    // included, moves 1. For example, a Friday 09:00 run reschedules to Monday 09:00.
		    int offset = 0;
		    switch (newDate.getDay()) {
			default:
			    offset = 1;
			    break;
			case 5: // Friday
			    offset = 3;
			    break;
			case 6: // Saturday
			    offset = 2;
			    break;
		    }
		    newDate.setDate(newDate.getDate() + offset);
		    break;
		case 4: // weekly
		    newDate.setDate(newDate.getDate() + 7);
		    break;
		case 5: // monthly
		    // Date normalizes overflow: month 11 plus one becomes January of the following year.
		    newDate.setMonth(newDate.getMonth() + 1);
		    break;
		case 6: // annually
		    newDate.setYear(newDate.getYear() + 1);
		    break;
		// An unknown frequency code runs once; the entry is dropped and not rescheduled.
		default: 
		    saveSchedule();
		    return next;
	    }

	    // Re-inserting through addEntry sorts the next occurrence into place.
	    addEntry(newDate, next.label, next.priority, next.url);
	    saveSchedule();
	    return next;
	}
	catch (ArrayIndexOutOfBoundsException e) {
	}
	return null;
    }

    /**
     * Returns the live list itself, so callers see later changes.
     */
    public static synchronized Vector getEntries () {
	return entries;
    }

    /**
     * Writes one line per entry in the layout loadSchedule parses: date, priority, quoted URL,
     * label. A null URL omits the URL field. An IOException is logged, not thrown.
     */
    private static void saveSchedule () {
	try {
	    PrintStream output = new PrintStream(new FileOutputStream(scheduleFile));
	    for (int index = 0; index < entries.size(); index++) {
		ScheduleEntry entry = (ScheduleEntry)entries.elementAt(index);
		if (null != entry.url)
		    output.println(DateUtil.formatDate(entry.date) + " " + entry.priority + " \"" + entry.url + "\" " + entry.label);
		else
		    output.println(DateUtil.formatDate(entry.date) + " " + entry.priority + " " + entry.label);
	    }
	    output.close();
	}
	catch (IOException e) {
	    Log.log(logTag(), e, "while saving");
	}
    }

    private static String logTag () {
	return "Schedule";
    }

}
