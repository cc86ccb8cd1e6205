package itm.nr.http;

import itm.nr.urlhandler.UrlUtil;

import java.util.StringTokenizer;
import java.util.Vector;

public class QueryParser {

  /**
   * These fields are static and shared by every call. splitPair reads current instead of its
   * argument, so current must be set before it is called.
   */
  static StringTokenizer tokens = null;
  static String[] parts = new String[4];
  static String current = null;


  // counts the '='-separated parts of a string
  private static int countParts(String input) {
    StringTokenizer t = new StringTokenizer(input, "=");
    return t.countTokens();
  }


  // true when the string has more than one '='-separated part
  private static boolean containsEquals(String input) {
    StringTokenizer t = new StringTokenizer(input, "=");
    int count = t.countTokens();
    System.out.println("COUNT :::: "+ count);
    if ( count == 1 )
      return false;
    else
      return true;
  }


  /**
   * A method that parses the query string of a get request and returns
   * a Vector array of Vectors, one of the parameters (a=b) and the other
   * of the values.
   *
   * @param lines the request line of a get request
   * @return a Vector array containing the vectors for the params and their values
   */
  public static Vector[] parseParams(String lines) {
    // Index 0 holds names and index 1 holds the matching values. Entries at the same position form
    // one pair.
    Vector[] pair = new Vector[2];
    Vector nameValue;

    // Skips the six characters "GET /?" and keeps everything up to the space before the protocol.
    // Example: "GET /?terms=a&x=b HTTP/1.0" gives "terms=a&x=b". A line without a space throws.
    String temp = lines.substring(6);
    String temp2 = temp.substring(0, temp.indexOf(" "));
    String queryString = rewriteParams(temp2);

    tokens = new StringTokenizer(queryString, "&");

    nameValue = new Vector();

    while (tokens.hasMoreElements()) {
      nameValue.addElement(tokens.nextToken());
    }

    pair[0] = new Vector();
    pair[1] = new Vector();

    int i = 0;

    try {
      for (i = 0; i < nameValue.size(); i++) {

        current = (String)nameValue.elementAt(i);

        current = UrlUtil.decodeUrl(current) ;

        // the submit button parameter is skipped
        if (current.startsWith("submit"))
          continue;


        // A value that itself contains '=' is split at the first '='. Example: "a=b=c" gives "a"
        // and "b=c". It then fails the two-part check below, so it is added only once.
        if (countParts(current) > 2) {
          parts = splitPair(current);


          pair[0].addElement(parts[0]);
          pair[1].addElement(parts[1]);
        }

        StringTokenizer availibleParams = new StringTokenizer(current, "=");

        if (!(availibleParams.countTokens() == 2))  continue;

        String s1, s3;

        s1 = availibleParams.nextToken();

        // Skips the click coordinates that image buttons send.
        if (s1.endsWith(".x".toLowerCase()) || s1.endsWith(".y".toLowerCase())) continue;

        s3 = availibleParams.nextToken().replace('+', ' ').trim();

        // A parameter with an empty or blank value is dropped, so both vectors stay the same
        // length.
        if (s3.equals("")) continue;

        pair[0].addElement(s1);
        pair[1].addElement(s3);



      }
    }
    catch (NullPointerException e) {

      System.out.println("The Vector[] raised this exception !!");
      e.printStackTrace();
    }

    return pair;
  }



  /**
   * A method that extracts the URL from the get request made by the device
   *
   * @param input the Vector to be processed
   * @return the URL that was requested
   */
  public static String extractUrl(Vector input) {
    String url = "";
    String jsig = "";
    Object jresults = null;
    Vector v = new Vector();


    // v is cleared for each line, and the loop stops at the URL line, so its tokens remain.
    for (int i = 0; i < input.size(); i++) { // vector of request headers

      v.removeAllElements();

      String s = (String) input.elementAt(i);
      StringTokenizer tok = new StringTokenizer(s);

      while (tok.hasMoreTokens()) {
        v.addElement(tok.nextToken());
      }

      if (v.size() > 2 && ((String)v.elementAt(0)).equals("URL"))
        break;
    }

    // The URL is taken from the third token of that line, as in "URL : value".
    if ( v.size() > 2 && ( (String)v.elementAt(0) ).equals("URL") )
      url = (String)v.elementAt(2);


    if ( !url.equals(null) )
      return url;
    else return null;
  }

