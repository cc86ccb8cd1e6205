package dorlerix;

/**
 * Base entry: a word with its beginning and ending references.
 */

public class Entry
{
    /**
     * Word stored at entry.
     */
    public String text;
    
    /**
     * Beginning reference for the entry.
     */
    public int start;
    
    /**
     * Ending reference for the entry.
     */
    public int end;
    
    /**
     * Constructs an entry with all fields cleared.
     */
    public Entry()
    {
	// Text starts null, so getText returns null until a word is set.
	text = null;
	start = 0;
	end = 0;
    }
    
    public int getStart()
    {
	return start;
    }

    public int getEnd()
    {
	return end;
    }

    public String getText()
    {
	return text;
    }

    public void printEntry()
    {
	// Prints as "text start end" separated by single spaces.
	System.out.println( text + " " +start + " " + end );
    }
}
