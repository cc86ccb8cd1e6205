package app.search;

import java.util.Vector;

/** This synchronizes enqueue() / dequeue() calls before delegating to the Vector methods.
 */
public class SearchQueue extends Vector {

    /**
     * Queue operations use this inner Vector, not the inherited one, so the Vector methods of this
     * object do not see queued items.
     */
    private Vector items;

    public SearchQueue() {
        super();
        items = new Vector();
    }

    public synchronized void enqueue(Object item) {
        items.addElement(item) ;
    }

    // Returns the first Object in the queue, or null if empty.
    public synchronized Object dequeue() {
        // An empty queue throws here, and that is turned into a null return.
        try {
            Object item = items.elementAt(0) ;
            items.removeElementAt(0) ;
            return item ;
        } catch (ArrayIndexOutOfBoundsException xc) {
            return null ;
        }
    }

    public synchronized void removeAt(int location) {
        try {
            // An index out of range is ignored silently.
            items.removeElementAt(location);
        }
        catch (ArrayIndexOutOfBoundsException xc) {
        }
    }

}
