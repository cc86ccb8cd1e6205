/*
 * Pairs a term with a position and orders entries by term text first, then by position.
 */
package itm.nr.index;

public class TermEntry {
    public String term;
    public int    position;

    public TermEntry() {
        term = "";
    }

    public TermEntry(TermEntry other) {
        term = other.term;
        position = other.position;
    }

    /**
     * Returns only -1, 0 or 1; equal terms at positions 3 and 7 give -1.
     */
    public int compareTo(TermEntry other) {
        int i = term.compareTo(other.term);
        if (i < 0)
            return -1;
        else if (i > 0)
            return 1;
        else if (position < other.position)
            return -1;
        else if (position > other.position)
            return 1;
        else
            return 0;
    }
}
