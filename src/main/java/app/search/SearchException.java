package app.search;

/**
 * Exception raised by the search routines.
 */
public class SearchException extends Exception {

  public SearchException() {
    super();
  }

  public SearchException( String str ) {
    // The string becomes the exception message.
    super( str );
  }
}
