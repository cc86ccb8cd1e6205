/*
 * Pairs a StringBuffer of text with its delimiter char, both fixed at construction.
 */
package app.htmlreader;

public class TextSegment
{
	private StringBuffer text;
	private char delimiter;
	
	public TextSegment(StringBuffer sb, char delim)
	{
		this.text = sb;
		this.delimiter = delim;
	}
	
	public char getDelimiter()
	{
		return(this.delimiter);
	}
	
	public StringBuffer getText()
	{
		return(this.text);
	}
}
