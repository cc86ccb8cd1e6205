/*
 * Narrows ItemNotFoundException so callers can catch this case apart from it.
 */
package file.net.util;

public class SubItemNotFoundException extends ItemNotFoundException
{

	public SubItemNotFoundException()
	{
		super();
	}

	public SubItemNotFoundException(String name)
	{
		super(name);
	}
	
	
}
