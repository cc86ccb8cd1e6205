/*
 * Splits a StringBuffer into tokens of characters that MiscUtil accepts as alphanumeric or
 * filename punctuation, plus slashes, and drops other characters. tokenize resets pos and calls
 * readToken until the end; each call advances the shared pos past one token. Only non-empty tokens
 * are kept, and words is never cleared, so repeated calls accumulate.
 */
package app.htmlreader;

import file.net.util.MiscUtil;

import java.util.Vector;

public class WordSplitter
{
	protected int pos = 0;
	protected Vector words = null;

	public WordSplitter()
	{
		this.words = new Vector();
	}


	private StringBuffer readToken(StringBuffer sb)
    {
    	StringBuffer token = new StringBuffer();
		int delim = 32;
    	// Reads one ahead: c is the current char and next the following one; needs pos <
    	// sb.length(), which tokenize's loop ensures.
    	char c = sb.charAt(pos);
    	pos++;

		while(sb.length() > pos)
    	{
    		char next = sb.charAt(pos);
    		pos++;
    		if (!MiscUtil.isAlphaNumeric(c) && c != '\\' && c != '/')
    		{
				if (token.length() == 0)
				{
					if (MiscUtil.isFilenamePunct(c))
					{//allow leading punctuation that is followed by a word character
						if (MiscUtil.isFilenamePunct(next) || MiscUtil.isAlphaNumeric(next))
							token.append(c);
					}
	    			c = next;
				}
				else if (MiscUtil.isSeparatorChar(c))
				{
					//allow a.c
					if (MiscUtil.isFilenamePunct(c))
					{
						token.append(c);
	    				c = next;
					}
					else
					{
						// A separator that is not filename punctuation ends a non-empty token.
						return(token);
					}
				}
				else
					c = next;
			}
    		else
    		{
   				token.append(c);
				// Stops as soon as the following character cannot continue the token.
				if (!MiscUtil.isAlphaNumeric(next) && !MiscUtil.isFilenamePunct(next))
					return(token);
	    		c = next;
    		}
    	}
    	//handle end-of-string cases here
    	if (MiscUtil.isAlphaNumeric(c) || MiscUtil.isFilenamePunct(c))
    	{
    		//a trailing '.' is not accepted
    		if (c != '.')
    			token.append(c);
    	}
       	return(token);
	}

   	public Vector tokenizeSegment(TextSegment ts)
   	{
		StringBuffer sb = ts.getText();
      	return(tokenize(sb));
   	}

   	public Vector tokenize(StringBuffer sb)
   	{
		pos = 0;
      	while(sb.length() > pos)
      	{
         	StringBuffer tok = readToken(sb);
         	if (tok.length() > 0)
            	words.addElement(tok);
      	}
      // Returns the shared Vector, including tokens from earlier calls.
      return(this.words);
   	}
}
