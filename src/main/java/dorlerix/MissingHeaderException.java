package dorlerix;

/**
 * Thrown when a character tree is read and the CT header is missing.
 */
public class MissingHeaderException extends Exception
{
    public MissingHeaderException()
    {
	// The default message names the missing header condition.
	super( "MissingCTHeaderException" );
    }
    
    public MissingHeaderException( String message )
    {
	super( message );
    }
}
