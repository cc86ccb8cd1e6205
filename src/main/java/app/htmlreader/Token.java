/*
 * Pairs a text string with a one-character kind; the empty constructor uses a blank kind.
 */
package app.htmlreader;

public class Token
{
    String text;
    char kind;
    
    public Token()
    {
	text = null;
	kind = ' ';
    }
    
    public Token(String text, char kind)
    {
	this.text = text;
	this.kind = kind;
    }
}
