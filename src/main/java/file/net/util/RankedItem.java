/*
 * Mutable item with a name, a label and an int level. Levels above 1 count as high priority and
 * levels below 3 as low, so level 2 is both.
 */
package file.net.util;

public class RankedItem
{
	
	private String name;
	private String label;
	private int level;

	public RankedItem ( String p_name, String p_label, int p_level )
	{
		name = p_name;
		label = p_label;
		level = p_level;

	}

	public boolean isPriorityHigh ()
	{
		return level > 1;
	}

	public boolean isPriorityLow ()
	{
		return level < 3;
	}

	public int getLevel ()
	{
		return level;
	}

	public String getName ()
	{
		return name;
	}

	public String getLabel ()
	{
		return label;
	}

	public void setLevel ( int p_level )
	{
		level = p_level;
	}

	public void setName ( String p_name ) 
	{
		name = p_name;
	}

	public void setLabel ( String p_label )
	{
		label = p_label;
	}

}
