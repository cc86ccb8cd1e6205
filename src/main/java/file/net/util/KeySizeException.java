package file.net.util;

/**
 * Signals a key that does not fit the number of bytes asked for.
 */
public class KeySizeException extends ConfigException
{
	public KeySizeException()
	{
		super();
	}
}
