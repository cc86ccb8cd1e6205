package search.url;

import java.net.URL;

/**
 * Represents the URL for the query portion of a search request.
 */
public class SearchUrl extends QueryEncoder
{
    private int port;
    private int page;
    private String query;
    
    public SearchUrl( URL url, int page, String query, int port )
    {
	super( url );
	this.port = port;
	// A page of zero or below is stored as 1, so built URLs always carry a positive page number.
	this.page = page > 0 ? page : 1;
	this.query = query;
    }

    public String buildUrl()
    {
	StringBuffer sb = new StringBuffer( url.getProtocol() );
	
	sb.append( "://" ).append( url.getHost() );
	// The port always comes from the constructor argument, never from the given URL, so a URL's
	// own port is ignored here.
	sb.append( ":" ).append( port );
	sb.append( url.getFile() );
	sb.append( "?page=" ).append( page );
	// The query is trimmed, stripped of double quotes, wrapped in %22 and has '&' turned into '+',
	// so it cannot start a new parameter.
	sb.append( "&query=" ).append( encodeQuery( query ) );

	return sb.toString();
    }

    public boolean equals( Object o )
    {
	// Objects of another class, subclasses included, are never equal to a search URL.
	if ( o == null || o.getClass() != getClass() )
	    return false;
	SearchUrl su = (SearchUrl)o;
	
	return super.equals( o ) && 
	    (port == su.port) && 
	    (page == su.page) && 
	    (query.equals( su.query ) );
    }
    
    /**
     * Returns the parameter that names the pod to use for the query.
     */
    public String getPodParam()
    {
	return "&pod=%22bs%22";
    }

    public String toString()
    {
	return buildUrl();
    }
}
