package app.search;

import app.catalog.DatabaseCatalog2;
import app.catalog.IndexDatabase;
import file.net.util.FieldProperties;
import file.net.util.FileNames;
import file.net.util.ItemMissingException;
import file.net.util.MiscUtil;
import file.net.util.ServerConfig;
import file.net.util.SubItemNotFoundException;

import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Parses and validates one search request line of the form "NRSP/1.0 action format scope
 * [USERFIELDS] [MAX=n] [NOSORT] [FIRST=n] [DATABASE=name] QUERY expression", then binds field
 * names in the expression to field numbers.
 */
public class QueryRequest implements ProtocolConstants, FileNames {

   private static final String OPERATORS = "&|!^" ;

   private String query;       // The original incoming query as received over the connection.
   private boolean valid;      // Whether the query is valid or not.
   private boolean fieldError; // Whether the query includes a field specifier not in the catalog.

   // Request parts:
   private String protocol;             // NRSP/1.0
   private String action;               // FIND, COUNT, or LIST
   private String format;               // Output format, e.g. RAW
   private String scope;                // LOCAL, CASCADE or CONVERTED_LOCAL
   private String expression;           // The query boolean expression - everything after "QUERY"
   private String output;
   private boolean userFields ;         // Whether USERFIELDS is requested
   private int maxRecords;              // Maximum number of records requested in a local search.
   private int firstRecord;
   private boolean noSort;
   private FieldProperties table;
   private IndexDatabase database;
   private String databaseName;         // Name of database if specified in query

   // ID mode:
   private static boolean idMode;       // Whether a # term was found in the expression.
   /**
    * idMode is static, so it is shared by every QueryRequest.
    * isValidExpression resets idMode on each call, so each request copies the result into its
    * own fields while holding the class lock.
    */
   private boolean requestIdMode;       // Whether this request has a # term.
   private String requestQuotedValue;   // This request's ID value.

   //misc info.
   private int tokenCount;
   /**
    * clientId and hostName are static: the form terms and field constraint set on one request are
    * handed to the next request constructed, which takes them as its own terms and constraint.
    */
   private static String clientId;
   private static String hostName;
   private String terms;
   private String constraint;

//////////////////
// CONSTRUCTION //
//////////////////

    public QueryRequest( String query ) {
        this.query = query ;
        valid = false ;
        // This resets the per-request ID flag.
        requestIdMode = false ;
        terms = clientId ;
        constraint = hostName ;
        clientId = null ;
        hostName = null ;
    }

