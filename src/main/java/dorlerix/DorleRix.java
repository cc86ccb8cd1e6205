/*
 * Reads a character tree file (the path plus ".ct") and its accelerator file (the path plus
 * ".acc"), and walks the tree depth first to collect words as Entry objects. With an empty prefix,
 * the constructor opens both files, records the accelerator length and an address width based on
 * the tree size, and parses the header text into field flags. With a non-empty prefix, none of
 * this happens. dumpTree2 then seeks past the header and calls the recursive readNode, which
 * decodes each node's kind and count byte, builds the current word in the shared currentKey, and
 * appends leaves to entries.
 */
package dorlerix;

import file.net.util.Log;
import file.net.util.MiscUtil;
import file.net.util.MutableInt;
import file.net.util.VarIntCodec;
import itm.nr.index.IndexConfig;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * A character tree.
 */
public class DorleRix
    implements ReaderConstants, IndexConfig
{
    private FileInputStream inputStream = null;

    /**
     * True if the tree was constructed with a non-empty prefix.
     */
    public boolean prefixMode;

    /**
     * Identifying prefix for this backing store.
     */
    protected String prefix;

    /**
     * Pathname of character tree file.
     */
    protected String treePath;

    /**
     * Pathname of the character tree accelerator.
     */
    protected String accPath;

    /**
     * Value of header field 16.
     */
    protected int limit;

    /**
     * Size in bytes of compressed address elements.
     */
    protected int addressSize;

    /**
     * First available position past end of header.
     */
    protected int headerEnd;

    /**
     * Size of accelerator in bytes.
     */
    protected int accLength;

    /**
     * The disk-resident character tree.
     */
    protected RandomAccessFile treeFile;

    /**
     * The disk-resident character tree accelerator.
     */
    protected RandomAccessFile accFile;

    protected RandomAccessFile scratchFile;

    protected byte[] scratch;

    protected int scratchLength;

    protected byte[] spareBytes;

    /**
     * Set by readHeader when the header lists the matching field number; of these flags readNode
     * consults only 13 and 8.
     */
    protected boolean hasHeaderField7;

    protected boolean hasHeaderField8;

    protected boolean hasHeaderField9;

    protected boolean hasHeaderField11;

    protected boolean hasHeaderField12;

    protected boolean hasHeaderField13;

    protected boolean hasHeaderField14;

    protected boolean hasHeaderField15;

    public short variant;

    /**
     * Holds one compressed integer; five bytes covers first bytes from 0x08 upward, which encode
     * at most five bytes.
     */
    protected byte[] intBuf = new byte[5];
    /**
     * Stack of the edge bytes of every open multi-child node on the current path; bufUsed marks
     * its top.
     */
    private byte[] nodeBuf;
    private WordNode currentNode;
    private String currentKey;
    /**
     * Indexed by tree depth: the first and last nodeBuf slot of the multi-child node open at that
     * depth.
     */
    private int[] nodeStart = new int[512];
    private int[] nodeEnd = new int[512];
    protected int bufUsed;
    /**
     * Set by a kind-3 node and cleared by the next leaf, which then inserts a char 0 into its key.
     */
    private int pendingDepth = 0;

    private MutableInt reader;

    private String searchPrefix;

    /**
     * The entry being read now.
     */
    private Entry currentEntry;

    protected Vector entries;

    public DorleRix( String path, String prefix )
	throws IOException
    {
	entries = new Vector();
	nodeBuf = new byte[4*1024];
	this.treePath = new StringBuffer( String.valueOf( path ) ).append( ".ct" ).toString();
	this.accPath = new StringBuffer( String.valueOf( path ) ).append( ".acc" ).toString();
	this.prefix = prefix;
	this.addressSize = 0;

	// Only an empty prefix opens the files and reads the header; otherwise treeFile, accFile and
	// the header fields stay unset, and close, dumpTree2 and the compute methods depend on them.
	if ( this.prefix.length() == 0 ) {
	    prefixMode = false;
            openFiles();
            computeAccLength();
	    computeAddressSize();
	    readHeader();
	} else {
	    prefixMode = true;
	}
	reader = new MutableInt();
    }

    /**
     * Closes all open files.
     * @exception	IOException on file closure error
     */
    public void close()
	throws IOException
    {
	try {
	    treeFile.close();
	    accFile.close();
	}
	catch ( IOException ex ){
	    throw new IOException( "CT: closeCtree" );
	}
    }

    /**
     * Reads the node at the current file position and the nodes below it,
     * collecting the leaf entries.  Returns 0 once the end of the file
     * has been reached.
     */
    public int readNode( int depth )
	throws LetterLimitException,
    IOException
    {
	int mydepth = depth;
	int i = 0;
	short b = 0;
	short kcount = 0;
	short ob = 0;

	try{
	    // Running out of bytes before a node is the end signal, and 0 is passed back up the
	    // recursion.
	    ob = (short)treeFile.readByte();
	}
	catch( EOFException mEx ){
	    return 0;
	}
	// The top two bits pick the node kind (flag) and the low six bits give a count; for example,
	// 0x85 is kind 2 with count 5.
	b = (short)(ob & 0x00FF);
	kcount = (short)(ob & 0x003F);
	    
	// a count of 0x3F means the real count is in the next byte
	if( kcount == 0x003F ){
	    kcount = (short)(treeFile.readByte() & 0x00FF);
	}
	    
	int k = 0;
	short flag = (short)((ob & 0x00FF)>>6);

	// add any multi-child links to nodes stack
	if( flag == 0 ){
	    // kcount is number of edges
	    if( bufUsed+kcount > (nodeBuf.length-2) )
		throw new LetterLimitException();

	    // This node's edges are pushed onto nodeBuf. They are popped after the loop so that the
	    // parent's slice, still being iterated, stays intact.
	    nodeStart[mydepth] = bufUsed;
	    nodeEnd[mydepth] = bufUsed + (int)kcount - 1;
	    
	    for( i = 0; i < kcount; i++ )
		nodeBuf[bufUsed++] = treeFile.readByte();

	    for( k = nodeStart[mydepth]; k <= nodeEnd[mydepth]; k++ ){
		int newdepth =0;
		// A zero edge adds no character and keeps the depth, so at depth 0 a finished subtree also
		// returns 0; this is why 0 means end of file only for non-zero edges.
		if( nodeBuf[k] != (byte)0 ){
		    currentKey = new StringBuffer(String.valueOf(currentKey)).append((char)((short)(nodeBuf[k]&0x00FF))).toString();
		    newdepth =1;
		}
		if( readNode( mydepth+newdepth )==0 && nodeBuf[k]!=(byte)0 )
		    return 0;
		// Drops whatever the child appended before the next sibling edge is tried.
		currentKey = currentKey.substring(0,mydepth);
	    }
	    bufUsed -= kcount;
	    if( depth > 0 )
		currentKey = currentKey.substring( 0, depth-1 );
	    return depth;
	}
	else if( flag == 1 ){  // add any single-child extended word to node stack

	    // A chain of kcount characters goes onto the key, one depth level each, before the single
	    // child node is read.
	    for( k = 0; k < kcount; k++ ){
		b = (short)treeFile.readByte();
		currentKey = new StringBuffer(String.valueOf(currentKey)).append((char)((short)(b&0x00FF))).toString();
		mydepth++;
	    }
	    if( readNode( mydepth ) == 0 )
		return 0;
	    if( depth > 0 )
		currentKey = currentKey.substring( 0, depth-1 );  // pop off extension
	    return depth;
	}
	else if( flag == 2 ){  // a leaf: the key read so far completes a word

	    if( pendingDepth != 0 )
		currentKey = new StringBuffer(String.valueOf(currentKey)).append((char)(short)0).toString();

	    // The suffix stays in currentKey; the enclosing node's truncation removes it.
	    for( k = 0; k < kcount; k++ ){
		b = treeFile.readByte();
		currentKey = new StringBuffer(String.valueOf(currentKey)).append((char)(b&0x00FF)).toString();
		mydepth++;
	    }
	    currentEntry = new Entry();

	    currentEntry.text = new StringBuffer(String.valueOf(searchPrefix)).append(currentKey).toString();
	    if( pendingDepth != 0 )
		pendingDepth = 0;
	    
	    // variant is 0 only when the header listed field 10.
	    if( variant == 0 ){
		// skip the two stored integers
                MiscUtil.readIntFrom( treeFile );
                MiscUtil.readIntFrom( treeFile );
	    }
	    else{
		// Only a header with field 13 yields entries. With field 8 alone, one compressed integer
		// is read and discarded, and with neither, nothing more is read.
		if( hasHeaderField13 ){
		    readFullInt( intBuf );
		    int variant_field_value =
			VarIntCodec.decodeVarInt( intBuf );
		    currentEntry.start = variant_field_value;
		    readFullInt( intBuf );
		    variant_field_value = VarIntCodec.decodeVarInt( intBuf );
		    currentEntry.end = variant_field_value;
		    // words containing '!' are not collected
                    if (currentEntry.text.indexOf('!')!=-1) { return depth;}
                    entries.addElement( currentEntry );
		}
		else if( hasHeaderField8 ){
		    readFullInt( intBuf );
		    VarIntCodec.decodeVarInt( intBuf );
		}
		
	    }
	    
	    return depth;
	}
	else if( flag == 3 ){
	    // A kind-3 node carries one compressed integer, then its child at the same depth.
	    readFullInt( intBuf );
	    pendingDepth = VarIntCodec.decodeVarInt( intBuf );
	    if( readNode( mydepth ) == 0 )
		return 0;
	}
	
	return depth;
    }

    public void dumpTree2( int offset, String condition )
        throws IOException,
               LetterLimitException {
        // The node stack is reset before each walk, but entries is not, so successive walks append
        // to the same vector.
        bufUsed = 0;
        for (int i=0; i<512; i++) {
            nodeEnd[i] = -1;
            nodeStart[i] = -1;
        }
        // Offsets inside the header are moved to headerEnd, so a walk never starts on the header's
        // first byte, whose kind bits are also 3.
        if ( offset<headerEnd) offset = headerEnd;
        treeFile.seek( offset );
        currentKey = "";
        searchPrefix = condition;
        readNode(0);
        // Only one top-level node is read. One more byte is then tried: EOF means the walk reached
        // the end of the file, and anything else is logged as EOF not reached.
        try {
            short ob = (short)treeFile.readByte();
        }
        catch (EOFException mEx) {
            Log.log( this.getClass().getName(),
                     "dumpTree(): EOFException raised.\n",
                     2 );
            return;
        }
        Log.log( this.getClass().getName(),
                 "dumpTree(): prefix=" +
                 searchPrefix +
                 "; EOF not reached.\n",
                 2 );
    }

    /**
     * A safety in case close() wasn't called on the index.
     */
    protected void finalize()
    {
	// Each file is closed on its own with errors ignored, so a failing tree file close does not
	// stop the accelerator close.
	if ( treeFile != null ) {
	    try {
		treeFile.close();
	    }
	    catch ( IOException ex ) {
	    }
	}
	if ( accFile != null ) {
	    try {
		accFile.close();
	    }
	    catch ( IOException ex ) {
	    }
	}
    }

    /**
     * Computes the number of bytes addresses into a character tree
     * take up, from the size of the tree file.
     * 
     * @exception IOException on file seek error
     */
    public void computeAddressSize()
	throws IOException
    {
	try {
	    int filesize = (int)treeFile.length();

	    // The width follows the file size: above 0xFFFFFF bytes it is four, above 0xFFFF it is
	    // three, otherwise two; for example, a 70,000-byte tree gives 3.
	    if ( filesize > 0xFFFFFF )
		this.addressSize = 4;
	    else if ( filesize > 0xFFFF )
		this.addressSize = 3;
	    else
		this.addressSize = 2;

	    treeFile.seek( 0 );
	}
	catch ( IOException ex ){
	    throw new IOException( "CT: getAddressSize" );
	}
    }

    public void readHeader()
	throws IOException
    {
	byte[] a = new byte[2048];
	
	short s;
	treeFile.seek( 0 );

	// the first byte must carry the header flag
	s = (short)((short)treeFile.readByte()&0x00FF);
	s = (short)(s>>>6);
	if ( s != (short)3 )
	    throw new IOException("Missing header in character tree!.");
	// Four bytes, most significant first, give the header text length L. L must fit the 2048-byte
	// buffer, and the single read must return all L bytes.
	int instreamtmp = ( ((short)treeFile.readByte()&0x00FF)<<24) +
	    ((((short)treeFile.readByte()&0x00FF))<<16) +
	    ((((short)treeFile.readByte()&0x00FF))<<8) +
	    (((short)treeFile.readByte()&0x00FF));
	int instream = treeFile.read( a, 0, instreamtmp );
	if ( instream != instreamtmp ) throw new IOException("Input error reading header.");
	// Skips the kind byte, the four length bytes and the text; for example, L = 40 gives 45.
	headerEnd = instreamtmp+5;

	hasHeaderField11 = false;
	hasHeaderField9 = false;
	hasHeaderField8 = false;
	hasHeaderField7 = false;
	hasHeaderField15 = false;
	hasHeaderField14 = false;
	hasHeaderField13 = false;
	hasHeaderField12 = false;
	variant = 1;

	int i = 0;
	int j = 0;
	int k = 0;
	String t;
	t = new String( a, 0, instreamtmp );

	// Each pass takes the number between the next '<' and the first '/' as a field number, then
	// cuts the text after the first '>'; for example, "<13/>" sets hasHeaderField13. Fields 1 to 6
	// are accepted and ignored, any other number outside 1 to 16 throws IOException, and
	// non-digits throw NumberFormatException.
	while( (i = t.indexOf('<')) != -1 ){
	    j = Integer.parseInt( t.substring(i+1,t.indexOf('/')) );
	    switch(j){
	    case 1:
		break;
	    case 2:
		break;
	    case 3:
		break;
	    case 4:
		break;
	    case 5:
		break;
	    case 6:
		break;
	    case 7:
		hasHeaderField7 = true;
		break;
	    case 8:
		hasHeaderField8 = true;
		break;
	    case 9:
		hasHeaderField9 = true;
		break;
	    case 10:
		// leaves store their two integers in the old, uncompressed format
		this.variant = 0;
		break;
	    case 11:
		hasHeaderField11 = true;
		break;
	    case 12:
		hasHeaderField12 = true;
		break;
		
	    case 13:
		hasHeaderField13 = true;
		break;
		
	    case 14:
		hasHeaderField14 = true;
		break;
	    case 15:
		hasHeaderField15 = true;
		break;
	    case 16:
		// Field 16's value is the digits after the next '=' up to the following '>'.
		k = t.indexOf( '=' );
		if ( k != -1 ) {
		    t = t.substring( k+1 );
		    limit = Integer.parseInt( t.substring( 0, t.indexOf(">") ) );
		}
		break;
	    default:
		throw new IOException("Unrecognizable field in header.");
	    }
	    k = t.indexOf(">");
	    if ( k != -1 )
		t = t.substring( k+1 );
	}
    }
    
    /**
     * Returns the same vector that readNode appends to, so later walks change what the caller
     * holds.
     */
    public Vector getEntries()
    {
	return entries;
    }

    public void openFiles()
	throws IOException
    {
	try {
	    treeFile = new RandomAccessFile( treePath, "r" );
	}
	catch ( IOException ex ) {
	    throw new IOException( "openFilesSearchMode(): Unable to open primary input " + treePath );
	}
	try {
	    accFile = new RandomAccessFile( accPath, "r" );
	}
	catch ( IOException ex ) {
	    // The tree file is closed before the accelerator failure is reported, so it is not left
	    // open.
	    treeFile.close();
	    throw new IOException( "openFilesSearchMode(): Unable to open accelerator input " + accPath );
	}
    }

    /**
     * The leading zero bits of the first byte give the number of extra bytes: 0x80 and above is
     * one byte in total, 0x40 to 0x7F is two, and 0x20 to 0x3F is three. The raw bytes stay in a;
     * on an I/O error the error is logged and the number of bytes read so far is returned.
     */
    public int readCompressedInt2( byte[] a )
    {
	int bytes = 0;

	try {
	    a[0] = treeFile.readByte();

	    int shf = 0x80;

	    for ( bytes = 1; 
		  ((short)a[0]&0xFF & shf) == 0; 
		  bytes++ ) {
		a[bytes] = treeFile.readByte();
		shf = shf>>1;
	    }
	}
	catch ( IOException ex ) {
	    Log.log( this.getClass().getName(),
		     "readCompressedInt(): IOException raised!\n",
		     1 );
	}

	return bytes;
    }

    private void readFullInt( byte[] a )
	throws IOException
    {
	int n = readCompressedInt2( a );
	// n is 0 when not even the first byte arrived. Otherwise the ending bit 0x80>>(n-1) is set
	// only if the loop finished normally; for example, a first byte of 0x40 followed by EOF gives
	// n = 1 with bit 0x80 clear, so it throws.
	if ( n == 0 || (a[0] & 0xFF & (0x80>>(n-1))) == 0 )
	    throw new IOException( "readNode(): incomplete compressed integer" );
    }

    /**
     * Applies the same length rule to bytes already in memory, copying them into r and moving
     * offset.value past them; a first byte of 0x40 consumes two bytes.
     */
    public int decodeCompressedInt( byte[] r, 
				    byte[] a, 
				    MutableInt offset )
    {
	int bytes = 0;

	r[0] = a[offset.value++];

	int shf = 0x80;

	for ( bytes = 1; 
	      ((short)r[0]&0xFF & shf) == 0; 
	      bytes++ ) {
	    r[bytes] = a[offset.value++];

	    shf = shf>>1;
	}

	return bytes;
    }

    public void computeAccLength()
	throws IOException
    {
	accLength = (int)accFile.length();
    }
}
