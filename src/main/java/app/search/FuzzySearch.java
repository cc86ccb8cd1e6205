package app.search;

import java.io.DataInput;
import java.io.IOException;

/**
 * Results from a fuzzy search.
 */
public class FuzzySearch extends SearchResult {

  private String firstValue, secondValue;

  ////////////////////
  // Constructor
  ////////////////////

  /**
   * Build FuzzySearch results from a stream.
   */
  public FuzzySearch( DataInput input ) throws IOException  {
    // Reading is done by the SearchResult constructor; this class adds nothing to the stream
    // format.
    super( input );
  }

  /**
   * Build FuzzySearch results from a stream for a given query.
   */
  public FuzzySearch( DataInput input, QueryRequest queryRequest )
      throws IOException  {
    super( input, queryRequest );
  }

  /**
   * Build a FuzzySearch from a query string and a server URL.
   */
  public FuzzySearch( String queryStringIn, String serverUrlIn ) {
    // No network read happens here; the object starts with only the query text and server URL.
    super( queryStringIn, serverUrlIn );
  }
}
