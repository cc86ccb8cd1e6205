/*
 * Collects the hits for one query as an ordered list of SearchHit objects, filled either by
 * parsing a line-based reply (SERVER, FREQ, HITS, HTTP/ status, then URL, CONTENT and TITLE lines
 * up to END) or by addFetched from extraction results. A single cursor, moved by nextItem and
 * reset by clearState, drives every walk over the hits, so sameAs, sumSizes, printStatus, saveTo,
 * appendAll, merge and applyParam each reset it first, and interleaved walks on one object disturb
 * each other. Adding a hit also reports its rank to the inherited addFrequency. merge and
 * appendAll combine results, and printStatus writes the same header format the parser reads.
 */
package app.search;

import file.net.util.Log;
import file.net.util.PageText;
import file.net.util.ServerConfig;
import file.net.util.SubItemNotFoundException;
import itm.nr.urlhandler.BaseUrl;
import itm.nr.urlhandler.RangeUrl;
import search.url.ArchiveUrl;
import search.url.CgiSearchUrl;
import search.url.QueryEncoder;
import search.url.SearchUrl;
import app.htmlreader.ConnectionConstants;
import app.htmlreader.ExtractionResult;

import java.io.DataInput;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class SearchResult extends ServerInfo
       implements ConnectionConstants
{
  /**
   * Data members
   */
  protected Vector results;                 //Array of SearchHit object
  /**
   * Taken from a HITS line, or set by appendAll, merge or addHits.
   */
  private   int totalHits   = 0;
  private   int matchCount  = 0;
  /**
   * Index of the hit nextItem returns next; shared by every traversal.
   */
  private   int cursor      = 0;
  protected QueryRequest session;
  /**
   * Three-character status code from an HTTP/ line; stays empty if none arrives, which the
   * four-argument constructor treats as a failure.
   */
  private String httpStatus = "";
  /**
   * Maps a PDF URL string to its hit, so later pages of the same document add positions to it
   * instead of new hits.
   */
  private Hashtable pdfResults = new Hashtable();
  /**
   * Set only by checkRaw and never cleared; when true, each PDF page becomes a separate hit.
   */
  private boolean rawMode = false;

  public SearchResult(DataInput in) throws IOException
  {
    initResults();
    //read first line, should be  SERVER <server name> or  URL <rank> <url>
    String inBuf = "";
    // Two phases: the first loop reads header lines until a URL line or END, the second handles
    // hit lines until END; a null read returns with whatever hits were built.
    try {
      while ((inBuf.startsWith("URL") == false) && (inBuf.equals("END") == false)) {
        inBuf = in.readLine();
        if (inBuf == null) return;
        if (inBuf.startsWith("SERVER")) {
          parseServerName(inBuf);
        }
        else if (inBuf.startsWith("FREQ")) {
          parseFrequency(inBuf);
        }
        else if (inBuf.startsWith("HITS")) {
          parseHits(inBuf);
        }
        else if (inBuf.startsWith("HTTP/")) {
          // For "HTTP/1.0 200 OK", characters 9 to 11 give "200".
          httpStatus = inBuf.substring(9,12);
        }
      }
      // inBuf still holds the first URL line from the header loop, so it is processed before the
      // next read.
      while (inBuf.equals("END") == false) {
        //process one hit line at a time until END
        if (inBuf.startsWith("URL")) {
          // A bad URL line stops parsing; hits already read are kept.
          if (readUrlLine(inBuf) == false)  return;
        }
        else if (inBuf.startsWith("CONTENT")) {
          // CONTENT and TITLE lines attach to the most recently added hit.
          setContent(inBuf);
        }
        else if (inBuf.startsWith("TITLE")) {
          setTitle(inBuf);
        }
        inBuf = in.readLine();
        if (inBuf == null) return;
      } //end while
    } catch (EOFException e) {
      e.printStackTrace();
      // On early end of input the inherited enabled flag is set; the warning is logged only when
      // the server had answered 200.
      this.enabled = true;
      if (httpStatus.equals("200")) {
        Log.log("FINDResult", "  HTTP Response Status " + httpStatus, 1);
        Log.log("          ", " unexpected End of File reached", 1);
      }
    }
  }

  public SearchResult(DataInput in, QueryRequest session) throws IOException {
    this(in);
    this.session = session;
  }

  public SearchResult(DataInput in, QueryRequest session, String remoteMachine,
                      int remoteIp) throws IOException {
    this(in);
    this.session = session;
    // Any status other than "200", including the empty one when no HTTP/ line was seen, sets
    // enabled and logs the remote host and port.
    if (httpStatus.equals("200") == false) {
      this.enabled = true;
      Log.log("FINDResult", " " + remoteMachine +":" + remoteIp + " HTTP Response Status " + httpStatus, 1);
    }
  }

  /**
   * Builds an empty result with no parsing.
   */
  public SearchResult(String name, String server) {
    super(name, server);
    initResults();
  }

  private void setContent(String inBuf) {
    //CONTENT<SPACE><rest of the line is the content>
    StringTokenizer st = new StringTokenizer(inBuf, " ", true);
    try {
      st.nextToken(); // "CONTENT"
      st.nextToken(); // SPACE
      // The tokenizer returns delimiters, so the second token is the space itself; switching
      // delimiters to line breaks takes the rest of the line, e.g. "CONTENT some text" gives "some
      // text", and a bare "CONTENT" gives "".
      String Content = st.nextToken("\n\r");
      ((SearchHit)results.lastElement()).addContent(Content);
    } catch (NoSuchElementException e) {
      ((SearchHit)results.lastElement()).addContent("");
    }
  }

  private void parseHits(String inBuf) {
    StringTokenizer st = new StringTokenizer(inBuf);
    st.nextToken(); // "HITS"
    // "HITS 120 15" sets totalHits 120 and matchCount 15.
    this.totalHits = Integer.parseInt(st.nextToken());
    this.matchCount = Integer.parseInt(st.nextToken());
  }

  protected void addResult(int rank, URL url, int size)
  throws MalformedURLException {
    // Parsed hits start with an empty PageText; content and title are added by later lines.
    BaseUrl bu = new BaseUrl(url);
    SearchHit hit = new SearchHit(rank, bu, size,
      new PageText());
    results.addElement(hit);
    if (hasFrequency == false) {
      addFrequency(rank);
    }
  }

  private void setTitle(String inBuf) {
  //TITLE<SPACE><rest of the line is the title>
    StringTokenizer st = new StringTokenizer(inBuf, " ", true);
    try {
      st.nextToken(); // "TITLE"
      st.nextToken(); // SPACE
      String title = st.nextToken("\n\r");
      ((SearchHit)results.lastElement()).addTitle(title);
    } catch (NoSuchElementException e) {
      ((SearchHit)results.lastElement()).addTitle("");
    }
  }

  public void addFetched(int rank, ExtractionResult result)
  throws MalformedURLException {
    URL url = result.getUrl();
    int page = result.getPage();
    BaseUrl bu = new BaseUrl(url);

    // Lowercased so ".DP" also matches; document type 7 takes precedence and becomes a RangeUrl
    // after rewinding the result.
    String urlFile = bu.getUrl().getFile().toLowerCase();
    if (result.getDocumentType() == 7) {
      result.rewind();
      bu = new RangeUrl(url, result);
    }
    else if (urlFile.endsWith(".dp")){
      // An unrecognised style leaves the plain BaseUrl.
      String style = ServerConfig.getPageOnDemand();
      if (style.equals("None")) {
        bu = new QueryEncoder(url);
      }
      else if (style.equals("CGI")) {
        String cgiPath = ServerConfig.getPageOnDemandCgiPath();
        bu = new ArchiveUrl(url, page, cgiPath);
      }
      else if (style.equals("Java Viewer & CGI")) {
        String termString = session.getExpression();
        int port = ServerConfig.getPageOnDemandServletPort();
        String cgiPath = ServerConfig.getPageOnDemandCgiPath();
        bu = new CgiSearchUrl(url, page, termString, port, cgiPath);
      }
      else if (style.equals("Java Viewer & Byte Server")) {
        String termString = session.getExpression();
        int port = ServerConfig.getPageOnDemandServletPort();
        bu = new SearchUrl(url, page, termString, port);
      }
    }

    // For URLs containing ".htm" past the first character (so also ".html"), the highlight URL
    // replaces whatever wrapper was chosen above.
    if (ServerConfig.isHighlight()
        && (url.toString().toLowerCase().indexOf(".htm") > 0)) {

      boolean phraseSearch = false;
      try {
        phraseSearch = session.getDatabase().isFieldStatusTrue();
      } catch(java.io.IOException ioe) {}

      // In id mode the query string joins the quoted ids with '=', then adds each quoted term
      // before the first '#' with a '+'; e.g. ids "a b" and expression "\"cat\" & #12" give
      // "?a=b+cat".
      if (session.isIdMode()) {
          String fullTerms = "";
          String ids = session.getQuotedValue();
          String expr = session.getExpression().trim();
          if (phraseSearch) {
            //remove leading quote
            ids = ids.substring(1);
          }
          StringTokenizer id = new StringTokenizer(ids, " \t\n\r");
          while(id.hasMoreTokens()) {
            String fullTerm = id.nextToken();
            fullTerms += fullTerm + "=";
          }
          // Drops the trailing '=' left by the join loop.
          fullTerms = fullTerms.substring(0, (fullTerms.length() - 1));

          int offset = 0;
          if(expr.charAt(0) != '#') {
            offset = expr.indexOf('#');
            // Cuts at offset-1 so the character just before '#' is dropped too.
            expr = expr.substring(0, offset-1);
            StringTokenizer st = new StringTokenizer(expr, " \t\n\r~!&|^()");
            while (st.hasMoreTokens()) {
              String template = st.nextToken();
              // Each token loses its first and last characters, removing the surrounding quote
              // marks.
              String fullTerm = template.substring(1, template.length()-1);
              // During a phrase search, field terms (those containing '=') are left out.
              if(phraseSearch && (fullTerm.indexOf('=') != -1)) {
                  continue;
              }
              fullTerms += "+" + fullTerm;
            }
          }
          String urlStr = url.toString() + "?" + fullTerms;
          bu = new BaseUrl(urlStr);
      }
      else {
        String termString = session.getExpression();
        String terms = "";
        // Terms are stripped of their outer characters and joined with '+'; e.g. "'cat' & 'dog'"
        // gives "?cat+dog".
        StringTokenizer st = new StringTokenizer(termString, " \t\n\r~!&|^()");
        while (st.hasMoreTokens()) {
          String template = st.nextToken();
          String term = template.substring(1, template.length()-1);

          try {
              if(session.getDatabase().isFieldStatusTrue()
                 && (term.indexOf('=') != -1)) {
                  continue;
              }
          } catch(java.io.IOException ioe) {}

          terms += term + "+";
        }
        // Removes the trailing "+"; if every term was skipped (field terms alone), the URL has no
        // terms.
        String urlStr = url.toString();
        if (terms.length() > 0)
          urlStr += "?" + terms.substring(0, terms.length()-1);
        bu = new BaseUrl(urlStr);
      }
    }

    // Outside raw mode, pages of one PDF (matched by exact URL string, ".pdf" or ".PDF") collapse
    // into one hit keeping the first page's rank and size; page -1 always makes its own hit.
    if(!rawMode && (result.getPage() != -1)
       && (url.toString().endsWith(".pdf") || url.toString().endsWith(".PDF"))) {
        SearchHit hit = (SearchHit)(pdfResults.get(url.toString()));
        if(hit != null) {
          //add the page position to the existing hit
          hit.addPosition(result.getPage());
        }
        else {
          hit = new SearchHit(rank, bu, result.getDocumentSize(),
                                            result.getContent());
          hit.addPosition(result.getPage());
          results.addElement(hit);
          if(hasFrequency == false)
            addFrequency(rank);
          pdfResults.put(url.toString(), hit);
        }
    } else {
        SearchHit hit = new SearchHit(rank, bu, result.getDocumentSize(),
                                            result.getContent());
        results.addElement(hit);
        if(hasFrequency == false)
            addFrequency(rank);
    }
  }

  /**
   * Expects "URL <rank> <url> <size>", e.g. "URL 850 <url> 2048" gives rank 850 and size 2048; a
   * missing token, non-numeric field or malformed URL returns false.
   */
  private boolean readUrlLine(String inBuf) {
    StringTokenizer st = new StringTokenizer(inBuf);
    int rank;
    int size;
    String usern;
    try {
      st.nextToken();
      rank = Integer.parseInt(st.nextToken());
      usern = st.nextToken();
      size = Integer.parseInt(st.nextToken());

    } catch (NoSuchElementException e) {
      return false;
    } catch (NumberFormatException e) {
      return false;
    }
    try {
      addResult(rank, new URL(usern), size);
    } catch (MalformedURLException murle) {
      return false;
    }
    return true;
  }

  private void initResults() {
    results = new Vector();
  }

  public boolean sameAs(SearchResult other) {
    SearchHit r2;
    SearchHit r1;
    // Cheap header checks come first; the hit walk leaves both cursors at the end.
    if (this.frequency != other.getFrequency()) return false;
    if (this.totalHits != other.getTotalHits()) return false;
    if (this.matchCount != other.getMatchCount()) return false;
    if (this.name.equals(other.getName()) == false) return false;
    if (this.getCount() != other.getCount()) return false;
    clearState();
    other.clearState();
    do {
      r2 = nextItem();
      if (r2 == null) break;
      r1 = other.nextItem();
      if (r1 == null) return false;
      if (r2.getRank() != r1.getRank()) return false;
      if (r2.getUrl().equals(r1.getUrl()) == false) return false;
      if (r2.getSize() != r1.getSize()) return false;
      if (r2.getContents().equals(r1.getContents()) == false) return false;
      if (r2.getTitle().equals(r1.getTitle()) == false) return false;
    } while (true);
    // Counts already matched, so this only confirms the other list is exhausted too.
    r2 = other.nextItem();
    if (r2 != null) return false;
    return true;
  }

  protected void handleRequest(QueryRequest session, SearchIndex db)
  throws IOException, SubItemNotFoundException
  {
    // The session is stored before searching because addFetched and printStatus read it.
    this.session = session;
    setName(session.getQuery());
    db.search(session, this);
  }

  public int getTotalHits() {
    return totalHits;
  }

  /**
   * Relies on the out-of-range exception to signal the end, returning null.
   */
  public SearchHit nextItem() {
    // next SearchHit at the cursor, or null at the end
    try {
      SearchHit temp = (SearchHit)results.elementAt(cursor);
      cursor++;
      return temp;
    } catch (ArrayIndexOutOfBoundsException e) {
      return null;
    }
  }

  /**
   * Positions are 1-based: getItem(1) is the first hit; 0 or past the end gives null.
   */
  public SearchHit getItem(int i) {
    try {
      return (SearchHit)results.elementAt(i-1);
    } catch (ArrayIndexOutOfBoundsException e) {
      return null;
    }
  }

  /**
   * Resets the cursor and adds up the size of each hit.
   */
  public int sumSizes() {
    int result = 0;
    SearchHit hit;
    clearState();
    for (int i=0; i < getCount(); i++) {
      hit = nextItem();
      if (hit == null) break;
      result += hit.getSize();
    }
    return result;
  }

  public int getMatchCount() {
    return matchCount;
  }

  public int getCount() {
    return results.size();    // number of SearchHit in Vector
  }

  /**
   * Appends src's hits in order, overwriting, not adding, this object's totals with src's.
   */
  public void appendAll(SearchResult src) {
    src.clearState();
    SearchHit searchHit;
    do{
      searchHit = src.nextItem();
      if(searchHit == null) break;
      results.addElement(searchHit);
      addFrequency(searchHit.getRank());
    }
    while (true);

    totalHits = src.getTotalHits();
    matchCount = src.getMatchCount();
  }//end appendAll

  /**
   * Both sources must already be in descending rank order; if either is empty, false is returned
   * and nothing is added. On equal ranks src1's hit goes first, e.g. ranks [90,50] and [70,50]
   * give 90, 70, 50 (src1), 50 (src2).
   */
  public boolean merge(SearchResult src1, SearchResult src2) {
    SearchHit hit1, hit2;
    int key1, key2;
    src1.clearState();
    src2.clearState();
    if ((src1.getCount() == 0) || (src2.getCount() == 0)) return false;
    hit1 = src1.nextItem();
    hit2 = src2.nextItem();
    key1 = hit1.getRank();
    key2 = hit2.getRank();
    // merge both lists by descending rank
    mergeLoop:
    while (true) {

      if (key1 >= key2) {
        results.addElement(hit1);
        addFrequency(key1);
        hit1 = src1.nextItem();
        if (hit1 == null) {
          results.addElement(hit2);
          addFrequency(key2);
          hit2 = src2.nextItem();
          while (hit2 != null) {
            results.addElement(hit2);
            addFrequency(hit2.getRank());
            hit2 = src2.nextItem();
          }//end while (hit2 != null)
          break;
        }
        key1 = hit1.getRank();
        continue;
      }//end if key1

      while (true) {
        // Goes back to the outer loop, which adds hit1, once src1's current key is no longer below
        // src2's.
        if (key1 >= key2) continue mergeLoop;
        results.addElement(hit2);
        addFrequency(key2);
        hit2 = src2.nextItem();
        if (hit2 == null) {
          results.addElement(hit1);
          addFrequency(key1);
          hit1 = src1.nextItem();
          while (hit1 != null) {
            results.addElement(hit1);
            addFrequency(hit1.getRank());
            hit1 = src1.nextItem();
          }//end while (hit1 != null)
          break mergeLoop;
        }
        key2 = hit2.getRank();
      }//end while key2
    }
      // totalHits comes from src1 alone while match counts are summed.
      totalHits = src1.getTotalHits();
      matchCount = src1.getMatchCount() + src2.getMatchCount();
      return true;
  }

  /**
   * Resets the cursor and rewrites the URL of each hit.
   */
  public void applyParam(String pname, String pvalue) throws MalformedURLException{
    SearchHit hit;
    // An empty parameter name leaves every URL unchanged.
    if (pname.length() == 0) return;
    clearState();
    for (int i=0; i < getCount(); i++) {
      hit = nextItem();
      if (hit == null) break;
      hit.rewriteUrl(pname, pvalue);
    }
  }

  protected void clearState() {
    cursor = 0;
  }

  public void printStatus(PrintStream out) {
    SearchHit hit;
    out.println("SERVER " + server);
    if (frequency > 0) {
      out.println("FREQ " + frequency);
    }
    // The HITS line is written only when both counts are positive; session must be set, since each
    // hit's dump asks it about user fields.
    if ((totalHits > 0) && (matchCount > 0)) {
      out.println("HITS " + totalHits + " " + matchCount);
    }
    clearState();
    for (int i=0; i < getCount(); i++) {
      hit = nextItem();
      if (hit == null) break;
      hit.dump(out, session.isUserFields());
    }
  }

  public void checkRaw(String inBuf) {
    if(inBuf.startsWith("RAW"))
        rawMode = true;
  }

  public void addHits(int hits, int matches) {
    // Only the first nonzero total is kept while matches accumulate: addHits(100,5) then
    // addHits(80,3) gives totalHits 100 and matchCount 8.
    if (this.totalHits == 0) {
      this.totalHits = hits;
    }
    this.matchCount   += matches;
  }

  protected void setSession(QueryRequest sess) {
    this.session = sess;
  }

  public void saveTo(String fileName) throws IOException {
    // Overwrites the file; each hit is printed, then a "search terminator" line marks the end.
    PrintStream out = new PrintStream(new FileOutputStream(fileName), true);
    SearchHit hit;
    clearState();
    for (int i=0; i < getCount(); i++) {
      hit = nextItem();
      if (hit == null) break;
      hit.printResult(out);
    }
    out.println("search terminator");
    out.close();
  }

}
