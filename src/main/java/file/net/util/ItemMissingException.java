/*
 * Subtype of ItemNotFoundException with an optional message, adding no state.
 */
package file.net.util;

public class ItemMissingException extends ItemNotFoundException
{
	public ItemMissingException()
	{
		super();
	}
	
	public ItemMissingException(String message)
	{
		super(message);
	}
}
