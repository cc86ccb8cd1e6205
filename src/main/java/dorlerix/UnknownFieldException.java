package dorlerix;

/**
 * Thrown when a character tree is read and the header has
 * an unknown field.
 */
public class UnknownFieldException extends Exception
{
    public UnknownFieldException()
    {
	// The default message names the missing or unknown header field kind.
	super( "UnknownCTHeaderFieldException" );
    }

    public UnknownFieldException( String message )
    {
	super( message );
    }
}