    // Parse the query and fill in the class data members.
    // Returns true if the query was parsed successfully, otherwise false.
    private boolean parseQuery() {

        boolean gotNoSort = false, isList=false, isRaw=false ;

        // The tokenizer splits on whitespace. The expression itself is taken later as the rest of
        // the text after the QUERY token, so its inner spacing and quotes are preserved.
        StringTokenizer tokenizer = new StringTokenizer( query ) ;
        String token = "" ;

        try {

            // Locate "QUERY" in the incoming query
            int queryStart = query.indexOf ( "QUERY " ) ;
            // This only checks that "QUERY " occurs; the expression is read from the tokenizer
            // once the QUERY keyword itself is reached.
            if ( queryStart < 0 )
              return false;  // no QUERY there


            // NRSP/x.y
            token = tokenizer.nextToken() ;
            if ( !token.equals( "NRSP/1.0" ) )
                return false ;
            protocol = token ;

            // FIND|COUNT|LIST
            token = tokenizer.nextToken() ;
            if ( !token.equals("FIND") && !token.equals("COUNT") && !token.equals("LIST") )
                return false ;
            action = token ;

            if (token.equals( "LIST" ))
                isList = true;

            // output format
            token = tokenizer.nextToken() ;
            format = token ;

            if (token.equals( "RAW" ))
                isRaw = true;
            // check - if action was LIST - require RAW

            if (isList && !isRaw )
                return false;

            // LOCAL|CASCADE
            token = tokenizer.nextToken() ;
            if ( !token.equals("LOCAL") && !token.equals("CASCADE") && !token.equals( "CONVERTED_LOCAL" ) )
                return false ;
            scope = token;

            // USERFIELDS : Read the next token after the scope, see if it is USERFIELDS, if not
            token = tokenizer.nextToken();
            if (token.equals( "USERFIELDS" ))
                userFields = true;
            else
                userFields = false;

            noSort=false;
            // [NOSORT]
            maxRecords=0;
            firstRecord=1;
            // If the token was not USERFIELDS, it is already the first option and is examined in
            // the loop without reading a new token.
            if (userFields)  // reload token as we have peeked ahead
                token = tokenizer.nextToken();

            // Options may appear in any order and may repeat, with the last value winning. Any
            // unrecognised token rejects the request, and running out of tokens ends in
            // NoSuchElementException, which returns false.
            while ( !token.startsWith( "DATABASE=" ) &&  // stop if this is the database token - we cant handle more than one, or QUERY
                    !token.equals( "QUERY" ) ) {

                if (token.startsWith( "MAX=" )) {
                    maxRecords = Integer.parseInt(token.substring(4));
                }
                else if (token.equals( "NOSORT" )) {
                    noSort=true;
                    gotNoSort = true;
                }
                else if (token.startsWith( "FIRST=" ))
                    firstRecord = Integer.parseInt( token.substring(6) );
                else {
                    return false;  // unknown thing here
                 }
                token = tokenizer.nextToken();
            }

            // A starting offset is allowed only for unsorted results. For example, FIRST=11
            // without NOSORT is rejected.
            if (firstRecord > 1 && !gotNoSort )
                return false;


            databaseName = null;
            if ( token.startsWith( "DATABASE=" ) ) {
                databaseName = token.substring( 9 ) ;
                token = tokenizer.nextToken();  // read in the next token.
                if ( !token.equals( "QUERY" ) )
                    return false;
            }

            // Search expression: everything after "QUERY"
            expression = tokenizer.nextToken( "" ).trim() ;

            synchronized ( QueryRequest.class ) {
                boolean ok = isValidExpression( expression ) ;
                requestIdMode = idMode ;
                return ok ;
            }

        } catch( NoSuchElementException xc ) {
            // A missing token, a bad substring or a non-numeric MAX/FIRST value each make the
            // request invalid rather than propagating.
            return false ;
        } catch ( StringIndexOutOfBoundsException xc ) {
            return false;
        } catch ( NumberFormatException xc ) {
            return false;
        }
    }

//Determine whether an incoming searchexpression is syntactically valid.
    public static synchronized boolean isValidExpression( String expression)
            throws StringIndexOutOfBoundsException {

        idMode = false ;    // reset it every time

        boolean valid = false ;

        // Balance is checked only when parentheses are present; checkExpression then strips them
        // level by level.
        if ( MiscUtil.firstIndexOfAny( expression, "()" ) == -1 )
            valid = checkExpression( expression ) ;
        else {
            // It contain parens - make sure they are balanced:
            if ( QueryParens.isBalanced( expression ) )
                valid = checkExpression( expression);
        }
        return valid ;
    }

    // This is a recursive method that parses a query expression, checking that every operator
    // outside quotes is surrounded by blank space and its operands are valid terms.

    private static boolean checkExpression( String expr)
            throws StringIndexOutOfBoundsException {

        int length, pos ;

        length = expr.length() ;

        // strip outer parens:
        QueryParens.setQuotes( expr ) ;

        expr = QueryParens.stripOuterParens( expr) ;
        if (expr.length() == 0)  // got a blank subexpression - been stripped out
            return false;

        // The quote positions are recomputed only when stripping changed the text, because they
        // index into the string.
        if ( length != expr.length() )
            QueryParens.setQuotes( expr ) ;

        // find the first operator outside matching quotes:
        pos = QueryParens.indexOfOutside( expr, OPERATORS ) ;

        if ( pos == -1 )    // no outside operator
            return checkTerm( expr) ;
        else {
            // check whether the operator is surrounded by blank space:
            if ( Character.isWhitespace( expr.charAt( pos - 1 ) ) &&
                    Character.isWhitespace( expr.charAt( pos + 1 ) ) ) {
                // pos-1 and pos+2 drop the single spaces around the one-character operator. The
                // left side is validated before the right side.
                if ( !checkExpression( expr.substring( 0, pos-1 ).trim() ) )
                    return false ;
                else
                    return checkExpression( expr.substring( pos+2).trim() ) ;
            }
            else
                return false ;
        }   // end else
    }   // end checkExpression

