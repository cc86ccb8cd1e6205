package app.htmlreader;

import java.io.IOException;

/**
 * A textual data source, containing streaming methods
 * 
 */
public abstract class TextSource 
{
	/**
	 * The name of the source
	 */
	protected String sourceName;
	/**
	 * Method used to read the next unprocessed character from the source
	 * 
	 * @return The next unprocessed character
	 * @exception IOException Thrown when the read operation fails
	 */
	public abstract char readChar() throws IOException;
	/**
	 * Method used to move to an absolute position in the source
	 * 
	 * @param distance The position of the next read
	 *        operation
	 * @exception IOException Thrown when the skip attempt fails
	 */
	public abstract void skipChars(int distance) throws IOException;
	/**
	 * Method used to reset the source to it's initial state, if appropriate
	 */
	public void reset()
	{
	}
	/**
	 * Returns the current position in the source
	 */
	abstract public int available();
}
