/*
 * Collects a primary title, a fallback title, body content and a fixed array of user fields. The
 * array size comes from ServerConfig.getUdmveCount and the content length limit from
 * ServerConfig.getContentLength, both read at construction. Append methods grow the buffers,
 * getTitle and getContent choose or trim what is returned, and clear resets every part for reuse.
 */
package file.net.util;

import java.io.PrintStream;
import java.io.PrintWriter;

 
public class PageText
{
	protected StringBuffer primaryTitle = null;
	protected StringBuffer fallbackTitle = null;
	protected StringBuffer content = null;
	String userFields[];
	private int maxContentLength;

	public PageText() 
	{
		primaryTitle = new StringBuffer();
		fallbackTitle = new StringBuffer();
		content = new StringBuffer();
		maxContentLength = ServerConfig.getContentLength();
		userFields = new String [ServerConfig.getUdmveCount()];

		for (int i=0; i< ServerConfig.getUdmveCount() ; i++)
				userFields[i] = "";
	 }


	public void appendChar(char c)
	{
		content.append(c);
	}

	public void appendContent(String s)
	{
		content.append(s);
	}

	public void appendTitle(String s)
	{
		primaryTitle.append(s);
	}

	public void clear()
	{
		primaryTitle.setLength(0);
		fallbackTitle.setLength(0);
		content.setLength(0);

		for (int i=0; i< ServerConfig.getUdmveCount() ; i++)
				userFields[i] = "";
	}

	// Returns the content, truncated to the configured maximum length.
	public StringBuffer getContent()
	{
		if (content.length() < maxContentLength)
			return content;
	
		// Truncation is done in place, so the stored text past the limit is lost. With a limit of
		// 10 and 15 characters, 10 remain.
		content.setLength( maxContentLength);

		return content;
	}


	public int getUserFieldCount()
	{
		return userFields.length;
	}


	// Returns the primary title, or the fallback title when the primary one is empty.
	public StringBuffer getTitle()
	{
		StringBuffer ret = primaryTitle;
	
		if (primaryTitle.length() == 0)
			ret = fallbackTitle;

		return ret;
	}

public String getUserField(int p_number)
{
	// An index at or beyond the count gives null, and a negative index throws.
	if (p_number < userFields.length)
		return userFields[p_number];

	return null;
}

/**
 * Writes only non-empty user fields, each wrapped in a small-font tag; title and content are not
 * written.
 */
public void writeHtml(PrintWriter out, boolean p_showUserFields)
{

	if (p_showUserFields)
	{
		for (int i=0;i<userFields.length; i++)
			if (getUserField(i).length()>0)
					out.println(new StringBuffer().append("<font size=-1>").append(getUserField(i)).append("</font>").toString());
	}
	}

/**
 * Empty content and title are skipped, but when requested every user field is printed, empty ones
 * too. Like getContent, this also truncates the stored content.
 */
public void dump(PrintStream p_out, boolean p_showUserFields)
{
	StringBuffer tmp = null;

	tmp = getContent( );
	if ( tmp.length( ) > 0 )
		p_out.println( new StringBuffer( ).append( "CONTENT " ).append( tmp.toString( ) ).toString( ) );

	tmp = getTitle( );
	if ( tmp.length( ) > 0 )
		p_out.println( new StringBuffer( ).append( "TITLE " ).append( tmp.toString( ) ).toString( ) );
	
  if ( p_showUserFields )
	 for ( int i = 0 ; i < userFields.length ; i++ )
		p_out.println( new StringBuffer().append( "USERFIELD ").append(userFields[i]).toString( ) );	
  }


	public void setContent(String s)
	{
	  content = new StringBuffer ( s );	
	}

	public void appendFallbackTitle(char c)
	{
		fallbackTitle.append(c);
	}

	public void appendPrimaryTitle(char c)
	{
		primaryTitle.append(c);
	}

	public void setPrimaryTitle (String s )
	{
		primaryTitle = new StringBuffer (s);
	}

	/**
	 * An index at or beyond the count is ignored without error.
	 */
	public void setUserField (int p_number , String p_value)
	{
		if (p_number < userFields.length)
		userFields[p_number] = p_value;
	}

}