    // Make sure the incoming term is properly surrounded by quotes, and that nothing but
    // blank space lies between its quoted parts.

    private static boolean checkTerm( String term) throws StringIndexOutOfBoundsException,
            NoSuchElementException {

        Vector vec ;
        Integer number ;

        // see if there is a tilde or a pound (# marks an ID term)
        term = term.trim();
        // "~" or "#" must be followed by exactly one blank and then a quoted value. "#" also
        // switches on ID mode for the whole request.
        if ( (term.charAt( 0 ) != '~') && (term.charAt( 0 ) != '#') )
        {}
        else {
            if (term.charAt( 0 ) == '#' )
                idMode = true;
            if (term.charAt( 1 ) != ' ')  // need blank after tilde
                return false;
                // get rid of the tilde and blank
            term = term.substring( 2).trim();
        }

        // A lone '"' satisfies both the first and last character checks. It is then rejected by
        // the even-count rule, since it yields one quote.
        if ( (term.charAt( 0 ) == '\"') &&
                (term.charAt( term.length()-1 ) == '\"') ) { // must be surrounded by matching quotes
            vec = new Vector() ;

            // look for all the quotes:
            int pos = 0 ;
            do {
                pos = term.indexOf( '\"', pos ) ;
                if ( pos >= 0 ) {
                    number = new Integer( pos ) ;
                    vec.addElement( number ) ;
                    pos += 1 ;
                }
            } while ( pos >= 0 ) ;

            if ( vec.size() == 0 )
                return false ;
            // there must be an even number of quotes
            if ( ( vec.size() % 2 ) != 0 )
                return false ;

            // In ID mode the term must be a single quoted value:
            if ( idMode ) {
                // In ID mode only a single quoted part is allowed.
                if ( vec.size() != 2 )
                    return false ;
                return true ;
            }

            // Make sure the space between consecutive quoted parts is blank:
            for ( int i = 1; i < vec.size()-1; i +=2 ) {
                pos = Integer.parseInt( vec.elementAt( i ).toString() ) + 1 ;
                if ( term.substring( pos , Integer.parseInt( vec.elementAt( i+1 ).toString() ) ).trim().length() != 0 ) {
                    return false ;
                }
            }
        }
        else
            return false ;   // not surrounded by quotes

        return true ;
    }

    // Parse the query, then retrieve the named database (or the default database if none is named)
    // and its field list, if any, and bind the field names of the expression.

    private boolean prepare() throws ItemMissingException, SubItemNotFoundException {

        if ( !parseQuery() )        // Parse the query and retrieve all field data.
            return false ;


        // Retrieve the catalog and a reference to the database, if any:
        try {
            if ( databaseName != null ) {  // See if it is a valid database
                database = DatabaseCatalog2.getInstance().getDatabase( databaseName );
            } else {
                database = DatabaseCatalog2.getInstance().getDefault() ;
            }
        } catch( ItemMissingException xc ) {
            // A missing database is passed on to the caller, so the request fails with that
            // exception instead of returning false.
            throw xc ;  // Pass this exception up to the caller.
        }

        // Retrieve the field table
        try {
            // Field binding happens only when the database reports field status true and its field
            // list can be read. If reading fails, the expression passes through unbound.
            if ( database.isFieldStatusTrue() )
                table = database.getFieldList() ;
            else
                table = null ;
        } catch( IOException xc ) {
            table = null ;
        }

        // action is only ever FIND, COUNT or LIST after parsing, so the FUZZY check never matches.
        if ( table != null && !action.equals( "FUZZY" ) ) {
            return bindFields( expression ) ;
        } else {
            output = expression ;
            return true ;
        }
    }

    // Convert a cascade search to a local search with the same query parameters.
    public String toConvertedLocal() {
        String stripped ;

        // Only the first "CASCADE" in the raw text is replaced. For example, "NRSP/1.0 FIND RAW
        // CASCADE QUERY x" becomes "... RAW CONVERTED_LOCAL QUERY x".
        if ( !getScope().equals( "CASCADE" ) )
            return query ;
        else {
            int pos = query.indexOf( "CASCADE" ) ;
            stripped = query.substring( 0, pos ) ;
            stripped = (new StringBuffer( stripped ) ).append( "CONVERTED_LOCAL" ).
                    append( query.substring( pos+ "CASCADE".length() ) ).toString() ;
        }
        return stripped ;
    }

