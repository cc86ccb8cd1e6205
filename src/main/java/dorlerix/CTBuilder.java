package dorlerix;

import file.net.util.Log;
import file.net.util.MutableInt;
import file.net.util.ProgressListener;
import file.net.util.VarIntCodec;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class CTBuilder extends DorleRix
{
    private static final int version_code = 1;
    private static final int revision_number = 0 ;
    private static final String revision_date = "April 29, 1996";
    private static final int version_data = 1;
    private static final int min_tree_memory = 10 * 1024;
    private static final int default_tree_memory = 10 * 1024;

    private short[] nodeCounts = null;
    private int rootSize;
    private int nodeCapacity;

    private long[] nodeOffsets = new long[512];
    private byte[] nodeFlags = new byte[512];

    private int maxNodeDepth;
    private int treeBufferLength;
    private int nodeIndex;

    private long treeLength;

    private boolean rootDone;

    private byte[] outBuffer = null;

    private byte[] addrBytes = new byte[5];

    private RandomAccessFile outFile ;
    private byte[] headerBytes;
    private int headerSize;
    
      // root node file and the position of the root in the tree file
    private RandomAccessFile rootFile;
    private int rootOffset;
    private int accelCount;
    
      // staging buffer for the records written to the accelerator file
    private byte [] recordBuffer;
    private int recordLength ;
    private int maxRecordLength;

    private long pendingNodes;

    private long[] addresses = new long[512];
    private long filePosition;
    private long wordCount ;

      // allocation statistics of the accelerator build
    private long currentAllocBytes = 0;
    private long maxAllocBytes = 0;
    private long totalAllocBytes = 0;

    private int progressBase ;
    private ProgressListener progressListener ;
    private int progressIndex ;
    private int progressTotal ;
    private int progressStep ;
    private int lastProgress ;
    private int progressScale;

      // Progress monitoring
    private int nodeResetPoint ;
    private long inputLength  ;

    private int buildCount ;

    private int remoteAddress = 0 ;
    
    private long nodeCounter = 0 ;

    private MutableInt scratchBuffer = new MutableInt();

    private byte[] tempBytes = new byte[5] ;

    private CharStats tree_stats ;
    private String commPrefix1;
    private int spanSize;
    private String baseName;

    private TermReader wordList;

    public CTBuilder(String basename,
		     String morph_code,
		     TermReader inwl,
		     int progressIndex_,
		     int progressBase_,
		     ProgressListener progressListener_)
	throws IOException
    {
	super(basename, morph_code);
	baseName = basename;
	wordList = inwl;
	this.progressIndex = progressIndex_ ;
	this.progressBase = progressBase_ ;
	this.progressListener = progressListener_ ;
	this.progressTotal = 0 ;
	this.nodeResetPoint = 0 ;
	this.commPrefix1 = getClass().getName();
	tree_stats = new CharStats();
    }

    /**
     * Maps pi/po onto progressScale steps and reports only increases. For example, pi=500, po=1000
     * with scale 45 gives step 22. A negative step (overflow) rolls the total back by the last
     * reported amount.
     */
    public void updateProgress(long pi, long po) {
	// The product pi * progressScale is computed in long, then narrowed to int.
	progressStep = (int)(pi * progressScale / po);
	if(progressStep > lastProgress) {
	    progressTotal += progressStep - lastProgress ;
	    progressListener.onProgress(progressIndex, progressTotal);
	    lastProgress = progressStep ;
	} else if(progressStep < 0) {
	    progressTotal -= lastProgress ;
	    progressListener.onProgress(progressIndex, (progressTotal));
	    lastProgress = 0 ;
	}
    }

/**
 * Builds the character tree file and its accelerator file.
 * The node array is enlarged and the build repeated while the node limit is reached.
 * @param mode_ the tree mode
 */
public void build(short mode_) throws IOException, TempTreeLimitException, MissingHeaderException,UnknownFieldException, UnknownCtModeException{
    this.variant = mode_;
    Log.log(commPrefix1, "\r\nBEGIN CHARACTER TREE BUILD ...\n", 0);
    nodeCapacity = 1000000;
    nodeCounts = new short[nodeCapacity];
    outBuffer = new byte[default_tree_memory] ;
    
    boolean algoWin = false ;
    
    // Each NodeLimitException grows the node array by 1,000,000 and reruns both passes from a
    // rewound word list. Any other exception ends the build.
    while (algoWin == false) {
	try{
	    this.buildTree2();
		// in order to allow the GC to run
	    outBuffer = null ;
	    // The accelerator pass reuses the tree buffer from pass two as its staging buffer.
	    recordBuffer =  spareBytes ;
	    buildAccTree2();
	    recordBuffer = null ;
	    spareBytes= null ;
	    algoWin = true ;
	} catch(NodeLimitException e){
		// Node limit reached, try again with more nodes:
		Log.log(commPrefix1, e.toString(), 0);
		nodeCounts = null;
		nodeCapacity += 1000000;
		nodeCounts = new short[ nodeCapacity];
		// Later passes scale their progress from this point so the total does not restart from
		// zero.
		nodeResetPoint = this.lastProgress ;
		this.tree_stats.clear() ;
		this.wordList.rewind() ;
		Log.log(commPrefix1, "\r\n\tNode array reallocated with " +
			nodeCapacity + " nodes\r\n\r\n", 0);
		continue;
	    } catch (UnknownCtModeException e) {
			// no retry, just fail
		Log.log(commPrefix1, e, "");
		throw e;
	    }catch(IOException e){
			// no retry, just fail
		Log.log(commPrefix1, e, "");
		throw e;
	}	
	try{
	    wordList.close() ;
	} catch (Exception e){
	    Log.log(commPrefix1, "Problems closing the WordListReader file! (Output file from ct-tree.build)\n", 1);
	}			
    }
    Log.log(commPrefix1, "\r\n ... FINISHED BUILDING CHARACTER TREE\r\n", 0);
}

      /**
       * method to create build Acc file.
       */
public void buildAccTree2() throws IOException,TempTreeLimitException{
    try {
	 treeFile = new RandomAccessFile(treePath, "r");
	 inputLength = this.treeFile.length() ;
    } catch (IOException e) {
	throw new IOException("buildAccTree(): Unable to open input: " + treePath + "\n");
    }
    try {
      	  //determines if the file already exists and deletes it if it does
	File del_file = new File(accPath);
	if (del_file.exists()) del_file.delete();
	accFile = new RandomAccessFile(accPath, "rw");
    } catch (IOException e) {
	treeFile.close();
	throw new IOException("buildAccTree(): Unable to open output: " + accPath + "\n");
    }

    try {
	  // determines if the file already exists and deletes it if it does
	File del_file = new File(baseName + ".root");
	if (del_file.exists()) del_file.delete();
	rootFile = new RandomAccessFile(baseName + ".root", "rw");

    } catch (IOException e) {
	treeFile.close();
	accFile.close();
	throw new IOException("buildAccTree(): Unable to open output: " + baseName + ".root\n");
    }
    long startTime;
    long allTime;

    Log.log(commPrefix1, "\r\n ... starting build of accelerator segment file\t" + accPath + "\r\n", 0);
    startTime = System.currentTimeMillis();

    boolean accDone = false;
    try {
	processAccTree2() ;
	accDone = true;
    } finally {
	if (!accDone) {
	    treeFile.close();
	    accFile.close();
	    rootFile.close();
	}
    }

    allTime = System.currentTimeMillis() - startTime;
    Log.log(commPrefix1, "\r\n\tfinished accelerator segment build : \r\n\tTOTAL TIME : " + allTime+" milliseconds.\r\n", 0);
    Log.log(commPrefix1, "\r\n\tbufAccAllocMaxAmount = " + maxAllocBytes+"\r\n", 2);
    Log.log(commPrefix1, "\r\n\tbufAccAllocTotal = " + totalAllocBytes+"\r\n", 2);

    treeFile.close();
    accFile.close();
    rootFile.close();
}

/**
 * Builds one accelerator file per span size from 512 up to 12288 in steps of 512, 24 files in all,
 * from the tree file that build wrote. The span is the segment limit of that file, and each file
 * is renamed by its span multiple.
 */
public void buildAccTrees() throws IOException,TempTreeLimitException{
    String newAccFileName = "" ;
    // build has let its staging buffer go, so one as large as the tree is taken here
    recordBuffer = new byte[Math.max((int) new File(treePath).length(), min_tree_memory)] ;
    spanSize = 512 ;
    do {
	this.buildAccTree2() ;
	newAccFileName = baseName + (spanSize/512) + "_HK.acc";
	File f1 = new File(accPath);
	File f2 = new File(newAccFileName);
	if (f1.exists()) f1.renameTo(f2);
	int newAccLength = spanSize + (int) f2.length();
	Log.log(commPrefix1, "File Name = " + newAccFileName + "; FileSize+Span = "+newAccLength, 2);
	  // increases the value of the Span Size by 512 bytes
	spanSize += 512 ;
    } while (spanSize < 12500) ;
    // later builds compute their limit from the tree size again
    spanSize = 0 ;
    recordBuffer = null ;

}

public void buildTree2() throws IOException,UnknownCtModeException,NodeLimitException{
    if (buildCount == 0) {
	Log.log(commPrefix1, "\r\n\r\nSTARTING NEW BUILD (" + buildCount +") ... \r\n", 0);
    } else {
	Log.log(commPrefix1, "\r\n\r\n... REBUILDING (" + buildCount +") ... \r\n", 0);
    }
    Log.log(commPrefix1, "\r\n ... Primary File\t" +treePath + "\r\n ... WordList File\t" +prefix + "\r\n ... mode=" + variant + "\r\n", 0);

    buildCount++ ;
    try {
      //determines if the file already exists and deletes it if it does
	File del_file = new File(treePath);
	if (del_file.exists()) del_file.delete();
	outFile = new RandomAccessFile(treePath, "rw");
    } catch (IOException e) {
	throw new IOException("buildTree(): Unable to open output: " + treePath + "\n");
    }

    // Only modes 0 and 1 are accepted. The file is closed before throwing so it is not left open.
    if ((variant<0) || (variant> 1)) {
	outFile.close();
	throw  new UnknownCtModeException("buildTree(): Unknown mode value "+ variant + ".\n");
    }    

    try	 {
	switch (variant) {
	case 0:
	case 1:
	    this.buildCharacterTree() ;
	    break ;
	}
    } catch(NodeLimitException e) {
	outFile.close();
	throw new NodeLimitException();
    } catch(IOException e) {
	Log.log(commPrefix1, "from process(): IOException raised.\r\n", 1);
	outFile.close();
	throw e;
    }
    outFile.close();
}

    /**
     * Copies the subtree at the current tree file position into the
     * accelerator file. Returns 0 when the end of the tree file is reached.
     */
public int buildSubtree(int pi, boolean leaf, int maxNodes) throws TempTreeLimitException, IOException {
    boolean doAlloc = false;

    nodeCounter++;
    updateProgress(filePosition + headerEnd,inputLength);

    pendingNodes++;
    int node_addr = pi;
    long file_addr = filePosition;
    long r_ptr = recordLength;

    byte encodedByte;
    try	{
	encodedByte=readEncodedByte(false);
    } catch (EOFException e) {
	pendingNodes--;
	return 0;
    }
    
    recordBuffer[recordLength++] = encodedByte;
    // The top two bits select the node type and the low six bits hold the count. A count of 0x3f
    // means the real count, up to 255, is in the next byte.
    int radix = encodedByte&0x3f;
    if (radix == 0x3f) {
	  // long form: the count follows in the next byte
	radix = readEncodedByte(false) & 0xff;
	recordBuffer[recordLength++] =  (byte) (radix&0xff);
    }
    
    // Node types: 0 branch with one key byte per child, 1 chain of single characters, 2 word end
    // with weight data, 3 remote address.
    int node_value = (encodedByte & 0xff) >> 6;
    switch (node_value) {
	case 0x00:
		// one child per key byte
	    if(leaf)
		addresses[node_addr+1] = file_addr;
	    else
		addresses[node_addr] = file_addr;
	    
	    byte[] key = new byte[radix];
	    
	    doAlloc = true;
	    currentAllocBytes += radix;
	    totalAllocBytes += radix;
	    
		// Update max allocation
	    if (currentAllocBytes > maxAllocBytes) {
		maxAllocBytes = currentAllocBytes;
	    }
	    
	    for (int incForvar2=0;incForvar2<radix;incForvar2++)
	    {
		key[incForvar2]=readEncodedByte(false);
		recordBuffer[recordLength++] = key[incForvar2];
	    }
	    
	    // Only the root record has fewer than two pending nodes. It goes to both the accelerator
	    // and root files, and its key bytes are placed into the header slots.
	    if (pendingNodes < 2) {
		  // write root word stuff:
		for (int incForvar0=0;incForvar0<recordLength;incForvar0++) accFile.writeByte(recordBuffer[incForvar0]);
		  // root stuff:
		for (int incForvar1=0;incForvar1<recordLength;incForvar1++) rootFile.writeByte(recordBuffer[incForvar1]);
		
		    // Radix:
		for (int incForvar3=0;incForvar3<radix;incForvar3++) headerBytes[8 + incForvar3*(1+addressSize)] = key[incForvar3];
		recordLength = 0  ;
	    }
	    
	    for (int incForvar4=0;incForvar4<radix;incForvar4++)
	    {
		int r ;
		
		// A zero key byte marks a word end at this level, so the child is addressed as a leaf at
		// the same depth.
		if (key[incForvar4] != 0) {
		    r = buildSubtree(node_addr+1, false, maxNodes);
		} else {
		    r =  buildSubtree(node_addr, true, maxNodes);
		}
		// A 0 result means the tree file ended. The pending count and allocation are unwound on
		// the way up so the caller sees a consistent state.
		if (r == 0){
		    pendingNodes--;
		    currentAllocBytes -= radix;
		    return 0;
		}
	    }
	    break;
	case 0x01:
		// chain of single characters
	    addresses[node_addr] = file_addr;

	    for (int incForvar5=0;incForvar5<radix;incForvar5++) {
		encodedByte = readEncodedByte(false);
		++node_addr;
		recordBuffer[recordLength++] = encodedByte;
	    }  
	    if (buildSubtree(node_addr, false, maxNodes) == 0) {
		pendingNodes--;
		return 0;
	    }
	    break;
	case 0x02:
		// word end: characters followed by the weight data
	    for (int incForvar6=0;incForvar6<radix;incForvar6++) {
		encodedByte = readEncodedByte(false);
		node_addr++;
		recordBuffer[recordLength++] = encodedByte;
	    }
	    
	    // The weight data has to be consumed so the stream stays aligned. Mode 0 stores two fixed
	    // 4-byte ints, and the other mode stores varints chosen by the header flags.
	    if(variant==0) {
		for (int j=1;j<=8;j++) {
		    readEncodedByte(false) ;
		}
	    } else {
		if (hasHeaderField13) {
		    readEncodedByte(true) ;
		    long freq = VarIntCodec.decodeVarInt(intBuf) ;
		    readEncodedByte(true) ;
		    long count = VarIntCodec.decodeVarInt(intBuf) ;
		} else if(hasHeaderField8) {
		    readEncodedByte(true) ;
		    long vector_addr = VarIntCodec.decodeVarInt(intBuf) ;
		}
	    }
	    break;
	case 0x03:
	    readEncodedByte(true) ;
	    remoteAddress = VarIntCodec.decodeVarInt(intBuf) ;
	    if (buildSubtree(node_addr, false, maxNodes) == 0) {
		pendingNodes--;
		return 0;
	    }
	    break;
	default:
	}
	int address;
	if (pendingNodes <= 2 && file_addr>0) { // level one child of the Root
	    
	    Log.log(commPrefix1, "Address3 : " + (file_addr+headerEnd) + "\n", 2);
	    
	      // write level one child pointer
	    rootFile.writeByte(0x80) ;
	    address = (int) (file_addr+headerEnd);
	    IntBytes.writeLowBytes(address,tempBytes,addressSize);
	    for (int incForvar7=0;incForvar7<addressSize;incForvar7++) rootFile.writeByte(tempBytes[incForvar7]) ;
	    
	      // write into the header
	    int i = 8 + (accelCount)*(1+addressSize)+1;
	    packInt((int)(file_addr + headerEnd),headerBytes,addressSize, i);
	    ++accelCount ;
	    
	}
	// A subtree no larger than maxNodes bytes is dropped from the staging buffer and replaced by
	// 0x80 plus its tree file address. The pointer is relative to the file start, hence the +
	// headerEnd.
	if (filePosition-file_addr <= maxNodes) { // replace the subtree record by a pointer to it
	    recordLength = (int) r_ptr ;
	    recordBuffer [recordLength++] = (byte) 0x80;
	    address = (int) (file_addr+headerEnd);
	    IntBytes.writeLowBytes(address,tempBytes,addressSize);
	    for (int incForvar8=0;incForvar8<addressSize;incForvar8++) recordBuffer[recordLength++] = tempBytes[incForvar8] ;
	}
	// Records are flushed to the accelerator file when the subtree exceeds the limit, or when it
	// lies within the root or its first level.
	if (filePosition-file_addr > maxNodes || pendingNodes<3 ) {
	      // Write record into ACC file
	    for (int incForvar9=0;incForvar9<recordLength;incForvar9++) accFile.writeByte(recordBuffer[incForvar9]);
	      // compute the maximum length of an accelerator segment
	    if (recordLength > maxRecordLength) maxRecordLength = recordLength ;
	    recordLength = 0  ;
	}
    pendingNodes--;
    if (doAlloc)
	currentAllocBytes -= radix;
    return pi;
}

/**
 * Writes the nodes of the previous word into the tree buffer.
 * Nothing is written for the first call.
 * @param prevWord previous word written in the tree file.
 * @param weight value associated with the previous word.
 */
public void writeNode(String prevWord,
		      int prevPrevLength,
		      int prevPrevIncDepth,
		      String word,
		      int wordLength,
		      int incDepth,
		      int prevIncDepth,
		      int prevNodeIndex,
		      long weight,
		      long count,
		      long weight2,
		      long count2) throws IOException {
    int i;

    // The word list is processed one word behind. The first call has no previous word, so it only
    // marks that the root is still pending.
    if (prevPrevIncDepth == -1) { // first word - special process, don't write
	rootDone = true ;
	return ;
    }
    i = prevPrevIncDepth + 1; // start values
    if (rootDone) i = 0 ;
    // When a new top-level branch starts, everything after the root is flushed, the buffer is cut
    // back to the root, and the per-depth slots are reset.
    if(prevPrevIncDepth == 0) { // write the root stuff
	  // flush everything after the root to the file, keep only the root in the buffer
	for(int j = rootSize; j < treeBufferLength; j++) {
	    outFile.writeByte(spareBytes[j]);
	}
	if(treeBufferLength > 0) {
	    treeBufferLength = rootSize;
	}

	for(int j = 1; j < 512; j++) {
	    nodeOffsets[j] = 0;
	    nodeFlags[j] = 0;
	}
    }

      // update position of parent and write all parents not already written
    for(; i <= incDepth; i++) {
	nodeOffsets[i] = treeBufferLength;
	nodeFlags[i] = 0x01; // Node is used
	
	// Counts above 0x3e use the long form: 0x3f, then the count byte. Room for all child key bytes
	// is reserved, but only the first is filled now.
	if(nodeCounts[nodeIndex] > 0x3e) {
	      // Write long version
	    spareBytes[treeBufferLength++] = (byte) 0x3f;
	    spareBytes[treeBufferLength++] = (byte) (nodeCounts[nodeIndex] &  0xff);
	    nodeFlags[i] = 0x02; // Long node is used
	    
	      // write first node:
	    if( i < prevWord.length()) {
		spareBytes[treeBufferLength] = (byte) (prevWord.charAt(i) & 0xff);
	    } else {
		spareBytes[treeBufferLength] = (byte) 0;
	    }
	    treeBufferLength += nodeCounts[nodeIndex++];
	} else if(nodeCounts[nodeIndex] <= 1) {
	    int lastCut;
	    int nextFW;
	    int offset;
	    for(lastCut = 0, nextFW = nodeIndex, offset = 1;
		nodeCounts[nextFW] == (short) 0x1 && lastCut < 0x3e;
		i++, lastCut++, nextFW++, offset++) {
		spareBytes[(int)treeBufferLength + offset] = (byte) (prevWord.charAt(i) & 0xff);
	    }
	    spareBytes[(int)treeBufferLength] =  (byte) (0x40 + lastCut);
	    treeBufferLength += lastCut + 1;
	    nodeIndex += lastCut;
	    // The inner loop already advanced i past the chain, so one step is undone before the outer
	    // increment.
	    i--; // loop increment was done by inner loop
	} else {
	    spareBytes[treeBufferLength++] = (byte) (nodeCounts[nodeIndex] &  0xff);
	    
	    if( i < prevWord.length()) {
		spareBytes[treeBufferLength] = (byte) (prevWord.charAt(i) & 0xff);
	    } else {
		spareBytes[treeBufferLength] = (byte) 0;
	    }
	    treeBufferLength += nodeCounts[nodeIndex++];
	}
    }
    if (rootDone) // no parent nor string to write
	rootDone = false ;
    else {
	// Fills the next reserved key byte slot of the parent that branches at this depth.
	nodeFlags[prevPrevIncDepth]++;
	int loc;
	loc = (int)nodeOffsets[prevPrevIncDepth] + nodeFlags[prevPrevIncDepth];
	spareBytes[loc] = (byte) (prevWord.charAt(prevPrevIncDepth) & 0xff);
    }
    int scratch = 0;
    short scratch_buffer_pos = 0;
    byte dirty_flag = (byte) 0x80; // dirty flag
    // The suffix after the deeper branch point is stored inline with the dirty flag. Lengths over
    // 0x3e take two bytes, like node counts.
    int res = IntBytes.max(prevPrevIncDepth,incDepth) + 1 ;
    scratch = prevPrevLength - res;
    if (scratch < 0) scratch = 0;
    if (scratch > 0x3e) { // write long version count
	outBuffer[scratch_buffer_pos++] = (byte) (0x3f | dirty_flag);
	outBuffer[scratch_buffer_pos++] = (byte) scratch;
    } else {// short version
	outBuffer[scratch_buffer_pos++] = (byte) (scratch | dirty_flag);
    }
    
    for(int k = 0; k < scratch; k++,res++) {
	outBuffer[scratch_buffer_pos++] = (byte) (prevWord.charAt(res) & 0xff);
    }
    int weightStart = scratch_buffer_pos;

      // the weight data depends on the tree mode
    if(this.variant == 0) {
	IntBytes.toBytes((int)weight, addrBytes);
	for (int k=0;k<4;k++) outBuffer[scratch_buffer_pos++] =  addrBytes[k];
	IntBytes.toBytes((int)count, addrBytes);
	for (int k=0;k<4;k++) outBuffer[scratch_buffer_pos++] =  addrBytes[k];
    } else if(this.hasHeaderField13) {
	int saveBytesWritten = VarIntCodec.encodeVarInt((int)weight2, addrBytes);
	for (int k = 0; k < saveBytesWritten; k++) {
	    outBuffer[scratch_buffer_pos++] =  addrBytes[k];
	}
	saveBytesWritten = VarIntCodec.encodeVarInt((int)count2, addrBytes);
	for (int k = 0; k < saveBytesWritten; k++) {
	    outBuffer[scratch_buffer_pos++] =  addrBytes[k];
	}
    } else if(this.hasHeaderField8) {
	int vector_addr = 48059;
	int saveBytesWritten = VarIntCodec.encodeVarInt(vector_addr, addrBytes);
	for (int k = 0; k < saveBytesWritten; k++) {
	    outBuffer[scratch_buffer_pos++] =  addrBytes[k];
	}
    }

      // write the index for the final record.
    if(i == prevIncDepth) {
      // marker holding the length of the weight data, followed by the encoded node index
	int c = 0xc0 | (scratch_buffer_pos-weightStart);
	spareBytes[treeBufferLength++] = (byte) c;
	int saveBytesWritten =
	    VarIntCodec.encodeVarInt(prevNodeIndex, addrBytes);
	for (c = 0; c < saveBytesWritten; c++) {
	    spareBytes[treeBufferLength++] =  addrBytes[c];
	}
    }
    
    int l;
    for (l=0;l<scratch_buffer_pos;l++)  spareBytes[treeBufferLength++] = outBuffer[l];
}
public void writeTreeHeader() throws IOException	{
	StringBuffer buf = new StringBuffer(2048);
	
	buf.append("\n");
	buf.append("<1/Version Code>="+version_code+"\n");
	buf.append("<2/Revision Number>="+revision_number+"\n");
	buf.append("<3/Revision Date>="+revision_date+"\n");
	buf.append("<4/Version Data>="+version_data+"\n");
	
	buf.append("<5/Index File>="+"indexes"+"\n");
	buf.append("<6/Data File>="+"datafile"+"\n");
	int lengthOfStaticFields = buf.length();

	if(this.variant == 0) {

	    buf.append("<10/Inversion Mode>"+"\n");
	    hasHeaderField7 = false ;
	    hasHeaderField8 = false ;
	    hasHeaderField9 = false ;
	    hasHeaderField11 = false ;
	    hasHeaderField12 = false ;
	    hasHeaderField13 = false ;
	    hasHeaderField14 = false ;
	    hasHeaderField15 = false ;

	} else {
	    buf.append("<11/remote vector address>"+"\n");
	    buf.append("<13/raw frequency>"+"\n");
	    hasHeaderField7 = false ;
	    hasHeaderField8 = false ;
	    hasHeaderField9 = false ;
	    hasHeaderField11 = true ;
	    hasHeaderField12 = false ;
	    hasHeaderField13 = true ;
	    hasHeaderField14 = false ;
	    hasHeaderField15 = false ;
	}
	int lengthOfHeader = buf.length();
	int marker = -64; //marker for start of header.
	String headerString = buf.toString();

	try {
	    outFile.writeByte(marker);
	    outFile.writeInt(lengthOfHeader);
	    outFile.writeBytes(headerString);
	} catch(IOException e) {
	    throw new IOException("CTBuilder.do_tree_header() raised IOException()" + e);
	}
	}
	
	private int readRootChoices()throws IOException
	{
		int choices;
		treeFile.seek(headerEnd);
		choices = treeFile.readByte()&0x3f;
			
		if(choices == 0x3f)
				choices = treeFile.readByte()&0xff;
		return choices;
	}
	
	private int computeBufferSize()throws IOException
	{
	    int i;
	    double fileSize = treeFile.length();

	    // Buffer size grows roughly with the square root of the tree file size, with a floor of
	    // 512 bytes. For example, a 1,000,000-byte file gives 1e6^0.4948 ≈ 930.7, then × 0.0057 ×
	    // 1024 ≈ 5430 bytes.
	    i = (int)Math.rint(Math.pow(fileSize,0.4948d)*0.0057d*1024);
	    if (i < 512) i = 512;
		return i;
	}
	
public byte readEncodedByte(boolean doFrequencyTrick) throws TempTreeLimitException,IOException
{
    int read_size = 0 ;
    byte flag;
	
    // With true, a compressed int is read into intBuf and filePosition advances by its encoded
    // length. Otherwise one raw byte is read.
    if (doFrequencyTrick) {
	read_size = readCompressedInt2(intBuf) ;
	flag = intBuf[0] ;
	filePosition += read_size ;	
    } else {
	flag = treeFile.readByte();
	filePosition++ ;
    }

    return flag;
}
	
	/**
	 * Writes the low len bytes of a, most significant first, starting at b[pos]. For example,
	 * a=0x00123456 with len 3 writes 0x12, 0x34, 0x56; len must be between 1 and 4.
	 */
	private void packInt(int a, byte[] b, int len, int pos)
	{
		int i;
		int j = 0;
		for(i=4-len;i<4;i++)
			b[pos + j++] = (byte)((a<<(i<<3))>>24 & 0xff);
	} 

/**
 * Pass 1 (argument 1) counts the children per node, and pass 2 (argument 2) writes the nodes. The
 * same input order must be seen both times, hence the rewind.
 */
public boolean processWordList(int set_node_index_to_start) throws NodeLimitException,IOException {
      // Reads the word list: pass 1 counts the nodes, pass 2 writes them.

    int level = 0;
    nodeIndex = -1;
    int old_level = -1;
    int old_old_level = -1;

    long old_frequency = 0 ;
    long old_count = 0 ;
    long old_old_frequency = 0 ;
    long old_old_count = 0 ;

    int old_index = -1;
    int old_old_index = -1;

    if (set_node_index_to_start==2) nodeIndex = 0 ;
    
    String word;
    String old_word = "";
    int old_word_length = 0;
    
    long weight = 0 ;
    long count = 0 ;

    int word_length ;
    lastProgress = 0 ;
    if (set_node_index_to_start==1) {
	this.wordList.setVerbose(true);
	progressScale = 32 - this.nodeResetPoint ;
    } else {
	  // reinitialize the wordList reader
	this.wordList.rewind();
	this.wordList.setVerbose(false);
	progressScale = 45 ;
    }

    while (this.wordList.nextEntry()) {
	wordCount++;
	updateProgress(wordCount,progressBase);
	level = this.wordList.getPrefixLength();
	word = this.wordList.getTerm();
	weight = this.wordList.getWeight();
	count = this.wordList.getCount() ;
	word_length = word.length();

	if (set_node_index_to_start==1) {
	    addWordNodes(old_word,old_word_length,old_level,word,word_length, level);
	    // Statistics from pass 1 size the tree buffer allocated before pass 2.
	    this.tree_stats.record(word,(int)weight,(int)count);
	} else {
	    writeNode(old_word,old_word_length,old_level, word,word_length, level, old_old_level, old_old_index,
		      old_frequency,old_count,old_old_frequency,old_old_count);
	    if (level == 0 && old_level!=-1) this.tree_stats.setMemory(old_word,treeBufferLength) ;
	}
		
	old_level = level;
	old_word_length = word_length;
	old_old_level = old_old_level = old_old_level ;
	old_old_index = old_index;
	if (variant==0) {
	    old_frequency = weight ;
	    old_count = count ;
	} else {
	    old_old_frequency = weight ;
	    old_old_count = count ;
	}
	old_word = word;
    }

    if (set_node_index_to_start==1) {
	// An empty final word closes all open levels so the last node counts are final.
	addWordNodes(old_word,old_word_length,old_level,"",0,0);
    } else {
	  // Do the final word:
	writeNode(old_word,
		  old_word_length,
		  old_level,
		  "",
		  0,
		  0,
		  old_old_level,
		  old_old_index,
		  old_frequency,
		  old_count,
		  old_old_frequency,
		  old_old_count);
	this.tree_stats.setMemory(old_word,treeBufferLength) ;
    }

    this.treeLength = nodeIndex+1;
    return true;
}

public void buildCharacterTree() throws NodeLimitException,IOException {
    maxNodeDepth = 0;
    wordCount = 0 ;

    long startTime;

    startTime = System.currentTimeMillis();

    if(!processWordList(1))  return;

      // End of pass one: get an accurate measure of how much memory the tree needs.
    long pass1Time;

    pass1Time = System.currentTimeMillis() - startTime;

    Log.log(commPrefix1, "\r\nProcessing " + wordCount + " words in list.\r\n" + 
	    "Pass #1 took: " +pass1Time+" milliseconds.\r\n",0);

    // Memory for the whole tree is taken from the pass 1 statistics, with a floor of 10 KB.
    int tree_memory_needed = (int)this.tree_stats.totalSize() ;
    if(tree_memory_needed < min_tree_memory)
	tree_memory_needed = min_tree_memory;

    Log.log(commPrefix1, "\r\n\tTREE MEMORY to allocate = " + tree_memory_needed+"\r\n", 2);
    spareBytes = new byte[tree_memory_needed] ;
    Log.log(commPrefix1, "\r\n\tTREE MEMORY allocated = " + tree_memory_needed+"\r\n", 2);

      // Build tree:
    treeBufferLength = 0;
    this.writeTreeHeader();
    wordCount = 0;

    long startTime2 = 0;

    startTime2 = System.currentTimeMillis();

    int i;
    this.computeRootSize();
    // Space for the root is reserved here. Its child counts are filled in only as words are
    // written, so it is written back at this offset at the end.
    rootOffset = (int)outFile.length();
      // reserve room for the root, it is written at the end
    for(i = 0; i < rootSize; i++) {
	outFile.writeByte(0);
    }
    this.processWordList(2);

    long pass2Time = System.currentTimeMillis() - startTime2;
    long allTime = pass1Time + pass2Time;

    Log.log(commPrefix1, "\r\nProcessing " + wordCount + " words in list.\r\n" + 
	    "Pass #2 took: " +pass2Time+" milliseconds.\r\n",0);
    
    progressScale = 10;

    long startTime4 = 0;
    long allTime4 = 0;
    startTime4 = System.currentTimeMillis();

    for(i = rootSize; i < treeBufferLength; i++) {
	outFile.writeByte(spareBytes[i]);
    }

    // The root is written last into the space reserved for it.
    outFile.seek(rootOffset);
    
    for(i = 0; i < rootSize; i++) {
	outFile.writeByte(spareBytes[i]);
    }

    allTime4 = System.currentTimeMillis() - startTime4 ;
    progressTotal += progressScale ;
    progressListener.onProgress(progressIndex, (progressTotal));

    Log.log(commPrefix1,"\r\nOutput of Character Tree took: "+ allTime4 + " milliseconds.\r\n" +
	    "\tTOTAL TIME : "+ (allTime+allTime4) +" milliseconds.\r\n", 0) ; 

    tree_stats.report() ;
}

public void processAccTree2() throws IOException, TempTreeLimitException {

    recordLength = 0;
    filePosition = 0;
    bufUsed = 0; // Statistics measurement variable

    try {
	this.computeAddressSize();
    } catch(IOException e) {
	Log.log(commPrefix1, " ... in processAccTree(): IOException raised from getAddressSize().\n", 1);
	throw e;
    }
    try {
	this.readHeader();
	// buildAccTrees sets the span of each file; else the limit follows the tree size
	limit = (spanSize > 0) ? spanSize : this.computeBufferSize();
    } catch(IOException e)	{
	Log.log(commPrefix1, " ... in processAccTree(): IOException raised from getTreeHeader().\n", 1);
	throw e;
    }

    pendingNodes = 0;
    addresses[0] = 0;
    int rc;
    try{
	rc = this.readRootChoices() ;
    } catch(IOException e) {
	Log.log(commPrefix1, " ... in processAccTree(): IOException raised from getRootChoices().\n", 1);
	throw e;
    }

    treeFile.seek(headerEnd);
    // Header layout: 2 bytes for the header size, 3 for the limit, 3 for the max memory, then one
    // slot of key byte plus address per root choice. For example, rc=3 with addressSize=4 gives 8
    // + 3*5 = 23 bytes.
    headerSize = 8 + (rc)*(1+addressSize) ;
    headerBytes = new byte[headerSize];

    // The header is written now as a placeholder so the records follow it. It is rewritten at
    // offset 0 once the root child addresses are known.
    packInt(headerSize,headerBytes,2, 0);
    packInt((int)limit,headerBytes,3, 2);
    packInt((int)(this.tree_stats.maxMemory()),headerBytes,3, 5);

    accelCount = 0;

    accFile.write(headerBytes);
    nodeCounter = 0 ;
    progressScale = 13 ;
    lastProgress = 0 ;
    maxRecordLength = 0;
    buildSubtree(0,false,limit);

    // After the root subtree, the tree file must be at its end. Reaching EOF is the expected path,
    // where the tail is flushed and the header is rewritten.
    try {
	byte k = readEncodedByte(false) ;
    } catch (EOFException e) {
      // Update progress monitor
	updateProgress(filePosition + headerEnd, inputLength);
	for(int i=0;i<recordLength;i++) accFile.writeByte(recordBuffer[i]) ;
	  // rewrite the header at the start of the accelerator file
	accFile.seek(0) ;
	for (int i=0;i<headerSize;i++) accFile.writeByte(headerBytes[i]);
	  // compute the maximum length of an accelerator segment
	if (recordLength > maxRecordLength) maxRecordLength = recordLength ;
	Log.log(commPrefix1,"\r\nmax_out_len = " + maxRecordLength + "\r\n", 2) ;
	recordLength = 0  ;
	return;
    }

    Log.log(commPrefix1,"processAccTree(): Anomaly... tree does not end at "+filePosition+" bytes\n", 1);

}

private void computeRootSize()	{
    // Root size is the count byte(s) plus one byte per child. For example, a count of 70 takes 2 +
    // 70 = 72 bytes.
    if(nodeCounts[0] > 0x3e) {
	rootSize = nodeCounts[0] + 2;
    } else {
	rootSize = nodeCounts[0] + 1;
    }
}

public void addWordNodes(String old_word,
			 int old_word_length,
			 int old_level,
			 String word,
			 int word_length,
			 int level)  throws NodeLimitException,IOException {
	// Add the nodes below old_level up to the new level:
    for(int i = old_level+1; i<=level; i++) {
	nodeOffsets[i] = ++nodeIndex;
	// Stops while node nodeIndex + 1 still fits in the array, so callers can reach one slot past
	// the current node.
	if(nodeIndex > nodeCapacity - 2) { // room for node nodeIndex + 1
	    throw new NodeLimitException();
	}
	if(maxNodeDepth < i) {
	    maxNodeDepth = i;
	}
	nodeCounts[nodeIndex] = (short) 0x1;
    }
    if(old_level == -1) { // first word added to the tree
	nodeCounts[0] = (short) 0;
    } else {
	// One more child for the parent at the previous level.
	nodeCounts[(int)nodeOffsets[old_level]] ++;
    }
}
	
}
