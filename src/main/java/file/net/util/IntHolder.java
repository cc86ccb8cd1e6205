/*
 * Mutable int box with a public field that stays zero unless given.
 */
package file.net.util;

public class IntHolder
{
	public int value;

	public IntHolder()
	{
	}
	
	public IntHolder(int p_value)
	{
		value = p_value;
	}
}
