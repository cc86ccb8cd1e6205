/*
 * Asks every active alternate server for the alternate servers it knows and replies with those not
 * already known here. The shared busy flag in IndexCommandHandler lets only one collection run at
 * a time. One AltServerCollector is built per active alternate, and the handler polls them until
 * none is alive. It then merges their results into a table keyed by resolved address and port,
 * drops known servers and this server itself, and prints each remaining entry before END.
 */
package itm.nr.command;

import app.catalog.AltServerCollector;
import app.catalog.AlternateCatalog;
import app.catalog.FormatEntry;
import file.net.util.Log;
import file.net.util.ServerConfig;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Handler that collects the alternate servers known to the active alternate servers.
 */
class CollectAlternateServersHandler extends IndexCommandHandler implements Command {

  public CollectAlternateServersHandler(PrintStream output) {
    super(output, 0);
  }

  public void execute(Request request) {
    this.request = request;

    // OK goes out before the busy check, so a request that finds a collection running still gets
    // OK followed by END with no reply lines.
    printError(ResponseCodes.okResponse);

    // a collection is already in progress: ignore the request

    synchronized (IndexCommandHandler.class) {
      if (IndexCommandHandler.isBusy()) {
        Log.log(toString(), "Still collecting", 2);
        printEnd();
        return;
      }
      IndexCommandHandler.setBusy(true);
    }

    Vector alternates = null;
    try {
      alternates = AlternateCatalog.loadAlternates();
    } catch (Exception e) {
      IndexCommandHandler.setBusy(false);
      printEnd();
      return;
    }

    // Clearing the flag before returning means an empty or unreadable list never leaves it set.
    if (alternates.size() == 0) {
      IndexCommandHandler.setBusy(false);
      printEnd();
      return;
    }

    // set up the collectors

    Vector collectors = new Vector();

    for (int inx = 0; inx < alternates.size(); inx++) {
      FormatEntry alternate = (FormatEntry) alternates.elementAt(inx);
      // Inactive alternates get no collector; each active one gets its own.
      if (!alternate.active) {
        continue;
      }
      try {
        StringBuffer sb = new StringBuffer();
        // The message has the form "<version> <index name> GET_ALL".
        sb.append(Request.getVersion());  // We use our version here
        sb.append(" ");
        sb.append(this.request.getIndexName());
        sb.append(" ");
        sb.append("GET_ALL");
        String message = sb.toString();
        Log.log(toString(), "Sending :" + message + " to " + alternate.toString(), 2);
        AltServerCollector collector = new AltServerCollector(this.request.getIndexName(), alternate, message);
        collectors.addElement(collector);
      } catch (IOException err) {
        Log.log(toString(), err, "Unable to collect");
        // A collector whose constructor throws is logged and skipped, and the others go on.
        continue;
      }
    }

    // wait for the collectors to finish

    Log.log(toString(), "Waiting for collectors (" + collectors.size() + ") to finish", 2);

    boolean alive;
    while (true) {
      try {
        // The loop checks every 500 ms and ignores interrupts; with no collectors it ends after
        // the first sleep.
        Thread.sleep(500);
      } catch (InterruptedException e) {
      }

      alive = false;

      for (int inx = 0; inx < collectors.size(); inx++) {
        AltServerCollector collector = (AltServerCollector) collectors.elementAt(inx);
        if (collector.isAlive()) {
          alive = true;
          break;
        }
      }

      if (!alive) {
        Log.log(toString(), "Alt server collectors finished", 2);
        break;
      }
    }

    // build a list of the results

    Hashtable derivedAltServers = new Hashtable();

    for (int inx = 0; inx < collectors.size(); inx++) {
      AltServerCollector collector = (AltServerCollector) collectors.elementAt(inx);
      Hashtable collectorAlts = collector.getResults();
      if (null == collectorAlts) {
        continue;
      }
      Enumeration altEnum = collectorAlts.elements();
      while (altEnum.hasMoreElements()) {
        FormatEntry alt = (FormatEntry) altEnum.nextElement();
        // Keys use the resolved address plus the port, so a server given by name and by its
        // address collapses to one entry; a later entry with the same key replaces the earlier
        // one.
        String key = resolveHost(alt.host) + ":" + alt.port;
        derivedAltServers.put(key, alt);
      }
    }

    // remove the servers we already know

    for (int inx = 0; inx < alternates.size(); inx++) {
      FormatEntry alternate = (FormatEntry) alternates.elementAt(inx);
      // Known servers are keyed the same way, so a match removes them whatever form their host
      // had.
      String key = resolveHost(alternate.host) + ":" + alternate.port;
      if (null != derivedAltServers.remove(key)) {
        Log.log(toString(), "Removed " + key + " from derived list", 2);
      }
    }

    // remove ourself if we are there

    try {
      // This server is matched by its local address and search port.
      String myServer = InetAddress.getLocalHost().getHostAddress() + ":" + ServerConfig.getSearchPort();
      if (null != derivedAltServers.remove(myServer)) {
        Log.log(toString(), "Removed my IP address " + myServer + " from derived list", 2);
      }
    } catch (UnknownHostException err) {
      // local address unknown: nothing to remove
    }

    // send the result

    Enumeration altEnum = derivedAltServers.elements();
    while (altEnum.hasMoreElements()) {
      FormatEntry alt = (FormatEntry) altEnum.nextElement();
      printReply(alt.toString());
    }

    printEnd();

    // An exception thrown after setBusy(true) would leave the flag set.
    IndexCommandHandler.setBusy(false);
  }

  private String resolveHost(String host) {
    String ipAddress;
    try {
      // A host that cannot be resolved is kept as given, so its key uses the raw name.
      InetAddress addr = InetAddress.getByName(host);
      ipAddress = addr.getHostAddress();
      return ipAddress;
    } catch (UnknownHostException err) {
      return host;
    }
  }
}
