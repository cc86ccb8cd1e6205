/*
 * Process-wide table of crawler command handlers keyed by session, created lazily by getInstance.
 * The first handler put for a key wins, and lookup rebinds a found handler's output to the
 * caller's stream.
 */
package itm.nr.command;

import java.io.PrintStream;
import java.util.Hashtable;

public class CommandRegistry extends Hashtable {

    protected static CommandRegistry instance;

    public static CommandRegistry getInstance () {
	if (instance == null)
	    instance = new CommandRegistry();
    return instance;
    }

    // an existing entry is kept and returned instead of being replaced
    public synchronized Object put (Object key, Object value) {
	Object old = get(key);
	if (old != null) {
	    return old;
	}
	return super.put(key, value);
    }

    public synchronized CrawlerCommandHandler lookup (String session, PrintStream conn) {
	CrawlerCommandHandler cmd = (CrawlerCommandHandler) get(session);
	// An unknown session returns null and no stream is touched.
	if (null != cmd)
	    cmd.setOutput(conn);
	return cmd;
    }

    private CommandRegistry () {}
}
