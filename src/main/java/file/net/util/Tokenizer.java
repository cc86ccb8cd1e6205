/*
 * Splits a string into words and double-quoted phrases and returns them in a Vector. tokenize
 * resets the shared static position, and the helpers advance it past each token. Running off the
 * end throws IndexOutOfBoundsException, which each loop catches to finish. So trailing whitespace
 * ends tokenizing quietly, an unclosed quote takes the rest of the string, and an empty string
 * gives an empty Vector.
 */
package file.net.util;

import java.util.Vector;

public class Tokenizer
{

	
	/**
	 * Static cursor shared by every call; tokenize is synchronized, so one caller at a time moves it.
	 */
	static int position;
		
	private static void skipWhitespace( String work ) 
	{
	int c;
		for (;;) {
			c = work.charAt(Tokenizer.position);
			if ( !java.lang.Character.isWhitespace((char)c )) break;
			Tokenizer.position++;
		}	
	}
	
	private static String readQuoted(String str)
    {
    String s;
    int start;
        start=Tokenizer.position;
        try
        {
               while (str.charAt(Tokenizer.position)!='\"')
                   {
                    Tokenizer.position++;
                   }

        }
        catch(IndexOutOfBoundsException e)
        {

        }
        s = str.substring(start,Tokenizer.position);
        return s;                    	
    }
	
	private static String readWord(String str)
    {
    String s;
    int start;
        start=Tokenizer.position;

        try
        {
        while (!java.lang.Character.isWhitespace(str.charAt(Tokenizer.position)))
            {
            Tokenizer.position++;
            }
        }
        catch(IndexOutOfBoundsException e)
        {

		}
        s = str.substring(start,Tokenizer.position);
        return s;
        
    }
	
	/**
	 * For example, ab "c d" yields two tokens, ab and c d, with the quotes dropped.
	 */
	public static synchronized Vector tokenize(String str)
    {
	Vector v;
    String s;

        v = new Vector();
        position = 0;
        
        try
        {

        for (;;)
            {
            skipWhitespace(str);
            // check for quoted strings
            if (str.charAt(position)=='\"')
              {
                // Steps past the opening quote so it is not part of the token.
                Tokenizer.position++;
                s=readQuoted(str);

              }
            else
                s=readWord(str);
            	
            // Skips the character that ended the token, either the whitespace after a word or the
            // closing quote.
            Tokenizer.position++;
            v.addElement(s);
            }
        }
        catch(IndexOutOfBoundsException e)
        {
        }

        return v;
    }
	
	
}
