package itm.nr.command;

import app.catalog.AltServerCollector;
import app.catalog.AlternateCatalog;
import app.catalog.FormatEntry;
import file.net.util.Log;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Relays the request to all alternate servers and
 * collects the results of this request. The results
 * from the remote servers and the local server (also
 * in the alternate list) are combined.
 */
  class CollectAndRelayCommand
extends IndexCommandHandler
implements Command {

/**
 * Create new handler.
 * @param outputStream Output stream to print replies to.
 **/
public CollectAndRelayCommand(PrintStream outputStream) {
	super(outputStream, 0);
}

/**
 * Executes the request and prints the results using the print stream.
 *
 **/
public void execute(Request request) {
	this.request = request;
	Vector alternates;
	printError("0 OK");
	try {
	     alternates = AlternateCatalog.loadAlternates();
	}
	catch (Exception e) {
		printEnd();
		return;
	}
	// If no alternate servers are defined, then relaying
	// is not performed.
	if (alternates.size() == 0) {
		printEnd();
		return;
	}
	synchronized (IndexCommandHandler.class) {
		if (isBusy()) {
			Log.log(toString(),"Still collecting",2);
			for (int i = 0; i < alternates.size(); ++i) {
				FormatEntry entry = (FormatEntry) alternates.elementAt(i);
				Log.log(toString(),entry.toString(),2);
				if (entry.active) {
					printReply(entry.toString());
				}
			}
			printEnd();
			return;
		}
		setBusy(true);
	}

	// Invoke each alternate server to collect the results
	Vector collectors = new Vector();
	for (int i = 0; i < alternates.size(); ++i) {
		FormatEntry entry = (FormatEntry) alternates.elementAt(i);
		if (entry.active) {
			try {
				Log.log(toString(),"Relaying :"+ this.request.getRawLine() + " to " + entry.toString(),2);
				AltServerCollector collector = new AltServerCollector(this.request.getIndexName(), entry,this.request.getRawLine());
				collectors.addElement(collector);
			}
			catch (IOException e) {
				Log.log(toString(), e, "Unable to collect");
			}
		}
	}
	// Wait every half a second for collectors to finish
	Log.log(toString(),"Waiting for collectors (" + collectors.size() + ") to finish",2);
	while (true) {
		try {
			Thread.sleep(500);
		}
		catch (InterruptedException e) {}
		boolean finished = true;
		for (int i = 0; i < collectors.size(); ++i) {
			AltServerCollector collector = (AltServerCollector) collectors.elementAt(i);
			if (collector.isAlive()) {
				finished = false;
				break;
			}
		}
		if (finished) {
			break;
		}
	}
	Log.log(toString(),"Alt server collectors finished",2);
	// Combine our own results (alternate servers)
	// with those returned by the remote servers.
	Hashtable ourResults = new Hashtable();
	for (int i = 0; i < collectors.size(); ++i) {
		AltServerCollector col = (AltServerCollector) collectors.elementAt(i);
		Hashtable results = col.getResults();
		if (null != results) {
			Enumeration e = results.keys();
			while (e.hasMoreElements()) {
				String s = (String) e.nextElement();
				ourResults.put(s,results.get(s));
			}
		}
	}
	for (int i = 0; i < alternates.size(); ++i) {
		FormatEntry entry = (FormatEntry) alternates.elementAt(i);
		ourResults.put(entry.host + ":" + entry.port,entry);
	}
	// Print the replies (without reply or end codes). The replies are
	// printed by the thread that invoked this method, not the
	// collector threads.
	Enumeration e = ourResults.elements();
	while (e.hasMoreElements()) {
		FormatEntry entry = (FormatEntry) e.nextElement();
		printReply(entry.toString());
	}
	printEnd();
	setBusy(false);
}
}
