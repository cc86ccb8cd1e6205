package dorlerix;

/**
 * An entry with extra fields used by algorithms.
 */

public class ExtendedEntry extends Entry
{
    /**
     * Indicates if the word has been selected by the algorithm.
     */
    public boolean selected;

    /**
     * Used by algorithms to mark as processed.
     */
    public boolean active;

    /**
     * Whatever score is desired by an algorithm.
     */
    public int score;

    /**
     * Ranking information.
     */
    public int rank;

    public int depth;

    /**
     * The first leaf value of a term found by lookupExact: its frequency in the index.
     */
    public int frequency;

    /**
     * Constructs an entry with all fields cleared.
     */
    public ExtendedEntry()
    {
	// All subclass fields start cleared, matching what reset sets.
	super();
	selected = false;
	active = false;
	score = 0;
	rank = 0;
	depth = 0;
	frequency = 0;
    }
    
    /**
     * Resets all fields.
     */
    public void reset()
    {
	// Clears inherited fields as well, so a reused entry carries no old word or range.
	text = null;
	start = 0;
	end = 0;
	selected = false;
	active = false;
	score = 0;
	rank = 0;
	depth = 0;
	frequency = 0;
    }
}
