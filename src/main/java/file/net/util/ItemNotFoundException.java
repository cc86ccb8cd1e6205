/*
 * Checked exception that carries an optional message; SubItemNotFoundException extends it.
 */
package file.net.util;

public class ItemNotFoundException extends Exception
{
	public ItemNotFoundException()
	{
		super();
	}
	
	
	public ItemNotFoundException(String name)
	{
		super(name);
	}
	
	
}
