/*
 * Handles one search request from start to finish. parseForm splits the query string into form
 * values and a field-restriction query. buildQueryExpression turns the user's words into an
 * operator expression, and buildRequestLine joins both into an NRSP/1.0 request line.
 * SearchInterface runs that line and writes into an in-memory buffer; handleResponse splits the
 * captured text into lines and either sends only an HTTP header or has writeResults render an HTML
 * page to the socket. Fields such as formValues, rawFormat, cascaded, queryText, tokens and url
 * hold per-request state, so one handler serves one request at a time, and parseForm must succeed
 * before buildRequestLine or writeResults reads formValues.
 */
package itm.nr.http;

import app.search.QueryRequest;
import app.search.SearchInterface;
import file.net.util.Log;
import file.net.util.ServerConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PushbackInputStream;
import java.net.Socket;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class SearchHandler implements HtmlConstants {
    /**
     * Raw values of nosort, method, scope and format from the last parseForm, which
     * writeRefineForm writes back as hidden inputs. Only terms, nosort and database are cleared at
     * the start of each parse; method, scope and format keep their values until a request supplies
     * them.
     */
    private String nosort;
    private String method;
    private String scope;
    private String format;
    private String terms;
    private String database;
    /**
     * Every field and opt_terms clause joined with " & ", with double quotes turned into spaces.
     * It is passed to QueryRequest.setHostName and placed in the refine form's script as a prefix
     * for new terms.
     */
    private String combinedQuery;
    private int count;
    /**
     * Socket of the request being handled; handleRequest sets it to null after closing it, so a
     * null field means it is already closed.
     */
    private Socket socket;
    /**
     * Scratch text that buildQueryExpression resets and appendToken grows, one token at a time.
     */
    private String queryText;
    /**
     * Ten positional entries filled by parseForm, in the order given there; buildRequestLine,
     * handleRequest and writeResults read them by index, so the order must not change.
     */
    private Vector formValues;
    /**
     * True only when the format value is exactly "RAW"; it picks the rendering branch in
     * handleResponse and writeResults.
     */
    private boolean rawFormat;
    /**
     * False only when the scope value is exactly "LOCAL"; any other scope counts as cascaded.
     */
    private boolean cascaded;
    /**
     * Writes search output into printStream and so into outputBuffer. It stays null if its
     * constructor throws.
     */
    private SearchInterface searchInterface;
    /**
     * Captures everything searchInterface prints; handleRequest resets it before and after each
     * search so output from one request never mixes with the next.
     */
    private ByteArrayOutputStream outputBuffer;
    private PrintStream printStream;
    /**
     * Set when the method is LIST and cleared by the first TERM line. While it is set, raw local
     * output prints a header for each SERVER line.
     */
    private boolean listFormat;
    /**
     * Whitespace-separated words of the result line currently being rendered; it is refilled for
     * every line.
     */
    private Vector tokens;
    /**
     * URL of the most recent URL result line. A TITLE line that follows links to it, so URL lines
     * must come before their titles.
     */
    private String url = "";

    /**
     * Builds the capture chain once per handler: searchInterface prints into an autoflushing
     * PrintStream over outputBuffer.
     */
    public SearchHandler() {
        this.formValues = new Vector();
        this.tokens = new Vector();
        this.outputBuffer = new ByteArrayOutputStream();
        this.printStream = new PrintStream(this.outputBuffer, true);
        try {
            // An IOException is dropped here, which leaves searchInterface null; the call to
            // process in handleRequest then throws and is caught there as a search error.
            this.searchInterface = new SearchInterface(this.printStream);
        }
        catch (IOException ex) {}
    }
    
    /**
     * Appends a space and str to queryText and returns the new length. Operator branches store
     * that length as the position where a later "near" is inserted.
     */
    private int appendToken(final String str) {
        this.queryText = this.queryText + ' ' + str;
        return this.queryText.length();
    }
    
    /**
     * Splits buf into lines ended by LF, CR or CR LF and appends each line to vector; a blank line
     * becomes an empty string. Text after the last line ending is not added, except when the
     * buffer ends with a lone CR. Example: "A\r\nB\rC\n" gives "A", "B", "C", while "A\nB" gives
     * only "A".
     */
    public void splitLines(final Vector vector, final byte[] buf) throws IOException {
        StringBuffer stringBuffer = new StringBuffer(100);
        // The pushback stream lets the byte read after a CR be returned, so a CR that is not
        // followed by LF still ends exactly one line.
        final PushbackInputStream pushbackInputStream = new PushbackInputStream(new ByteArrayInputStream(buf));
        int n;
        while ((n = pushbackInputStream.read()) >= 0) {
            if (n != 10 && n != 13) {
                // Each byte becomes the char with the same value, 0 to 255; multi-byte encodings
                // are not decoded.
                stringBuffer.append((char)n);
            }
            else {
                // After a CR the next byte is read at once: LF is taken as part of the same line
                // ending, and anything else is pushed back.
                if (n == 13 && (n = pushbackInputStream.read()) != 10) {
                    // A CR as the final byte: the line is added and splitting stops, since there
                    // is nothing to push back.
                    if (n == -1) {
                        vector.addElement(stringBuffer.toString());
                        return;
                    }
                    pushbackInputStream.unread(n);
                }
                vector.addElement(stringBuffer.toString());
                stringBuffer = new StringBuffer(100);
            }
        }
    }
    
    /**
     * Name under which every Log.log call in this class records its messages.
     */
    private static String serviceName() {
        return "NRServlet";
    }
    
    /**
     * Reads the query string s into fields and formValues. Returns false after writing an error
     * page to printStream when a field expression is invalid, when format, method or scope is
     * missing, or when there are neither terms nor field restrictions. Example: opt_terms "a or b"
     * becomes the expression "\"a\" | \"b\"", is added as " ( \"a\" | \"b\" ) & ", and formValues
     * slot 8 becomes "( \"a\" | \"b\" )".
     */
    public boolean parseForm(final String s, final PrintStream printStream) {
        String terms = null;
        String nosort = null;
        String format = null;
        String scope = null;
        String method = null;
        String userFields = null;
        String max = null;
        String first = null;
        String database = null;
        String optTerms = null;
        // one handler serves every request: the form values of an earlier one must not stay
        this.terms = "";
        this.nosort = this.database = null;
        // Returns two parallel vectors, names at index 0 and values at index 1; the same index
        // links a name to its value.
        final Vector[] parseParams = QueryParser.parseParams(s);
        final Vector paramNames = parseParams[0];
        final Vector paramValues = parseParams[1];
        int n;
        // Only the first parameter of a known name is read and removed. A second "terms", for
        // example, stays in the lists and is later handled as a field restriction named "terms".
        if (paramNames.contains("terms")) {
            n = paramNames.indexOf("terms");
            terms = ((String)paramValues.elementAt(n)).trim();
            this.terms = terms;
            paramNames.removeElementAt(n);
            paramValues.removeElementAt(n);
        }
        if (paramNames.contains("method")) {
            n = paramNames.indexOf("method");
            method = ((String)paramValues.elementAt(n)).trim();
            this.method = method;
            paramNames.removeElementAt(n);
            paramValues.removeElementAt(n);
        }
        if (paramNames.contains("format")) {
            n = paramNames.indexOf("format");
            format = ((String)paramValues.elementAt(n)).trim();
            this.format = format;
            paramNames.removeElementAt(n);
            paramValues.removeElementAt(n);
        }
        if (paramNames.contains("scope")) {
            n = paramNames.indexOf("scope");
            scope = ((String)paramValues.elementAt(n)).trim();
            this.scope = scope;
            paramNames.removeElementAt(n);
            paramValues.removeElementAt(n);
        }
        if (paramNames.contains("nosort")) {
            n = paramNames.indexOf("nosort");
            nosort = ((String)paramValues.elementAt(n)).trim();
            this.nosort = nosort;
            paramNames.removeElementAt(n);
            paramValues.removeElementAt(n);
        }
        if (paramNames.contains("first")) {
            n = paramNames.indexOf("first");
            first = ((String)paramValues.elementAt(n)).trim();
            paramNames.removeElementAt(n);
            paramValues.removeElementAt(n);
        }
        if (paramNames.contains("max")) {
            n = paramNames.indexOf("max");
            max = ((String)paramValues.elementAt(n)).trim();
            paramNames.removeElementAt(n);
            paramValues.removeElementAt(n);
        }
        if (paramNames.contains("database")) {
            n = paramNames.indexOf("database");
            database = ((String)paramValues.elementAt(n)).trim();
            this.database = database;
            paramNames.removeElementAt(n);
            paramValues.removeElementAt(n);
        }
        if (paramNames.contains("userfields")) {
            n = paramNames.indexOf("userfields");
            userFields = ((String)paramValues.elementAt(n)).trim();
            paramNames.removeElementAt(n);
            paramValues.removeElementAt(n);
        }
        if (paramNames.contains("opt_terms")) {
            n = paramNames.indexOf("opt_terms");
            optTerms = ((String)paramValues.elementAt(n)).trim();
            paramNames.removeElementAt(n);
            paramValues.removeElementAt(n);
        }
        String combined = "";
        String fieldExpression = "";
        // every remaining parameter is a field restriction of the form name=expression
        if (paramNames.size() > 0 && paramValues.size() > 0) {
            for (int i = 0; i < paramNames.size() && i < paramValues.size(); ++i) {
                // A '+' in the value becomes a space before the value is parsed into an
                // expression.
                final String value = ((String)paramValues.elementAt(i)).replace('+', ' ');
                fieldExpression = "";
                // An empty value, or one that begins with whitespace, is not parsed, and
                // fieldExpression stays "". Otherwise buildQueryExpression must accept it, or the
                // whole request is refused.
                if (!value.equals("") && !Character.isWhitespace(value.charAt(0))) {
                    fieldExpression = this.buildQueryExpression(value);
                    if (fieldExpression == null) {
                        new InvalidQueryPage(printStream);
                        return false;
                    }
                }
                String fieldQuery = QueryParser.buildQuery((String) paramNames.elementAt(i) + "=", fieldExpression);
                // A clause that contains '|' is put in parentheses so that the " & " joining the
                // clauses does not split its alternatives.
                if (!fieldQuery.equals("") && fieldQuery.indexOf('|') != -1) {
                    fieldQuery = " ( " + fieldQuery + " )";
                }
                // Each clause ends with " & ", so combined always ends with an ampersand; the code
                // below removes the last one.
                combined = combined + fieldQuery + " & ";
            }
        }
        // opt_terms is parsed like a field value, but its expression is added without a field
        // name; it is the text the refine form sends.
        if (optTerms != null) {
            final String optExpression = this.buildQueryExpression(optTerms.replace('+', ' '));
            if (optExpression == null) {
                new InvalidQueryPage(printStream);
                return false;
            }
            if (!optExpression.equals("")) {
                if (optExpression.indexOf('|') != -1) {
                    combined = combined + " ( " + optExpression + " ) & ";
                }
                else {
                    combined = combined + optExpression + " & ";
                }
            }
        }
        this.combinedQuery = combined;
        // Only the copy stored in the field has its double quotes replaced by spaces; the local
        // combined used below keeps them.
        this.combinedQuery = this.combinedQuery.replace('\"', ' ');
        String queryExpression;
        if (!combined.equals("")) {
            // The text up to the last '&' is trimmed and lowercased, which removes the final " &
            // ". Example: " ( \"a\" | \"b\" ) & " becomes "( \"a\" | \"b\" )".
            queryExpression = combined.substring(0, combined.lastIndexOf("&")).trim().toLowerCase();
        }
        else {
            queryExpression = null;
        }
        // These three values are needed to build the request line, so without any of them the
        // request is refused before formValues is changed.
        if (format == null || method == null || scope == null) {
            new WrongRequestPage(printStream);
            return false;
        }
        if (format.equals("RAW")) {
            this.rawFormat = true;
        }
        else {
            this.rawFormat = false;
        }
        if (scope.equals("LOCAL")) {
            this.cascaded = false;
        }
        else {
            this.cascaded = true;
        }
        // formValues is cleared only after the checks above pass, so a failed parse leaves the
        // earlier entries in place.
        this.formValues.removeAllElements();
        String baseQueryExpression;
        // Without terms, a field-only query is allowed and the terms entry becomes ""; with
        // neither terms nor field restrictions, the request is refused.
        if (terms == null) {
            if (queryExpression != null) {
                baseQueryExpression = "";
            }
            else {
                new WrongRequestPage(printStream);
                return false;
            }
        }
        else {
            baseQueryExpression = terms;
        }
        // formValues: terms, nosort, format, scope, method, userfields, max, first, query, database
        this.formValues.addElement(baseQueryExpression);
        // Absent optional values are stored as "" (nosort as "FALSE"), so later code can trim and
        // compare them without checking for null.
        if (nosort == null) {
            nosort = "FALSE";
        }
        this.formValues.addElement(nosort);
        this.formValues.addElement(format);
        this.formValues.addElement(scope);
        this.formValues.addElement(method);
        if (userFields == null) {
            userFields = "";
        }
        this.formValues.addElement(userFields);
        if (max == null) {
            max = "";
        }
        this.formValues.addElement(max);
        if (first == null) {
            first = "";
        }
        this.formValues.addElement(first);
        if (queryExpression == null) {
            queryExpression = "";
        }
        this.formValues.addElement(queryExpression);
        if (database == null) {
            database = "";
        }
        this.formValues.addElement(database);
        return true;
    }
    
    /**
     * Serves one request from query string s on socket: it parses the form, builds and checks the
     * request line, runs the search, and writes the response. The finally block closes the socket
     * on every path once parsing has started.
     */
    public void handleRequest(final String s, final Socket socket) {
        PrintStream printStream;
        String expression = null;
        this.socket = socket;
        try {
            // If the socket's stream cannot be opened, no page can be sent, so the socket is
            // closed and the method returns.
            printStream = new PrintStream(this.socket.getOutputStream());
        }
        catch (IOException ex) {
            try {
                if (this.socket != null) {
                    this.socket.close();
                    this.socket = null;
                }
            }
            catch (IOException ex2) {
                ex2.printStackTrace();
            }
            ex.printStackTrace();
            return;
        }
        // Token state from an earlier request is cleared before this one starts.
        this.tokens.removeAllElements();
        // parseForm has already written its error page, so only the socket is closed and the
        // failure is logged.
        if (!this.parseForm(s, printStream)) {
            try {
                if (this.socket != null) {
                    this.socket.close();
                    this.socket = null;
                }
            }
            catch (IOException ex3) {
                ex3.printStackTrace();
            }
            Log.log(serviceName(), "Unable to collect form entries!", 0);
            return;
        }
        try {
            // Entry 0 is the terms; '+' characters in it become spaces before the expression is
            // built.
            String unFormattedTerms = (String)this.formValues.elementAt(0);
            if (!unFormattedTerms.equals("")) {
                unFormattedTerms = unFormattedTerms.replace('+', ' ');
            }
            // Entry 4 is the method. Except for FUZZY, terms starting with '#' skip operator
            // parsing: "#foo bar" becomes "# \"foo bar\"". Other terms go through
            // buildQueryExpression, where empty terms give "", which allows a field-only query.
            if (!((String)this.formValues.elementAt(4)).equals("FUZZY")) {
                if (!unFormattedTerms.equals("") && unFormattedTerms.charAt(0) == '#') {
                    expression = "# \"" + unFormattedTerms.substring(1).trim() + "\"";
                }
                else {
                    expression = this.buildQueryExpression(unFormattedTerms.trim());
                }
            }
            else {
                // For FUZZY the whole terms string is quoted as given, with no operator words
                // turned into symbols.
                expression = "\"" + unFormattedTerms + "\"";
            }
            if (expression != null) {
                final String requestLine = this.buildRequestLine(expression);
                try {
                    // The request line is parsed by QueryRequest first; only when parseRequest
                    // accepts it is the line sent to searchInterface.
                    final QueryRequest queryRequest = new QueryRequest(requestLine);
                    queryRequest.setClientId(unFormattedTerms);
                    queryRequest.setHostName(this.combinedQuery);
                    if (!queryRequest.parseRequest()) {
                        Log.log(serviceName(), "Bad syntax: " + requestLine, 1);
                        new InvalidQueryPage(printStream);
                    }
                    else {
                        // The buffer is reset before process so the bytes copied afterwards are
                        // only this search's output, and it is reset again so the captured bytes
                        // are not kept in the handler.
                        this.outputBuffer.reset();
                        this.searchInterface.process(requestLine);
                        final byte[] byteArray = this.outputBuffer.toByteArray();
                        this.outputBuffer.reset();
                        // The captured output is parsed by handleResponse, which writes the HTTP
                        // header and page straight to the socket's output stream.
                        this.handleResponse(this.socket.getOutputStream(), byteArray);
                    }
                }
                catch (IOException ex4) {
                    Log.log(serviceName(), ex4, "During command processing");
                    new SearchErrorPage(printStream);
                }
                catch (Exception ex5) {
                    new SearchErrorPage(printStream);
                    Log.log(serviceName(), ex5, "During command processing");
                }
            }
            else {
                new InvalidQueryPage(printStream);
            }
        }
        finally {
            // Runs after every outcome, including exceptions not caught above, so the socket is
            // always closed and set to null.
            try {
                if (this.socket != null) {
                    this.socket.close();
                    this.socket = null;
                }
            }
            catch (IOException ex6) {
                ex6.printStackTrace();
            }
        }
    }
    
    /**
     * Turns free text into the operator syntax checked by QueryRequest.isValidExpression. Words
     * become quoted terms, operator words become &, |, ! or ^, and parentheses become separate
     * tokens. It returns "" for blank input, and null when the result is rejected or the check
     * throws. Example: "a and b near c" gives "\"a\" & ~ \"b\" \"c\"".
     */
    private String buildQueryExpression(final String s) {
        final StringTokenizer stringTokenizer = new StringTokenizer(s.trim(), " ");
        this.queryText = new String();
        // end of the last operator written; a "near" operator is inserted there
        int operatorEnd = 0;
        while (stringTokenizer.hasMoreTokens()) {
            String nextToken = stringTokenizer.nextToken();
            // Operator words match without regard to case, so "AND", "Plus" and "&" all give "&".
            if (nextToken.equalsIgnoreCase("and") || nextToken.equalsIgnoreCase("plus") || nextToken.equalsIgnoreCase("+")
                    || nextToken.equalsIgnoreCase("with") || nextToken.equalsIgnoreCase("&")) {
                operatorEnd = this.appendToken("&");
            }
            else if (nextToken.equalsIgnoreCase("or") || nextToken.equalsIgnoreCase("else") || nextToken.equalsIgnoreCase("|")) {
                operatorEnd = this.appendToken("|");
            }
            else if (nextToken.equalsIgnoreCase("not") || nextToken.equalsIgnoreCase("without") || nextToken.equalsIgnoreCase("!")) {
                operatorEnd = this.appendToken("!");
            }
            else if (nextToken.equalsIgnoreCase("near") || nextToken.equalsIgnoreCase("by") || nextToken.equalsIgnoreCase("~")) {
                // "near" adds no token at the end. Instead it inserts " ~" at operatorEnd, just
                // after the last operator or "(" written, or at the start when there was none. In
                // the example above, "~" lands before "b" because "&" ended at length 6.
                this.queryText = this.queryText.substring(0, operatorEnd) + " ~" + this.queryText.substring(operatorEnd);
            }
            else if (nextToken.equalsIgnoreCase("^")) {
                operatorEnd = this.appendToken("^");
            }
            else if (nextToken.startsWith("(")) {
                // Each leading '(' becomes its own token and moves operatorEnd past it; any rest
                // of the word is quoted. Example: "((foo" gives " ( ( \"foo\"".
                while (nextToken.startsWith("(")) {
                    operatorEnd = this.appendToken("(");
                    nextToken = nextToken.substring(1).trim();
                }
                if (nextToken.length() > 0) {
                    this.appendToken("\"" + nextToken + "\"");
                }
            }
            else if (nextToken.endsWith(")")) {
                int closing = 0;
                while (nextToken.endsWith(")")) {
                    ++closing;
                    nextToken = nextToken.substring(0, nextToken.length() - 1).trim();
                }
                if (nextToken.length() > 0) {
                    this.appendToken("\"" + nextToken + "\"");
                }
                for (int i = 0; i < closing; ++i) {
                    this.appendToken(")");
                }
            }
            else {
                this.appendToken("\"" + nextToken + "\"");
            }
        }
        // The leading space added by the first appendToken is removed by the trim here.
        this.queryText = this.queryText.trim();
        try {
            if (this.queryText.equals("")) {
                return "";
            }
            return QueryRequest.isValidExpression(this.queryText) ? this.queryText : null;
        }
        catch (Exception ex) {
            return null;
        }
    }
    
    /**
     * Renders resultLines, which hold trimmed lines starting with SERVER, URL, TITLE and the other
     * keywords kept by handleResponse, as an HTML page on printStream, then closes printStream.
     * Rendering depends on rawFormat, cascaded and the method in formValues; lines for a layout
     * they do not select are ignored.
     */
    public void writeResults(final PrintStream printStream, final Vector resultLines) throws IOException {
        String hits = null;
        int termCount = 0;
        boolean listMethod = false;
        // A result line with fewer words than an index below needs throws; the exception is caught
        // at the end, so the rest of the page, its footer and the close are skipped.
        try {
            // listMethod keeps the LIST choice for the whole call, while listFormat is cleared by
            // the first TERM line.
            if (((String)this.formValues.elementAt(4)).equals("LIST")) {
                this.listFormat = true;
                listMethod = true;
            }
            Log.log(serviceName(), "***********************************************************************", 0);
            int lineCount = 0;
            // lineCount always ends equal to resultLines.size().
            for (int i = 0; i < resultLines.size(); ++i) {
                ++lineCount;
            }
            // The page header is written only for two or more lines and only for raw or cascaded
            // output. With fewer lines, NoResultsPage writes its content instead, and the loop and
            // footer below still run.
            if (lineCount >= 2) {
                if (this.rawFormat) {
                    printStream.println("<html>");
                    printStream.println("<head><title>Examplesoft Finder - Search</title></head>");
                    printStream.println("<BODY BGCOLOR=\"#FFFFFF\"Link=\"#000080\"vlink=\"#0080C0\">");
                    printStream.println("<CENTER>");
                    printStream.println("<IMG SRC=\"http://" + ServerConfig.getHostName2() + ":" + ServerConfig.getSearchResultsPort() + "/raw.gif\"" + "ALT=" + "\"Search Results - RAW format\"" + "ALIGN=top WIDTH=359 HEIGHT=41><BR>");
                    printStream.println("<BR><BR>");
                    printStream.println("</CENTER>");
                    printStream.println("<center>");
                    printStream.println("<TABLE BORDER=0 CELLPADDING=20><tr><td>");
                    printStream.println("<FONT SIZE=-1 FACE=\"Helvetica,Arial\">");
                }
                else if (this.cascaded) {
                    printStream.println("<html>");
                    printStream.println("<head><title>Examplesoft Finder - Search</title></head>");
                    printStream.println("<BODY BGCOLOR=\"#FFFFFF\"Link=\"#000080\"vlink=\"#0080C0\">");
                    printStream.println("<CENTER>");
                    printStream.println("<IMG SRC=\"http://" + ServerConfig.getHostName2() + ":" + ServerConfig.getSearchResultsPort() + "/cascade.gif\"" + "ALT=" + "\"Search Results - CASCADE format\"" + "ALIGN=top WIDTH=359 HEIGHT=41><BR>");
                    printStream.println("<BR><BR>");
                    printStream.println("</CENTER>");
                    printStream.println("<center>");
                    printStream.println("<TABLE BORDER=0 CELLPADDING=20><tr><td>");
                    printStream.println("<FONT SIZE=-1 FACE=\"Helvetica,Arial\">");
                }
            }
            if (lineCount < 2) {
                new NoResultsPage(printStream);
            }
            for (int j = 0; j < resultLines.size(); ++j) {
                // Each line is split on whitespace into tokens; tokens 0, 1, 2 and 3 are read by
                // position for each keyword below.
                this.tokens.removeAllElements();
                final String line = (String)resultLines.elementAt(j);
                final StringTokenizer stringTokenizer = new StringTokenizer(line);
                while (stringTokenizer.hasMoreTokens()) {
                    final String nextToken = stringTokenizer.nextToken();
                    this.tokens.addElement(nextToken);
                }
                if (this.rawFormat) {
                    if (this.cascaded) {
                        // Whether the second word of the current line is "localhost". On a SERVER
                        // line this chooses the "CD" header over the named cascaded one, and it is
                        // also part of the anchor check below.
                        final boolean isLocalServer = this.tokens.size() > 1 && ((String)this.tokens.elementAt(1)).equalsIgnoreCase("localhost");
                        if (((String)this.tokens.elementAt(0)).equals("SERVER") && this.tokens.size() > 1) {
                            if (isLocalServer) {
                                printStream.println("<h4> <FONT COLOR=RED>CD</FONT><FONT COLOR=004080> Search Results:</FONT></h4>");
                            }
                            else {
                                printStream.println("<h4> <FONT COLOR=RED>Cascaded</FONT><FONT COLOR=004080> Search Results: Server->  " + (String)this.tokens.elementAt(1) + "</FONT></h4>");
                            }
                        }
                        if (((String)this.tokens.elementAt(0)).equals("FREQ")) {
                            final String frequency = (String)this.tokens.elementAt(1);
                            printStream.println("Total frequency: " + frequency + "</br>");
                        }
                        if (((String)this.tokens.elementAt(0)).equals("URL")) {
                            this.url = (String)this.tokens.elementAt(2);
                            final String frequency = (String)this.tokens.elementAt(1);
                            printStream.println("Frequency: " + frequency + "\n");
                            String anchor = "";
                            final int index = this.url.toLowerCase().indexOf(".htm");
                            // "#1" is appended to the link only when ServerConfig has both anchor
                            // and highlight on, ".htm" appears after the first character of the
                            // URL, and isLocalServer holds for this line.
                            if (ServerConfig.isAnchor() && ServerConfig.isHighlight() && index > 0 && isLocalServer) {
                                anchor = new String("#1");
                            }
                            printStream.println("Url: <a href=\"" + this.url + anchor + "\"" + ">" + this.url + "</a></br>");
                        }
                    }
                    // Raw local output: URL lines give frequency (token 1), URL (token 2) and size
                    // (token 3); HITS lines give the hit count from token 2.
                    if (!this.cascaded) {
                        if (((String)this.tokens.elementAt(0)).equals("SERVER") && this.listFormat) {
                            printStream.println("<h4> <FONT COLOR=RED>Search Results: Server->  " + (String)this.tokens.elementAt(1) + "</FONT></h4>");
                        }
                        if (((String)this.tokens.elementAt(0)).equals("FREQ")) {
                            final String frequency = (String)this.tokens.elementAt(1);
                            printStream.println("<B>Total frequency: </B>" + frequency);
                            printStream.println("<br>");
                        }
                        if (((String)this.tokens.elementAt(0)).equals("HITS")) {
                            hits = (String)this.tokens.elementAt(2);
                            if (hits != null) {
                                printStream.println("<B>Hits: </B>" + hits);
                                printStream.println("<br>");
                            }
                        }
                        if (((String)this.tokens.elementAt(0)).equals("URL")) {
                            final String frequency = (String)this.tokens.elementAt(1);
                            printStream.println("<HR><B>Freq: </B>" + frequency);
                            printStream.println("<br>");
                            final String size = (String)this.tokens.elementAt(3);
                            printStream.println("<B>Size: </B>" + size);
                            printStream.println("<br>");
                            this.url = (String)this.tokens.elementAt(2);
                            final int index2 = this.url.toLowerCase().indexOf(".htm");
                            String anchor = "";
                            if (ServerConfig.isAnchor() && ServerConfig.isHighlight() && index2 > 0) {
                                anchor = new String("#1");
                            }
                            printStream.println("<B>Url: </B>" + "<a href=\"" + this.url + anchor + "\"" + ">" + this.url + "</a>");
                            printStream.println("<br>");
                        }
                        if (((String)this.tokens.elementAt(0)).equals("CONTENT")) {
                            // The fixed offsets 8, 6 and 10 below remove the keyword and its
                            // following space ("CONTENT ", "TITLE ", "USERFIELD "). Content and
                            // title have '<' replaced by "&lt;"; the user field is printed as
                            // given.
                            final String content = line.substring(8);
                            printStream.println("<B>Content: </B>" + content.replace("<", "&lt;"));
                            printStream.println("<br>");
                        }
                        if (((String)this.tokens.elementAt(0)).equals("TITLE")) {
                            final String title = line.substring(6);
                            // The title links to url from the last URL line, with the same anchor
                            // rule as URL lines apart from the local-server test.
                            final int index3 = this.url.toLowerCase().indexOf(".htm");
                            String anchor = "";
                            if (ServerConfig.isAnchor() && ServerConfig.isHighlight() && index3 > 0) {
                                anchor = new String("#1");
                            }
                            printStream.println("<B>Title: </B>" + "<B><a href=\"" + this.url + anchor + "\"" + ">" + title.replace("<", "&lt;") + "</a></B>");
                            printStream.println("<br><br>");
                        }
                        if (((String)this.tokens.elementAt(0)).equals("USERFIELD")) {
                            final String userField = line.substring(10);
                            printStream.println("<B>User field: </B>" + userField);
                            printStream.println("<br><br>");
                        }
                        if (((String)this.tokens.elementAt(0)).equals("TERM")) {
                            this.listFormat = false;
                            if (++termCount <= 20000) {
                                final String term = (String)this.tokens.elementAt(1);
                                final String termLink = "<A HREF=http://127.0.0.1:" + ServerConfig.getNrservletPort() + "/?nosort=TRUE&scope=LOCAL&format=RAW&terms=" + term + "&method=FIND>" + term + "</a>";
                                if (termCount == 1) {
                                    printStream.println("<B>Term(s):</B><BR>");
                                }
                                printStream.println(termLink + " ");
                                printStream.println("<BR>");
                            }
                        }
                    }
                }
                else {
                    // Non-raw output: the first line's SERVER header is labelled "CD"; SERVER
                    // headers on later lines show the host from token 1.
                    if (((String)this.tokens.elementAt(0)).equals("SERVER")) {
                        if (j == 0) {
                            printStream.println("<h4> <FONT COLOR=RED>CD</FONT><FONT COLOR=004080> Search Results:</FONT></h4>");
                        }
                        else {
                            printStream.println("<h4> <FONT COLOR=RED>Cascaded</FONT><FONT COLOR=004080> Search Results: Server->  " + (String)this.tokens.elementAt(1) + "</FONT></h4>");
                        }
                    }
                    if (((String)this.tokens.elementAt(0)).equals("FREQ")) {
                        final String frequency = (String)this.tokens.elementAt(1);
                        printStream.println("Total frequency: " + frequency);
                    }
                    // URL lines are printed only when cascaded. hits is assigned only in the raw
                    // branch, so it is still null here.
                    if (((String)this.tokens.elementAt(0)).equals("URL")) {
                        final String resultUrl = (String)this.tokens.elementAt(2);
                        this.url = resultUrl;
                        if (this.cascaded) {
                            if (hits != null) {
                                printStream.println("Hits: " + hits);
                            }
                            printStream.println("Url: <a href=\"" + resultUrl + "\"" + ">" + resultUrl + "</a>");
                        }
                    }
                }
            }
            // The refine form appears only for more than two result lines and never for the LIST
            // method.
            if (lineCount > 2 && !listMethod) {
                this.writeRefineForm(printStream);
            }
            printStream.println("</FONT>");
            printStream.println("</td></tr></TABLE>");
            printStream.println("</CENTER>");
            printStream.println("<HR>");
            printStream.println("<CENTER><BR><TABLE BORDER=0><TR><TD align=center>");
            printStream.println("<FONT SIZE=2 COLOR=\"#000080\" FACE=\"ARIAL,HELVETICA\">Thank you for searching with <FONT SIZE=3 COLOR=\"#004080\" FACE=\"ARIAL,HELVETICA\"><A HREF=\"http://www.examplesoft.example\"><B>Examplesoft Finder</B></A></FONT>");
            printStream.println("</FONT><BR>");
            printStream.println("<FONT SIZE=2 COLOR=\"#400080\" FACE=\"ARIAL,HELVETICA\"><BR>Examplesoft Corp.");
            printStream.println("<BR>Corp. &copy;2002<BR>");
            printStream.println("<FONT SIZE=3><B>......................</B></FONT>");
            printStream.println("</FONT></TD></TR></TABLE></CENTER>");
            printStream.println("</body></html>");
            printStream.flush();
            // Closing printStream also closes the socket's output stream passed in by
            // handleResponse.
            printStream.close();
        }
        catch (ArrayIndexOutOfBoundsException ex) {}
        catch (NoSuchElementException ex2) {}
    }
    
    /**
     * Reads the captured output in data line by line up to "END". It accepts the response only
     * after a header line "NRSP/1.0" that contains "OK", and it collects lines starting with a
     * result keyword. Local non-raw requests get only an HTTP header built with a results URL;
     * other requests get a header followed by the page from writeResults.
     */
    public void handleResponse(final OutputStream outputStream, final byte[] data) throws IOException {
        String s = null;
        final Vector lines = new Vector();
        final Vector resultLines = new Vector();
        boolean valid = false;
        final PrintStream out = new PrintStream(outputStream);
        this.splitLines(lines, data);
        final int size = lines.size();
        for (int i = 0; i < size; ++i) {
            // After a failed header clears lines, elementAt throws, and the catch keeps s at that
            // header line, so each remaining pass sees it again and valid stays false.
            try {
                s = (String)lines.elementAt(i);
            }
            catch (ArrayIndexOutOfBoundsException ex) {}
            // An "END" line stops the scan; lines after it are ignored.
            if (!s.equals("END")) {
                // "OK" may appear anywhere in the header line. Any other header clears the
                // gathered lines and marks the response invalid.
                if (s.startsWith("NRSP/1.0")) {
                    if (s.indexOf("OK", 0) != -1) {
                        valid = true;
                    }
                    else {
                        lines.removeAllElements();
                        valid = false;
                    }
                }
                else if (s.startsWith("SERVER") || s.startsWith("URL") || s.startsWith("CONTENT") || s.startsWith("TITLE") || s.startsWith("FREQ") || s.startsWith("HITS") || s.startsWith("TERM") || s.startsWith("USERFIELD")) {
                    // A USERFIELD line with no value is left out, so writeResults never has to
                    // take a substring of it.
                    if (s.trim().equals("USERFIELD")) {
                        continue;
                    }
                    resultLines.addElement(s.trim());
                }
            }
            else {
                break;
            }
        }
        if (valid) {
            Log.log(serviceName(), "The response is valid !!", 0);
            if (!this.cascaded && !this.rawFormat) {
                this.url = QueryParser.extractUrl(resultLines);
                this.url = new String("http://" + ServerConfig.getHostName2() + ":" + ServerConfig.getSearchResultsPort() + this.url.substring(this.url.lastIndexOf('/')));
                out.write(HttpUtil.httpHeader("text/html", 0, this.url));
            }
            else {
                // For raw or cascaded output the header carries an empty URL and the body is built
                // from the kept lines.
                out.write(HttpUtil.httpHeader("text/html", 0, ""));
                this.writeResults(out, resultLines);
            }
        }
        else {
            // s holds the last line read, or null when data had no lines, and is logged at level 1
            // before the error page is written.
            Log.log(serviceName(), s, 1);
            new InvalidResponsePage(out);
        }
    }
    
    /**
     * Builds the line sent to QueryRequest and searchInterface from formValues and expression s:
     * "NRSP/1.0 method format scope", then optional flags, then "QUERY" and the query. Example:
     * FIND RAW LOCAL, nosort TRUE, max 10, field query "x", and s "\"cat\" | \"dog\"" give
     * "NRSP/1.0 FIND RAW LOCAL NOSORT MAX=10 QUERY x & ( \"cat\" | \"dog\" )".
     */
    public String buildRequestLine(String s) throws ArrayIndexOutOfBoundsException {
        String queryExpression = "NRSP/1.0 " + ((String)this.formValues.elementAt(4)).trim() + " " + ((String)this.formValues.elementAt(2)).trim() + " " + ((String)this.formValues.elementAt(3)).trim() + " ";
        if (!((String)this.formValues.elementAt(5)).trim().equals("")) {
            queryExpression += "USERFIELDS ";
        }
        // NOSORT is added only when entry 1, after trimming, is exactly "TRUE"; the "FALSE"
        // default and any other value leave it out.
        if (((String)this.formValues.elementAt(1)).trim().equals("TRUE")) {
            queryExpression += "NOSORT ";
        }
        final String maxResults = ((String)this.formValues.elementAt(6)).trim();
        if (!maxResults.equals("")) {
            queryExpression = queryExpression + "MAX=" + maxResults + " ";
        }
        final String firstResult = ((String)this.formValues.elementAt(7)).trim();
        if (!firstResult.equals("")) {
            queryExpression = queryExpression + "FIRST=" + firstResult + " ";
        }
        final String databaseName = ((String)this.formValues.elementAt(9)).trim();
        if (!databaseName.equals("")) {
            queryExpression = queryExpression + "DATABASE=" + databaseName + " ";
        }
        // Entry 8 is the lowercased field query from parseForm. With an empty s it forms the whole
        // query; otherwise it is joined to s with " & ".
        final String fieldQuery = (String)this.formValues.elementAt(8);
        String queryPrefix;
        if (s.equals("")) {
            queryPrefix = (fieldQuery.equals(null) ? "" : fieldQuery);
        }
        else {
            queryPrefix = (fieldQuery.equals("") ? "" : (fieldQuery + " & "));
            // s is put in parentheses only when it contains '|' and a field query comes before it;
            // lowercasing then applies to the whole of s, parentheses included.
            if (!fieldQuery.equals("") && s.indexOf('|') != -1) {
                s = "( " + s + " )";
            }
        }
        Log.log(serviceName(), "Query is:  " + queryExpression + "QUERY " + queryPrefix + s.toLowerCase(), 0);
        return queryExpression + "QUERY " + queryPrefix + s.toLowerCase();
    }
    
    /**
     * Writes a script and a GET form that repeat the current search. On submit, mergeQuery puts
     * the earlier terms into the empty hidden terms input and adds combinedQuery in front of the
     * new opt_terms, which parseForm then reads back. The form's end tag is not written here.
     */
    private void writeRefineForm(final PrintStream printStream) {
        final String formName = "SEARCH_WITHIN_SEARCH";
        printStream.print("<script>\n");
        String termsValue;
        // Terms starting with '#' are written as \' ... \' inside the script string, so the script
        // sets the value wrapped in quote characters. this.terms itself is changed here.
        if (this.terms.length() > 0 && this.terms.charAt(0) == '#') {
            this.terms = this.terms.substring(1).trim();
            termsValue = "\\'" + escapeScript(this.terms) + "\\'";
            this.terms = "\\'" + this.terms + "\\'";
        }
        else {
            termsValue = escapeScript(this.terms);
        }
        printStream.print("<!-- \nfunction mergeQuery() { document." + formName + ".terms.value = '" + termsValue + "';\n");
        // Because combinedQuery ends in " & ", the new terms are ANDed to the earlier
        // restrictions; when they contain " or " or '|', they are put in parentheses first.
        if (this.combinedQuery != null && this.combinedQuery.length() != 0) {
            printStream.print("if ( document." + formName + ".opt_terms.value.indexOf( \" or \" " + ") != -1 || ");
            printStream.print("document." + formName + ".opt_terms.value.indexOf( '|' ) != -1 )\n");
            printStream.print("    document." + formName + ".opt_terms.value = '" + escapeScript(this.combinedQuery) + "(' + document." + formName + ".opt_terms.value + ')';\n");
            printStream.print("else\n");
            printStream.print("    document." + formName + ".opt_terms.value = '" + escapeScript(this.combinedQuery) + "' + document." + formName + ".opt_terms.value;\n");
        }
        printStream.print("return true; } \n// --> \n</script>\n");
        printStream.print("<FORM NAME =\"" + formName + "\" onSubmit=\"mergeQuery()\" ACTION=http://" + ServerConfig.getHostName2() + ":" + ServerConfig.getNrservletPort() + "/ ");
        printStream.print("METHOD=GET NAME=search>");
        // Values go through escapeHtml for the attribute; a null field, such as an absent nosort,
        // shows up as the text "null".
        printStream.print("<INPUT TYPE=hidden NAME=nosort VALUE=\"" + escapeHtml(this.nosort) + "\">");
        printStream.print("<INPUT TYPE=hidden NAME=method VALUE=\"" + escapeHtml(this.method) + "\">");
        printStream.print("<INPUT TYPE=hidden NAME=scope VALUE=\"" + escapeHtml(this.scope) + "\">");
        printStream.print("<INPUT TYPE=hidden NAME=format VALUE=\"" + escapeHtml(this.format) + "\">");
        printStream.print("<INPUT TYPE=hidden NAME=terms VALUE=\"\">");
        if (this.database != null) {
            printStream.print("<INPUT TYPE=hidden NAME=database VALUE=\"" + escapeHtml(this.database) + "\">");
        }
        printStream.print("<P> <B>Search terms:</B><BR> <INPUT TYPE=TEXT NAME=opt_terms SIZE=30>");
        printStream.print("</FONT> <INPUT type =submit NAME=submit  VALUE=Search&nbsp;within&nbsp;results><B></BR>");
    }

    /**
     * Replaces &, <, >, double quote and single quote with HTML entities and copies every other
     * char unchanged. A null input becomes "null" through String.valueOf.
     */
    static String escapeHtml(final String s) {
        final String value = String.valueOf(s);
        final StringBuffer buffer = new StringBuffer(value.length() + 16);
        for (int i = 0; i < value.length(); ++i) {
            final char c = value.charAt(i);
            switch (c) {
                case '&': buffer.append("&amp;"); break;
                case '<': buffer.append("&lt;"); break;
                case '>': buffer.append("&gt;"); break;
                case '"': buffer.append("&quot;"); break;
                case '\'': buffer.append("&#39;"); break;
                default: buffer.append(c);
            }
        }
        return buffer.toString();
    }

    private static String escapeScript(final String s) {
        final String value = String.valueOf(s);
        final StringBuffer buffer = new StringBuffer(value.length() + 16);
        for (int i = 0; i < value.length(); ++i) {
            final char c = value.charAt(i);
            if (c < 0x20 || c > 0x7e || "\\'\"<>&/".indexOf(c) != -1) {
                final String hex = "0000" + Integer.toHexString(c);
                buffer.append("\\u").append(hex.substring(hex.length() - 4));
            }
            else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
