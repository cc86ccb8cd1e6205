/*
 * Static helpers that turn query text into URL parameter values. stripQuotes removes every double
 * quote, quote wraps the text in %22, and ampersandToPlus turns each '&' into '+'; subclasses
 * reach them through quoteStripped and encodeQuery.
 */
package search.url;

import itm.nr.urlhandler.BaseUrl;

import java.net.URL;

/**
 * Superclass for SearchUrl-related helper functions.
 */
public class QueryEncoder extends BaseUrl
{
    public QueryEncoder( URL url )
    {
	super( url );
    }

    /**
     * Encloses a string in encoded quotes.
     */
    private static String quote( String s )
    {
	StringBuffer sb = new StringBuffer();

	sb.append( "%22" );
	sb.append( s );
	sb.append( "%22" );
	
	return sb.toString();
    }

    /**
     * Prints each step applied to a sample query.
     */
    public static void main( String[] argv )
    {
	String s = "\"alpha\" & \"beta\" & \"theta\" & \"kumquat\"";
	String t = null;
	System.out.println( s );
	t = stripQuotes( s );
	System.out.println( t );
	t = quote( t );
	System.out.println( t );
	t = ampersandToPlus( t );
	System.out.println( t );
    }

    private static String ampersandToPlus( String s )
    {
	return s.replace( '&', '+' );
    }
    
    protected static String quoteStripped( String s )
    {
	return quote( stripQuotes( s ) );
    }

    protected static String encodeQuery( String s )
    {
	// Trims, strips quotes, quotes, then converts '&'; for example, " \"a\" & b " becomes "a & b",
	// then "%22a & b%22", then "%22a + b%22".
	return ampersandToPlus( quote( stripQuotes( s.trim() ) ) );
    }

    /**
     * Removes all double quotes from the text.
     */
    private static String stripQuotes( String s ){
	StringBuffer sb = new StringBuffer();
	
	for( int i = 0; i < s.length(); i++ )
	    if( s.charAt( i ) != '"')
		sb.append( s.charAt( i ) );

	return sb.toString();
    }
}
