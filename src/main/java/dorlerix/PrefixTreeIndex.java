/*
 * Reads terms through the inherited TermReader and, when prefixEnabled is set, puts prefixChar in
 * front of each term that nextEntry returns. termsRead counts terms since construction or the last
 * rewind and decides when getPrefixLength adds one for the extra char.
 */
package dorlerix;

import java.io.IOException;
import java.io.RandomAccessFile;

/** Term reader that can prepend a prefix character to each term.
 */
public class PrefixTreeIndex extends TermReader
{
    private boolean prefixEnabled;
    /**
     * Static, so setPrefixChar changes the prefix char for every instance at once.
     */
    private static char prefixChar = 1;
    /**
     * Terms returned since construction or the last rewind.
     */
    private int termsRead;
    PrefixTreeIndex()
    {
    }
    public PrefixTreeIndex(RandomAccessFile file, boolean prefixEnabled)
    {
        this();
        this.file = file;
        this.prefixEnabled = prefixEnabled;
    }
    public PrefixTreeIndex(RandomAccessFile file, boolean prefixEnabled, boolean verbose)
    {
        this();
        this.file = file;
        this.verbose = verbose;
        this.prefixEnabled = prefixEnabled;
    }
    public PrefixTreeIndex(String filename, boolean prefixEnabled)
        throws IOException
    {
        this();
        this.file = new RandomAccessFile(filename, "r");
        this.fileName = filename;
        this.prefixEnabled = prefixEnabled;
    }
    public PrefixTreeIndex(String filename, boolean prefixEnabled, boolean verbose)
        throws IOException
    {
        this();
        this.file = new RandomAccessFile(filename, "r");
        this.fileName = filename;
        this.verbose = verbose;
        this.prefixEnabled = prefixEnabled;
    }
    
            public int getPrefixLength()
            {
                // From the second term on, the reported prefix length counts the extra prepended
                // character. The first term has nothing shared to extend.
                if(prefixEnabled && termsRead>1) return prefixLength+1;
                else return prefixLength;
            }

            public boolean nextEntry()
            {
                // Only a successful read is counted and gets the prefix; a false result leaves
                // termsRead as it was.
                if(super.nextEntry()) {
                    termsRead++;
                    if(prefixEnabled) {
                        term = prefixChar + term;
                    }
                    return true;
                }
                return false;
            }
            public void rewind() throws IOException
            {
                super.rewind();
                // Reset so the next term is again treated as the first by getPrefixLength.
                termsRead = 0;
            }
            public void setPrefixChar(char prefixChar)
            {
                PrefixTreeIndex.prefixChar = prefixChar;
            }
}
