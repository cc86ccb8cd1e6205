/*
 * Checks QueryParser's static helpers: parseParams splits a GET request line into two parallel
 * vectors, names in [0] and decoded values in [1], and buildQuery puts a field prefix inside each
 * quoted term.
 */
package itm.nr.http;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;
import org.junit.Test;

public class QueryParserTest {

  @Test
  public void parsesTheQueryStringOfASearchRequest() {
    // The expectation drops submit, the button coordinate go.x and the empty value, and decodes
    // %22, %26 and +. Everything after the first = is the value, and a double-quoted phrase
    // becomes "near apple pie".
    Vector[] p = QueryParser.parseParams("GET /?terms=%22apple+pie%22&method=FIND&submit=Search"
        + "&go.x=3&empty=&opt_terms=a%26b&a=b=c HTTP/1.1");
    assertEquals(Arrays.asList("terms", "method", "opt_terms", "a"), p[0]);
    assertEquals(Arrays.asList("near apple pie", "FIND", "a&b", "b=c"), p[1]);

    // A term in single quotes becomes a "# " lookup, here "# doc7".
    p = QueryParser.parseParams("GET /?terms=%27doc7%27 HTTP/1.0");
    assertEquals(Arrays.asList("# doc7"), p[1]);
  }

  @Test
  public void prefixesEachQuotedTermWithTheField() {
    assertEquals("\"title=red\" | \"title=green\"", QueryParser.buildQuery("title=", "\"red\" | \"green\""));
    // Terms separated only by a space are joined with "& ", which leaves a trailing space.
    assertEquals("\"title=red\" & \"title=green\" ", QueryParser.buildQuery("title=", "\"red\" \"green\""));
  }

  @Test
  public void aSingleQuoteAsTheTermsIsKept() {
    Vector[] p = QueryParser.parseParams("GET /?terms=%27&method=FIND HTTP/1.0");
    assertEquals(Arrays.asList("terms", "method"), p[0]);
    assertEquals(Arrays.asList("'", "FIND"), p[1]);
  }
}