    // Construct a compound boolean expression from the single, space-separated
    // args of an ID term.
    // This will allow the same search mechanisms to be used as a FIND query.

    private String buildCascadeClause( String expr) {
        String prev = " ";
        String target= " ";
        String parsed= " ";
        // this is what I will stuff in front of the term
        char structure;
        tokenCount = 0;

        boolean firstTime = false ;

        StringTokenizer stTok = new StringTokenizer( expr, " " ) ;
        if ( !stTok.hasMoreTokens() )
            return expr ;

        // need to get first token because some structures consist of a
        // letter like "p" in front of a string as in "p141"
        String token = stTok.nextToken() ;
        structure = token.charAt(0); // 1st char is like p or v, will prepend to subsequent tokens
        parsed = token ;
        tokenCount++;
        while ( stTok.hasMoreTokens() ) {
            prev = token;
            token = stTok.nextToken() ;
            tokenCount++;
            // The prefix is added only when field status is true. An IOException leaves the token
            // unprefixed.
            try {if (database.isFieldStatusTrue()) {
                token = new StringBuffer( String.valueOf(structure) ).append( token ).toString() ;
            }
            } catch( IOException xc ) {}
            if ( !firstTime ) {
                parsed = (new StringBuffer( "\"" ) ).append( prev ).append("!").
                        append( token ).append( "\"" ).toString() ;
                firstTime = true ;
            } else {
                parsed = (new StringBuffer( parsed ) ).append(" & \"").append( prev ).append("!").
                        append( token ).append( "\"" ).toString() ;
            }
        }

        // when done looping instead of a string in a quoted field, we have a boolean structure
        return parsed;
    }


    public boolean isDatabaseOpen() throws IOException {
        return database.isFieldStatusTrue();
    }

    public boolean hasTable() {
        return table != null;
    }

    public boolean isRaw() {
        return format.equals( "RAW" );
    }

    public String getExpression() {
        return expression;
    }

    public String getDatabaseName() {
        return databaseName;
    }


    public String getQuotedValue() {

        return requestQuotedValue;

    }
    public int getTokenCount() {
        return tokenCount;
    }

    public int getFirstRecord() { return firstRecord; }

    public String getFormat() {
    return format;
}

    // Return the maximum number of records that should be retrieved locally
    // for the current query. If the max setting for this query is invalid or not provided, then this will
    // be the server's configured maximum. If noSort is set then the configured unsorted maximum applies.
    public int getEffectiveMaxRecords() {
        // Values below 1 or above the configured limit fall back to the limit. For example, MAX=0
        // with NOSORT gives ServerConfig.getMaxNotSorted().
        if ( noSort ) {
             if ( maxRecords < 1 || maxRecords > ServerConfig.getMaxNotSorted() )
                return ServerConfig.getMaxNotSorted();
            else
                return maxRecords ;
        } else {
              if ( maxRecords < 1 || maxRecords > ServerConfig.getMaxSorted() )
                 return ServerConfig.getMaxSorted();
             else
                return maxRecords ;
        }

    }

     // Return the maximum number of records that is requested for this query
    public int getMaxRecords() {
       return maxRecords;
    }


    public String getAction() {
        return action;
    }

    public String getHostName() {
        return constraint;
    }

    public static String getProtocolVersion() {
        return "NRSP/1.0";
    }

    public String getOutput() {
        return output;
    }

    public String getQuery() {
        return query;
    }

    public String getScope() {
        return scope;
    }



