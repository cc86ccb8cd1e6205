/*
 * Keeps a static Vector of open SearchConnection objects and publishes its size to StatusInfo
 * after each register or unregister. connectionCount lets a connection compare itself against the
 * permanent-connection limit.
 */
package app.search;

import file.net.util.StatusInfo;

import java.util.Vector;

/**
 * This class registers and unregisters search connections and keeps track
 * of the number of open connections.
*/

public class SearchConnections {
    private static Vector connections;
    
    static {
        connections = new Vector();
    }
    
    /**
     * Registers a search connection.
     */
    public static void register(final SearchConnection aConnection) {
        connections.addElement(aConnection);
        StatusInfo.setValue("Number of search connections", String.valueOf(connections.size()));
    }
    
    /**
     * Removes only the first equal entry. An unknown connection leaves the list unchanged, but the
     * count is still republished.
     */
    public static synchronized void unregister(final SearchConnection aConnection) {
        for (int i = 0; i < connections.size(); ++i) {
            if (connections.elementAt(i).equals(aConnection)) {
                connections.removeElementAt(i);
                break;
            }
        }
        StatusInfo.setValue("Number of search connections", String.valueOf(connections.size()));
    }
    
    public static int connectionCount() {
        return connections.size();
    }
    
    public static void disconnectAll() {
        SearchConnection sc = null;
        // Iterates over a clone because each shutdown calls unregister, which removes entries from
        // the live list.
        final Vector copy = (Vector)connections.clone();
        for (int i = 0; i < copy.size(); ++i) {
            sc = (SearchConnection)copy.elementAt(i);
            sc.shutdown();
        }
    }
}
