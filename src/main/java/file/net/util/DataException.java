/*
 * Plain checked exception with an optional message and no added state.
 */
package file.net.util;

public class DataException extends Exception
{
	public DataException()
	{
		super();
	}

	public DataException(String s)
	{
		super(s);
	}
}
