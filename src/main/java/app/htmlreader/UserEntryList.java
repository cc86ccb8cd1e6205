/*
 * Loads entries from the file "<path>/<type>Entries.usr", one per line. Each line is split on
 * spaces and '=' into a name, a URL-decoded label and an integer id, and kept as a RankedItem. The
 * class then enumerates the entries with a position cursor. Lookup by label ignores case.
 */
package app.htmlreader;

import file.net.util.Log;
import file.net.util.RankedItem;
import file.net.util.ServerConfig;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/** Holds a list of user entries read from an entries file. */

public class UserEntryList implements Enumeration {
    private Vector entries;
    /**
     * Equals the number of entries stored, so it bounds every index scan.
     */
    private int count;
    /**
     * The index that nextElement returns next. currentName reads the entry just before it.
     */
    private int position;

    public UserEntryList( String path, String type ) throws FileNotFoundException {
        int maxElements = ServerConfig.getUdmveCount();
        entries = new Vector();

        BufferedReader reader = new BufferedReader( new InputStreamReader(
              new FileInputStream( path + "/" + type + "Entries.usr" )));
        String line;
        StringTokenizer spaceTokens;
        String dest = null;
        int docId = -1;
        String destLabel;
        count = 0;

        // The limit counts lines read, including skipped bad ones. With a limit of 10 and 3 bad
        // lines, at most 7 entries are stored.
        for( int j = 0; j < maxElements; j++ ) {
            try {
                line = reader.readLine();
                if( line == null ) break;
            } catch( IOException e ) {
                // A read error ends loading early and keeps the entries already read.
                break;
            }

            // "home=Main%20Page=12" gives the tokens home, Main%20Page and 12. The label is
            // decoded only after splitting, so encoded spaces do not split it.
            spaceTokens = new StringTokenizer( line, " =" );
            if( spaceTokens.countTokens() != 3 ) {
                Log.log( getLogTag(), "Bad " + type + " entry: wrong number of elements...continuing.", 1 );
                // A bad line is skipped and reading continues with the next line.
                continue;
            }

            dest = spaceTokens.nextToken();

            destLabel = itm.nr.urlhandler.UrlUtil.decode( spaceTokens.nextToken() );

            try {
                docId = Integer.parseInt( spaceTokens.nextToken() );
            } catch( NumberFormatException e ) {
                Log.log( getLogTag(), "Bad destination number for the " + dest + " field...continuing.", 1 );
                continue;
            }

            count++;
            entries.addElement( new RankedItem( dest, destLabel, docId ));
        }

        try {
            reader.close();
        } catch( IOException e ) {
        }

        reset();
    }


    private String getLogTag() {
        return "UserEntries";
    }

    /** Return the entry at the given index. */
    public RankedItem getEntry( int j ) {
        return (RankedItem)entries.elementAt( j );
    }


    public String getEntryName( int j ) {
        return ((RankedItem)entries.elementAt( j )).getName();
    }


    public boolean hasMoreElements() {
        return (position < count);
    }


    public String currentName() {
        String currName = null;

        // Returns null before the first nextElement call and after reset.
        if( position > 0 && position <= count ) {
            currName = ((RankedItem)entries.elementAt( position - 1 )).getName();
        }

        return currName;
    }


    public int indexOf( String name ) {
        for( int j = 0; j < count; j++ ) {
            // Compares the label, not the name, and returns the first match.
            if( name.equalsIgnoreCase( ((RankedItem)entries.elementAt( j )).getLabel() )) {
                return j;
            }
        }

        return -1;
    }


    public Object nextElement() {
        Object nextElem = null;

        // Past the end, this returns null instead of throwing, and the position does not move.
        if( position < count ) {
            nextElem = entries.elementAt( position );
            position++;
        }

        return nextElem;
    }


    /** Reset the enumeration back to the first position. */
    public void reset() {
        position = 0;
    }
}