  /**
   * Splits on double quotes, so quoted and unquoted pieces alternate. Example: a "b c" d gives "a
   * ", "b c" and " d". Empty pieces are not returned.
   */
  public static Vector splitQuotes(String inputString) {



    Vector v = new Vector();
    String returnStr = "";
    StringTokenizer tok = new StringTokenizer(inputString, "\"");
    int i = tok.countTokens();
    int j = 0;
    while (j < i) {
      String temp = (String)tok.nextElement();
      System.out.println("TEMP QUOTE " + temp);
      v.addElement(temp);
      j++;
    }

    return v;
  }

  /**
   * Rewrites each '&'-separated parameter and rejoins them, with no '&' after the last one.
   */
  private static String rewriteParams(String query) {
    String newQuery = "";

    StringTokenizer tok = new StringTokenizer(query, "&");
    int ntok = tok.countTokens();

    int i = 1;

    while (tok.hasMoreTokens()) {
      String t = tok.nextToken();

      if (i == ntok)
        newQuery = newQuery + rewriteTerms(t);
      else {
        newQuery = newQuery + rewriteTerms(t) + "&";
      }

      i++;
    }

    return newQuery;
  }

  private static String[] splitPair(String s) {


    String[] value = new String[2];


    value[0] = current.substring(0, s.indexOf("="));
    value[1] = current.substring(s.indexOf("=") +  1);


    return value;

  }


  /**
   * Quoted terms get the prefix inserted after their opening quote unless they contain '='. Other
   * terms are padded with spaces so that operators match exactly.
   */
  public static String buildQuery(String prefix, String input) {

    StringTokenizer tokenizer;
    Vector tokens,resultTokens;
    String queryTerm, termPrefix = "";

    tokenizer = new StringTokenizer(input);
    tokens = new Vector();
    resultTokens = new Vector();

    while(tokenizer.hasMoreElements()) {
      tokens.addElement((String)tokenizer.nextElement());
    }

    for (int x = 0; x < tokens.size(); x++ ){

      queryTerm = (String)tokens.elementAt(x);

      int quote = queryTerm.indexOf("\"");

      StringBuffer qBuff = new StringBuffer(queryTerm);



      if (queryTerm.startsWith("\"")) {

        int parts = countParts(queryTerm) ;

        if ( parts >= 2 )

          resultTokens.addElement(qBuff);

        else{

          qBuff.insert(quote+1, prefix);
          resultTokens.addElement(qBuff);
        }

      }

      else {

        resultTokens.addElement(" " + qBuff + " ");

      }

    }


    StringBuffer resultQuery  = new StringBuffer();
    int numImplicit = 0;

    // If any operator word is present, the terms are joined as written. Otherwise every term is
    // joined with " & ".
    if (resultTokens.contains(" not ") || resultTokens.contains(" ! ") || resultTokens.contains(" & ") || resultTokens.contains(" and ") || resultTokens.contains(" | ") || resultTokens.contains(" or ") || resultTokens.contains(" ~ ") || resultTokens.contains(" near ") || resultTokens.contains(" ^ ") || resultTokens.contains(" # ")) {

      numImplicit = 1;

      for (int t = 0; t < resultTokens.size(); t++) {
        resultQuery.append(String.valueOf(resultTokens.elementAt(t)));
      }
    }
    else {

      for (int h = 0; h < resultTokens.size(); h++) {
        resultQuery.append(String.valueOf(resultTokens.elementAt(h)) + " & ");
      }
    }

    String finalQuery = "";

    if (numImplicit == 0) {

      // Removes the final " & ". Example: a and b give " a  &  b  ".
      finalQuery = resultQuery.toString().substring(0, resultQuery.toString().lastIndexOf('&'));

    } else {

      finalQuery = resultQuery.toString().substring(0, resultQuery.length());

    }

    return finalQuery;
  }


  /**
   * Rewrites %22-quoted terms to "near+" and %27-quoted terms to "#+". Example: terms=%22x%22
   * gives terms=near+x. Anything else is returned unchanged.
   */
  private static String rewriteTerms(String token) {

    String s = "";
    boolean found = false;

    // A length of at least 10 leaves room for "terms=", the opening %22, and the ending %22.
    if ((!found) && token.startsWith("terms=") && token.length() >= 10) {

      if ((token.substring(6, 9).equals("%22")) && (token.endsWith("%22"))) {
        s = s + "terms=near+" + token.substring(9, token.length() - 3);
        found = true;
      }
    }

    if ((!found) && token.startsWith("terms=")) {

      String s1 = token.substring(6).trim();

      if ((s1.length() >= 6) && (s1.startsWith("%27")) && (s1.endsWith("%27"))) {
        s = s + "terms=#+" + s1.substring(3, s1.length() - 3);
        found = true;
      }
    }

    if (found)
      return s;
    else return token;

  }

}
