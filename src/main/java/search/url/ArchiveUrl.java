package search.url;

import java.net.URL;

public class ArchiveUrl extends QueryEncoder
{
    private int version;
    private String name;

    public ArchiveUrl( URL url, int version, String name )
    {
	super( url );
	// A version of zero or below is stored as 1, so the "@" segment is always positive.
	this.version = version > 0 ? version : 1;
	this.name = name;
    }

    public boolean equals( Object o )
    {
	// An object of another class is never equal to an archive URL.
	if( !(o instanceof ArchiveUrl) )
	    return false;
	ArchiveUrl au = (ArchiveUrl)o;

	return super.equals( o )
	    && (version == au.version)
	    && name.equals( au.name );
    }

    /**
     * Builds the URL string for this name and version.
     */
    public String toString()
    {
	StringBuffer sb = new StringBuffer();

	sb.append( url.getProtocol() ).append( ':' ).append( '/' ).append( '/' );
	sb.append( url.getHost() ).append( getPortSuffix() ).append( '/' ).append( name );
	sb.append( '/' ).append( "@" ).append( version ).append( url.getFile() );

	return sb.toString();
    }
}
