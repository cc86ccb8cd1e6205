/*
 * Plain checked exception with an optional message and no added state.
 */
package file.net.util;

public class ConfigException extends Exception
{
	public ConfigException()
	{
		super();
	}
	
	public ConfigException(String message)
	{
		super(message);
	}
}
