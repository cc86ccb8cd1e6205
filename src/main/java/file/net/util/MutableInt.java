/*
 * Mutable int box whose public value starts at zero or the given number.
 */
package file.net.util;

public class MutableInt
{
	public int value;
	
	public MutableInt()
	{
		value = 0;
	}

	public MutableInt(int p_value)
	{
		value = p_value;
	}
	
	public int getValue() 
	{
		return value;
	}
	
}
