package search.url;

import java.net.URL;

/**
 * Represents a URL for the query portion of a CGI query.
 */
public class CgiSearchUrl extends SearchUrl
{
    private String cgi;
    
    public CgiSearchUrl( URL url, int page, String query, int port, String cgi )
    {
	super( url, page, query, port );
	this.cgi = cgi;
    }

    /**
     * Returns only the cgi parameter fragment, not a full URL; toString prepends the base search
     * URL.
     */
    public String buildUrl()
    {
	StringBuffer sb = new StringBuffer( "&cgi=" );

	// Embedded double quotes are removed and the value is wrapped in %22, so "x" becomes %22x%22.
	sb.append( quoteStripped( cgi ).replace( "&", "%26" ) );

	return sb.toString();
    }
    
    public boolean equals( Object o )
    {
	if ( !( o instanceof CgiSearchUrl ) )
	    return false;
	CgiSearchUrl su = (CgiSearchUrl)o;
	
	return super.equals( o ) && 
	    (cgi.equals( su.cgi ));
    }

    /**
     * Returns the parameter that names the pod to use for the query.
     */
    public String getPodParam()
    {
	return "&pod=%22cgi%22";
    }
    
    public String toString()
    {
	// Full URL is the parent's URL followed by this class's cgi fragment, for example
	// ...&query=%22a%22&cgi=%22b%22.
	StringBuffer sb = new StringBuffer();

	sb.append( super.buildUrl() );
	sb.append( buildUrl() );

	return sb.toString();
    }
}