    public IndexDatabase getDatabase() {
        return database;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getClientId() {
        return terms;
    }

    public boolean isUserFields() {
        return userFields;
    }

    public boolean isIdMode() {
        return requestIdMode;
    }

    public boolean isNoSort() {
        return noSort;
    }

    // Parse the query and fill in the class data members.
    // Returns whether the query is valid.

    public boolean parseRequest() throws ItemMissingException,
            SubItemNotFoundException {
        valid = prepare() ;
        getOutput();

        // After binding, each quoted term starts with a field-number char, so "#", a blank, the
        // field char and a quote come before the value. The +3 and the closing quote cut out just
        // the value between those quotes.
        if (valid && requestIdMode) {
            int firstPound = output.indexOf('#');
            int idEnd = output.indexOf('\"', firstPound+3);
            if (firstPound == 0) {

                // Here '#' starts the output, so the ID term is replaced by the generated
                // clause and the rest is kept.
                requestQuotedValue=output.substring(3,idEnd);
                output = buildCascadeClause(requestQuotedValue) + output.substring(idEnd+1);
            }
            else {

                requestQuotedValue=output.substring(firstPound+3,idEnd);
                // Any text before '#' is kept, and the generated clause replaces the ID term.
                String preparedOutput = output.substring(0,firstPound);
                String postOutput =  buildCascadeClause(requestQuotedValue) + output.substring(idEnd+1);
                String  parsedOutput = preparedOutput + postOutput;
                output = parsedOutput;
            }
            getOutput() ;
        }

        return valid ;
    }

    // This method takes a valid compound boolean expression and converts it to an internal format
    // by replacing each "fieldname=term" inside quotes with the field number followed by the term.
    // Returns normally if the conversion was successful.
    // Returns false if the expression can't be parsed.
    // throws SubItemNotFoundException if one of the field names in the expression isn't in the field table.

    private boolean bindFields( String expr )
            throws StringIndexOutOfBoundsException,
            NoSuchElementException,
            SubItemNotFoundException{

        fieldError = false;    // Assume no error until we find one!
        Vector vec ;
        Integer sepNumber ;

        vec = new Vector() ;

        // Find all the quotes in the expression:
        int pos = 0 ;
        do {
            pos = expr.indexOf( '\"', pos ) ;
            if ( pos >= 0 ) {
                sepNumber = new Integer( pos ) ;
                vec.addElement( sepNumber ) ;
                pos += 1 ;
            }
        } while ( pos >= 0 ) ;

        // There must be at least two quotes:
        if ( vec.size() == 0 )
            return false ;

        // There must be an even number of quotes:
        if ( ( vec.size() % 2 ) != 0 )
            return false ;

        // Find all forward references or fieldnames
        int start = 0 ;
        int end = 0 ;
        // Field number 1 means the default field. allocateFieldNumber returning 1 for a named
        // field is treated as an unknown name.
        byte field = 1 ;
        String prevParms;
        String fieldParms;
        StringBuffer parms = new StringBuffer() ;

        for ( int i = 0; i < vec.size(); i += 2 ) {
            start = Integer.parseInt( vec.elementAt( i ).toString() ) + 1 ;
            int quoteEnd = Integer.parseInt( vec.elementAt( i+1 ).toString() ) ;
            // Text between quoted parts, such as operators and parentheses, is copied through
            // unchanged.
            prevParms = expr.substring( end , start ) ; // from the previous closing quote up to this opening quote
            fieldParms = expr.substring( start , quoteEnd ) ; // the quoted contents

            int parsedFieldNumber;
            String term;
            if  ( (parsedFieldNumber = fieldParms.indexOf('=')) != -1 )  { // field name and term separated by '='
                {
                    term = fieldParms.substring(0, parsedFieldNumber).trim();
                    String propString = fieldParms.substring(parsedFieldNumber + 1, fieldParms.length()).trim();
                    field = table.allocateFieldNumber(term);
                    if (field == 1)
                    { // Field name is not in the catalog
                        fieldError = true;
                        throw new SubItemNotFoundException( term );
                    }
                    term = propString;
                }
            }
            else // no field name so use default field = 1
            {
                term = fieldParms.trim();
                field=1; // because no fieldname was found
            }
            // Each quoted part becomes the field number as one char followed by the term. The
            // opening quote stays with prevParms, and the closing quote is copied on the next
            // pass. A field number cast from byte keeps only values 0 to 127 as the intended char
            // code.
            parms.append( prevParms ).append( (char)field ).append( term );
            end = quoteEnd ;
        }
        parms.append( expr.substring( end ) ) ;
        output = parms.toString() ;
        return true ;

    }

    public void setOutput( String expr) throws SubItemNotFoundException {
        if (table != null) {
            // The boolean result of bindFields is ignored here, so a quote-less expression leaves
            // output unchanged.
            bindFields( expr );
        }
        else {
            output = expr;
        }
    }

    public void setHostName(String host) {
        hostName = host;
        constraint = host;
    }

    public void setClientId(String client) {
        clientId = client;
        terms = client;
    }

    public boolean hasUnknownField() {
        return fieldError;
    }
}
