package dorlerix;

import file.net.util.Log;
import file.net.util.VarIntCodec;

/**
 * Collects the state of a character tree for memory use information.
 * By computing the total (ideal) storage area for the tree,
 * allocation information can be printed out for reporting in a
 * measurement of the overhead.
 */
public class CharStats
    implements ReaderConstants
{
    private long[] frequency;
    private long[] maxLengths;
    private long[] totalLengths;
    private long[] compressedSizes;
    private int[] memoryUsed;

    /**
     * Initializes instance to default levels.
     */
    public CharStats()
    {
	frequency = new long[256];
	maxLengths = new long[256];
	totalLengths = new long[256];
	compressedSizes = new long[256];
	memoryUsed = new int[256];
	clear();
    }

    /**
     * Records an insertion event.
     */
    public void record( String word, int start, int end )
    {
	// Characters above 255 overflow the 256-entry arrays; an empty word throws.
	short firstChar = (short)word.charAt( 0 );

	frequency[firstChar]++;
	totalLengths[firstChar] += word.length();
	if ( word.length() > maxLengths[firstChar] )
	    maxLengths[firstChar] = word.length();
	// Counts the encoded byte lengths of start and end, the per-leaf storage for those two
	// integers.
	compressedSizes[firstChar] += VarIntCodec.varIntLength( start );	
	compressedSizes[firstChar] += VarIntCodec.varIntLength( end );	
    }

    /**
     * Returns the total amount of memory needed to store an (ideal)
     * character tree
     *
     * @return bytes taken up by an ideal character tree
     */
    public long totalSize()
    {
	// Sums per-statistic maxima, which may come from different buckets, so this is an upper
	// estimate.
	return maxLength() + maxCompressedSize() + maxFrequency() + rootSize();
    }

    private long maxCompressedSize()
    {
	long max = 0;

	for ( int i = 0; i < 256; i++ )
	    if ( compressedSizes[i] > max )
		max = compressedSizes[i];

	return max;
    }

    /**
     * Returns the maximum value collected for memory.
     *
     * @return maximum memory used
     */
    public long maxMemory()
    {
	long max = 0;

	for ( int i = 0; i < 256; i++ )
	    if ( memoryUsed[i] > max )
		max = memoryUsed[i];

	return max;
    }

    private long maxFrequency()
    {
	long max = 0;

	for ( int i = 0; i < 256; i++ )
	    if ( frequency[i] > max )
		max = frequency[i];

	return max;
    }

    private long maxLength()
    {
	long max = 0;

	for ( int i = 0; i < 256; i++ )
	    if ( totalLengths[i] > max )
		max = totalLengths[i];
	
	return max;
    }

    private long rootSize()
    {
	long max = 0;

	for ( int i = 0; i < 256; i++ )
	    if ( frequency[i] != 0 )
		max++;
	
	// Root count over 62 needs the extended count byte, since 0x3F in six bits signals a following
	// byte; example: 70 roots give 72.
	if ( max > 62 )
	    max += 2;
	else
	    max += 1;

	return max;
    }

    /**
     * Clears the records within the monitoring class.
     */
    public void clear()
    {
	for ( int i = 0; i < 256; i++ ) {
	    frequency[i] = 0;
	    maxLengths[i] = 0;
	    compressedSizes[i] = 0;
	    totalLengths[i] = 0;
	    memoryUsed[i] = 0;
	}
    }

    /**
     * Records the number of bytes actually used by a node and the
     * character of the root of the tree being tracked.
     *
     * @param word node value
     * @param memory bytes used by node
     */
    public void setMemory( String word, int memory )
    {
	memoryUsed[(short)word.charAt( 0 )] = memory;
    }

    /**
     * Logs a report on the state of a character tree.
     */
    public void report()
    {
	long root = rootSize();;
	long use_size;
	long one = 1;

	for ( int i = 0; i < 256; i++ ) {
	    if ( frequency[i] != 0 ) {
		
		Log.log( this.getClass().getName(),
			 new StringBuffer("\r\n").append("root Size = ").append(root).append("\r\n").toString(),
			 2 );
		
		// Ideal size for one bucket: one byte plus its word lengths, encoded integers, one byte
		// per word and the shared root size.
		use_size = 
		    one + 
		    totalLengths[i] +
		    compressedSizes[i] +
		    frequency[i] +
		    root;
		
		// Zero use_size cannot occur, since it always includes one.
		float percent = (float)(((float)memoryUsed[i]/ (float)use_size)*100.0);

		Log.log( this.getClass().getName(),
			 new StringBuffer("\r\n").append("total_lengths = ").append(totalLengths[i])
			 .append("; freq = ").append(frequency[i]).append("; max len = ").append(maxLengths[i])
			 .append("; compressed sizes = ").append(compressedSizes[i]).append("\r\n")
			 .append((char)i).append("(").append(i).append(")\t").append("use size = ").append(use_size)
			 .append("; actual memory used = ").append(memoryUsed[i])
			 .append("; percent of use size = ").append(Float.toString(percent)).append("%\r\n").toString(),
			 2 );
	    }
	}
    }
}
