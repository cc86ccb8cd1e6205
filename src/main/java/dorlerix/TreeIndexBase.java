/*
 * Holds the node walking and lookups shared by the tree indexes, with containsWord left to
 * subclasses. loadAccelerator reads the header through readHeader2, which sets the block sizes and
 * a tree-file offset per first char, then reads the accelerator into scratch and sizes spareBytes.
 * lookupExact matches one term exactly, findMatches matches a term whose end may stand for any
 * tail, and find looks up a URL through lookupExact. All of them step through nodes with walkNode
 * and share the cursor, wildcardMatched and lastValue fields between calls.
 */
package dorlerix;

import file.net.util.Log;
import file.net.util.MiscUtil;
import file.net.util.MutableInt;
import file.net.util.VarIntCodec;
import itm.nr.tree.ContentTableEntry;

import java.io.IOException;
import java.util.Vector;

public abstract class TreeIndexBase extends DorleRix
{

    /**
     * Set by walkNode when a type-0 node lists the searched char; each lookup clears it per char
     * and reads it at the terminator.
     */
    protected boolean wildcardMatched;
    // last integer decoded
    protected static int lastValue = 0;
    /**
     * Shared position holder: walkNode's recursive calls and the decode calls overwrite it, so
     * callers copy its value out right after each call.
     */
    protected MutableInt cursor= new MutableInt(0);
    /**
     * Bytes read into spareBytes when findMatches loads a block from charOffsets; set from the
     * header.
     */
    protected int secondaryBufferSize;
    protected int headerSize;
    protected Entry currentResult;
    /**
     * Field initializers run after the superclass constructor returns, so this reads treeFile as
     * that constructor left it.
     */
    protected long fileLength = treeFile.length();
    /**
     * Tree-file offset for each char value, filled from the header; chars with no header entry
     * hold -1.
     */
    protected int[] charOffsets;
    /**
     * True when findMatches loaded its block from charOffsets rather than from an accelerator
     * address.
     */
    protected boolean prefixMode2;
    protected int scanLimit;

    public TreeIndexBase(String absoluteName)
        throws IOException
    {
        super(absoluteName, "");
    }
    
    /* Walks the node at ptrCurrentPos for ch. Returns the number of label
     * bytes still to compare, or -1 if ch does not match; the new position
     * is stored back in ptrCurrentPos.
     */
    public int walkNode(char ch, byte[] bytes,
            int scratchLength, MutableInt ptrCurrentPos,
            int ptrNextLevel, boolean thorough, int init )
    {
        int sizeToExplore, skip = 0;
        int i = 0, read = 0;
        short packedNodeType = 0, nodeType=0, label_size = 0;
        
        int currentPos = ptrCurrentPos.getValue();
        
        // A position at or past the bound means the walk ran off the loaded bytes, reported as a
        // miss.
        if(currentPos >= scratchLength) return -1;
        packedNodeType = (short)(bytes[currentPos] & 0xff);
        // The top two bits give the node type and the low six the label size: header byte 0x85 is
        // type 2 with 5 label bytes.
        nodeType = (short)(packedNodeType >> 6);
        
        // type 3: an encoded value precedes the node
        if( nodeType == 3 ) {
            currentPos++;
            cursor.value = currentPos;
            
            decodeCompressedInt(intBuf, bytes, cursor);
            currentPos = cursor.getValue();
            lastValue = VarIntCodec.decodeVarInt(intBuf);
            packedNodeType = (short)(bytes[currentPos] & 0xff);
            nodeType = (short)(packedNodeType >> 6);
        }
        int labelInline = 1;
        label_size = (short)((short)(bytes[currentPos] & 0xff) & 63L);
        currentPos++;
        // Size 63 is the long form, and the next byte holds the real size, 0 to 255.
        if(label_size == 63) {
            label_size = (short)((short)bytes[currentPos++] & 0xff);;
        }
        // newPos is now just past the label bytes; a label running past the bound makes the node a
        // miss.
        int newPos = currentPos + label_size;
        if(newPos > scratchLength) return -1;
        if(nodeType == 0) {
            // Search mode scans the listed chars for ch and stops at a larger byte, which relies
            // on ascending order. For list "abc" and ch 'c', sizeToExplore ends at 2, so the
            // subtrees of 'a' and 'b' are skipped to land on the subtree of 'c'; for list "abd"
            // the 'd' ends the scan with -1.
            if(!thorough) {
                i = newPos - label_size;
                sizeToExplore = 0;
                while (i<newPos) {
                    if (((short)bytes[i] & 0xff) > ch) return -1; 
                    else if (((short)bytes[i] & 0xff) == ch ) {
                        wildcardMatched = true;
                        break;
                    }
                    i++;sizeToExplore++;
                }
                // Scanning the whole list without a hit means ch is absent.
                if(sizeToExplore == label_size &&
                    (ch != (short)(bytes[newPos-1] & 0xff))) return -1;
                // Each thorough call skips one whole child subtree and leaves newPos at the start
                // of the next; the shared cursor carries the position between calls.
                for(i = 0; i<sizeToExplore; i++) { 
                    cursor.value = newPos;
                    skip = walkNode( ch, bytes, scratchLength, cursor, ptrNextLevel, true, init);
                    if(skip == -1) {
                        return -1;
                    }
                    newPos = cursor.getValue();
                }
                
            } else {
                // Thorough mode skips the whole node, one subtree per listed char.
                for(i = 0; i<label_size; i++) {
                    cursor.value = newPos;
                    skip = walkNode( ch, bytes, scratchLength, cursor, ptrNextLevel, true, init);
                    if(skip == -1) {
                        return -1;
                    }
                    newPos = cursor.getValue();
                }
            }
        } else if(nodeType == 1) {  //only one in the current node
            
            // In thorough mode the single child subtree after the label is skipped.
            if(thorough) {
                cursor.value = newPos;
                skip = walkNode( ch, bytes, scratchLength, cursor, ptrNextLevel, true, init);
                if(skip == -1) {
                    return -1;
                }
                newPos = cursor.getValue();
            } else {
                // Only the first label byte is compared here; newPos is left on the second and
                // skip tells the caller how many more to compare, e.g. 2 for a 3-byte label.
                if(((short)bytes[newPos-label_size] & 0xff) == ch) {
                    skip = label_size - 1;
                    newPos -= skip;
                } else return -1;
            }
            
        } else if(nodeType == 2) {
            // Searching a leaf compares its first label byte as type 1 does; a leaf with no label
            // leaves the position after its header and returns 0.
            if (thorough == false) {
                if(label_size != 0) {
                    if(((short)bytes[newPos-label_size] & 0xff) == ch) {
                        skip = label_size - 1;
                        newPos -= skip;
                    } else return -1;
                }
            }else{
                if(labelInline == 0) {
                    newPos =  newPos + ((short)bytes[newPos] & 0xff) + 1;
                }
                
                // Thorough skipping steps over what follows a leaf: ptrNextLevel address bytes in
                // the accelerator, then, for tree-file blocks (init 1), the stored data, whose
                // shape depends on variant and the header flags.
                newPos = newPos + ptrNextLevel;
                
                if(init == 1) {
                    
                    // variant 0 data is two 4-byte ints, 8 bytes in all, as lookupExact reads
                    // them.
                    if(variant == 0) {
                        for (int j = 1; j<=8; j++) {
                            newPos++;
                        }
                    }else{
                        // Otherwise the data is one or two compressed ints, depending on the
                        // header flags.
                        if( hasHeaderField13 ) {
                            cursor.value = newPos;
                            decodeCompressedInt(intBuf, bytes, cursor);
                            int newPos2 = cursor.getValue();
                            cursor.value = newPos2;
                            decodeCompressedInt(intBuf, bytes, cursor);
                            newPos = cursor.getValue();
                        } else if( hasHeaderField8) {
                            cursor.value = newPos;
                            decodeCompressedInt(intBuf, bytes, cursor);
                            newPos = cursor.getValue();
                            int i2 = VarIntCodec.decodeVarInt(intBuf);
                        }
                    }
                }
                
            }
        }
        // The new position goes back through ptrCurrentPos; skip is 0 in thorough mode and after a
        // type-0 search.
        ptrCurrentPos.value = newPos;
        return skip;
    }



    /* Loads the accelerator tree into memory and sizes the node buffer.
     */
    public void loadAccelerator()
        throws IOException
    {  
        // Sized by accLength, although only accLength-headerSize bytes are read into it.
        scratch = new byte[accLength];
        try {  
            // The header must be read first: it sets headerSize, limit and secondaryBufferSize,
            // which the rest of this method uses.
            readHeader2();
            accFile.seek(headerSize);
            int length = accLength-headerSize;
            // A single read call; scratchLength records how many bytes arrived and bounds every
            // walk in the accelerator.
            scratchLength = accFile.read(scratch,0,length);
        } catch (IOException ie) {
            throw new IOException("IOException raised reading accelerator file.");
        }
        if (scratchLength == -1) {
            Log.log(getClass().getName(),"ERROR end of file encountered while loading access file.",1);
            throw new IOException("End of file encountered while loading access file.");
        } else if (scratchLength != (accLength-headerSize)) {
            Log.log(getClass().getName(), 
                "\r\nWARNING... unable to read access tree completely"+
                "\r\n\t\tTree size = "+ (accLength-headerSize) + "; total bytes read = " + scratchLength+"\n",
                1);
        }
        // spareBytes must hold either block size: limit for address-based loads and
        // secondaryBufferSize for first-char loads in findMatches.
        if (limit >=  secondaryBufferSize) {
            spareBytes = new byte[limit+4];
        } else {
            spareBytes = new byte[secondaryBufferSize+4];
        }
    }

    
    
    private void readHeader2()
        throws IOException
    {
        // Header layout: 2-byte header size, 3-byte limit, 3-byte secondary buffer size, then one
        // entry per char made of a char byte and addressSize offset bytes.
        accFile.seek(0);
        //read the header size
        headerSize = accFile.readUnsignedShort();
        byte[] sizeBytes = new byte[3];
        //read the BUFFER SIZE
        accFile.readFully(sizeBytes);
        //buffer size
        limit = ( ( (sizeBytes[0] & 255) << 16) |
            ( (sizeBytes[1] & 255) << 8) |
            (sizeBytes[2] & 255) );
        
        //read secondary buffer size
        accFile.readFully(sizeBytes);
        secondaryBufferSize = ( ( (sizeBytes[0] & 255) << 16) |
            ( (sizeBytes[1] & 255) << 8) |
            (sizeBytes[2] & 255) );
        // The 8 fixed bytes are taken off before dividing into entries; with headerSize 32 and
        // addressSize 3 there are (32-8)/4 = 6 entries.
        int size = (headerSize-8)/(1+addressSize);
        charOffsets = new int[256];
        for(int i = 0; i < 256; i++) charOffsets[i] = -1;
        for(int i = 1; i<=size; i++) {
            short arc = (short)(accFile.readByte() & 255); 
            int charOffset = 0;
            for(int j = 0; j < addressSize; j++) {
                int val = accFile.readByte() & 255;
                charOffset =  (charOffset << 8) + val;
            }
            // A char listed twice keeps the offset from its last entry.
            charOffsets[arc] = charOffset;
        }
    }



    /* Matches a term exactly and stores the match flag and the position
     * data of the found entry in e.
     */
    public void lookupExact(ExtendedEntry e)
        throws IOException
    {
        // Walks like containsWord but records the outcome in e: selected, active when an encoded
        // value was met, and on a match score plus the leaf data.
        boolean match = true;
        int nextNode = 0;
        int pendingSize = 0;
        boolean buffered = false;
        wildcardMatched = false;
        boolean haveWildcard = false;
        short sizeToMatch = 0;
        int offset = 0;
        int bytesRead = 0;
        int remaining = e.text.length();
        short i = 0;
        char ch = 0;
        do {
            if(e.text.length() > i) ch = e.text.charAt(i++);
            else ch = 0;
            
            remaining--;
            
            if(ch == 0) {
                // end of term, need to match whatever we have
                if(!buffered && nextNode == 0)
                    // still traversing the accelerator, if the pointer is zero, we
                    // didn't find the term
                {
                    // Returns before e is written, so e.selected keeps the value it came in with.
                    return;
                }
            } else wildcardMatched = false;
            
            if(pendingSize != 0) {
                if((!buffered && ch != (scratch[nextNode++] & 0xff)) ||
                    (buffered && ch != (spareBytes[nextNode++] & 0xff)) ) {
                    match = false;
                    break;
                }
                if(--pendingSize>-1) {
                    continue;
                }
            }
            
            // scan the accelerator
            if(!buffered) {
                cursor.value = nextNode;
                pendingSize = walkNode(ch, scratch ,scratchLength, cursor, addressSize, false, 0);
                if(pendingSize == -1) {
                    match = false;
                    break;
                }
                nextNode = cursor.getValue();
                // A leaf with no pending label bytes ends the accelerator walk; the addressSize
                // bytes after its header give the tree-file offset, kept in offset so score can be
                // made absolute.
                if((pendingSize == 0)&&((scratch[nextNode] & 255)>>6 == 2)) {
                    int addrNext = 0;
                    for(int j = 0; j < addressSize; j++) {
                        addrNext = (addrNext << 8) +(scratch[nextNode+1+j] & 255);
                    }
                    offset = addrNext;
                    try {
                        treeFile.seek(addrNext);
                    } catch (IOException ie) {
                        throw new IOException("FATAL... Unable to seek in tree file.");
                    }
                    try{
                        bytesRead = treeFile.read(spareBytes, 0, limit);
                    } catch (IOException ie) {
                        throw new IOException("FATAL problem reading tree file.");
                    }
                    nextNode = 0;
                    buffered = true;
                    // current node in the bruch
                    short packedNodeType = (short)(spareBytes[0] & 0xff);
                    short nodeType = (short)(packedNodeType >> 6);
                    if(nodeType == 3) {
                        nextNode++;
                        cursor.value = nextNode;
                        decodeCompressedInt(intBuf, spareBytes, cursor);
                        nextNode = cursor.getValue();
                        lastValue = VarIntCodec.decodeVarInt(intBuf);
                        packedNodeType = (short)(spareBytes[nextNode] & 0xff);
                        nodeType = (short)(packedNodeType >> 6);
                        // active is set whenever an encoded value is decoded on the path.
                        e.active = true;
                    }
                    // The term ended where the block starts with a leaf; nextNode steps past the
                    // leaf header.
                    if(ch == 0 && nodeType == 2)  {
                        nextNode++;
                        //found the entry
                        break;
                    } else if(nodeType == 2) {
                        sizeToMatch = tailLength(spareBytes, nextNode);
                        haveWildcard = true;
                        if ((spareBytes[nextNode] & 63) == 0) nextNode++;
                    }
                }
            } else {
                if(pendingSize != 0) {
                    if(ch != (spareBytes[nextNode++] & 0xff)) {
                        match = false;
                        break;
                    }
                    if(--pendingSize>-1) {
                        continue;
                    }
                }
                
                // At the terminator after a leaf: a match unless tail chars remain and the last
                // char's walk matched in a type-0 node.
                if(ch == 0 && haveWildcard) {
                    if(sizeToMatch != 0 && wildcardMatched) match = false;
                    break;
                }
                // still within in the query tree
                cursor.value = nextNode;
                
                // In the block no address bytes follow leaves, and init 1 lets skipped leaves step
                // over their data.
                pendingSize = walkNode(ch, spareBytes, bytesRead, cursor, 0, false, 1);
                nextNode = cursor.getValue();
                if(pendingSize == -1) {
                    match = false;
                    break;
                }
                if(pendingSize == 0) {
                    short packedNodeType = (short)(spareBytes[nextNode] & 0xff);
                    short nodeType = (short) (packedNodeType >> 6);
                    // type 3: an encoded value precedes the node
                    if(haveWildcard == false && nodeType == 3) {
                        nextNode++;
                        cursor.value = nextNode;
                        decodeCompressedInt(intBuf, spareBytes, cursor);
                        nextNode = cursor.getValue();
                        lastValue = VarIntCodec.decodeVarInt(intBuf);
                        packedNodeType = (short)(spareBytes[nextNode] & 0xff);
                        nodeType = (short)(packedNodeType >> 6);
                        e.active = true;
                    }
                    // Completing another label after a leaf ends the walk; any chars left beyond
                    // the current one mean the term is too long.
                    if(haveWildcard == true) {
                        if(remaining > 0) match = false;
                        break;
                    } else {
                        if(nodeType == 2) {
                            sizeToMatch = tailLength(spareBytes, nextNode);
                            haveWildcard = true;
                            if ((spareBytes[nextNode] & 63) == 0) nextNode++;
                            // Exact matching needs the chars still to come to equal the leaf's
                            // tail length. For "card" reaching a leaf with tail 2 after 'a',
                            // remaining is 2, so 'r' and 'd' are then compared.
                            if(sizeToMatch == 0 && remaining == -1) {
                                break;
                            } else if(remaining != sizeToMatch) {
                                match = false;
                                break;
                            }
                        }
                    }
                }
            }
            if(ch == 0 && nextNode != 0) {
                break;
            }
        } while(true);
        
        e.selected = match;
        
        // nextNode plus the block's file offset is the absolute position of the leaf data in the
        // tree file.
        if(match != false) {
            e.score = nextNode+offset;
            byte[] cBuf = new byte[5];
            // variant 1 data is two varints: the first gives start, also stored as frequency, and
            // the count returned by decodeVarIntAt steps to the second, which gives end.
            if(variant == 1) {
                for(int j = 0; j < 5; j++) {
                    cBuf[j] = spareBytes[nextNode+j];
                }
                int retSize = VarIntCodec.decodeVarIntAt(cursor, cBuf);
                e.frequency = e.start = cursor.getValue();
                for(int j = 0; j < 5; j++) {
                    cBuf[j] = spareBytes[nextNode+j+retSize];
                }
                int retSize2 = VarIntCodec.decodeVarInt(cBuf);
                e.end = retSize2;
            } else if(variant == 0) {
                for(int j = 0; j < 4; j++) cBuf[j] = spareBytes[nextNode+j];
                e.rank = MiscUtil.bytesToInt(cBuf);
                for(int j = 0; j < 4; j++) cBuf[j] = spareBytes[nextNode+4+j];
                e.depth = MiscUtil.bytesToInt(cBuf);
            }
        }
        
    }

    /* Matches a term that may end in a wildcard; the matching entries are
     * collected in the entries vector, which is returned.
     */
    
    public Vector findMatches(ExtendedEntry e, boolean wildcardOnly)
        throws IOException
    {

        // Like lookupExact, but the term may end before the stored word does: tail chars past the
        // term are gathered into suffix, and a term ending above any leaf hands its subtree
        // position to dumpTree2.
        boolean match = true;
        int nextNode = 0;
        int pendingSize = 0;
        boolean buffered = false;
        wildcardMatched = false;

        boolean haveWildcard = false;
        short sizeToMatch = 0;
        int offset = 0;
        int bytesRead = 0;
        String suffix = new String();
        // entries is a field, cleared here and returned at every exit, so each call discards the
        // results of the one before.
        entries.removeAllElements();

        int remaining = e.text.length();
        short i = 0;
        char ch = 0;
        do{
            if(e.text.length() > i) ch = e.text.charAt(i++);
            else ch = 0;
            remaining--;
            if(ch != 0) wildcardMatched = false;
            
            if(ch == 0) {
                // end of term, need to match whatever we have
                if(!buffered && nextNode == 0)
                {
                    return entries;
                } else if (!buffered) {
                    // Ending inside the accelerator means no tree-file block was loaded, so
                    // nothing is listed and the log asks for a longer term.
                    Log.log(getClass().getName(),e.text+": unable to perform wildcard search. Please try longer wildcard.\n",2);
                    return entries;   
                } else if (pendingSize > 0) {
                    // copy the rest of the pending label into the suffix
                    while(pendingSize > 0) {
                        pendingSize--;
                        suffix += (char)(spareBytes[nextNode] & 0xff);
                        nextNode++;
                        if(sizeToMatch>0) {
                            sizeToMatch--;
                        }
                    } 
                    // continue jumps to the loop test, so the next pass again sees ch 0 with
                    // remaining one lower and picks up any tail below.
                    continue;
                } else if( sizeToMatch> 0) {
                    wildcardMatched = false;
                    // Steps over the leaf header, two bytes in the long form where the size sits
                    // in the next byte, then appends the rest of the tail.
                    nextNode += ((spareBytes[nextNode] & 63) == 63) ? 2 : 1;

                    while(sizeToMatch > 0) {
                        suffix += (char)(spareBytes[nextNode++] & 0xff);
                        sizeToMatch--;
                    } 
                    break;
                } else { 
                    wildcardMatched = false;
                    // No leaf reached: wildcardMatched true selects dumping the whole subtree
                    // below; after a leaf with an empty tail the single entry is used instead.
                    if(haveWildcard == false){
                        wildcardMatched = true;
                    }
                    break; // match everything
                }
                
            }
            
            wildcardMatched = false;
            
            if(pendingSize != 0) {
                if((!buffered && ch != (scratch[nextNode++] & 0xff)) ||
                    (buffered && ch != (spareBytes[nextNode++] & 0xff)) ) {
                    match = false;
                    break;
                }
                if(--pendingSize>-1) {
                    if(remaining == 0) sizeToMatch = 0;
                    continue;
                }
            }
            
            // scan the accelerator
            if(!buffered) {
                cursor.value = nextNode;
                pendingSize = walkNode(ch, scratch ,scratchLength, cursor, addressSize, false, 0);
                if(pendingSize == -1) {
                    match = false;
                    break;
                }
                nextNode = cursor.getValue();
                // && binds tighter than ||, so a block is loaded either at an accelerator leaf or
                // whenever the term's last char was just consumed, whatever the node.
                if((pendingSize == 0)&&((scratch[nextNode] & 255)>>6 == 2) || remaining == 0) {
                    if(remaining > 0) {
                        int addrNext = 0;
                        //found an address in the accelerator, get the address
                        for(int j = 0; j < addressSize; j++) {
                            addrNext = (addrNext << 8) +(scratch[nextNode+1+j] & 255);
                        }
                        offset = addrNext;
                        prefixMode2 = false;
                    } else {
                        // For the last char the block comes from charOffsets of the term's first
                        // char and matching restarts from the second char: for "ab", i goes back
                        // to 1 and remaining to 1, so 'b' is matched again inside the block.
                        offset = charOffsets[e.text.charAt(0)];
                        if(i > 1) {
                            i = 1;
                            remaining = e.text.length()-1;
                        }
                        prefixMode2 = true; 
                    }
                    try {
                        treeFile.seek(offset);
                    } catch (IOException ie) {
                        throw new IOException("FATAL... Unable to seek in tree file.");
                    }
                    try{
                        // First-char blocks read secondaryBufferSize bytes, address blocks limit
                        // bytes.
                        if(prefixMode2) {
                            bytesRead = treeFile.read(spareBytes, 0, secondaryBufferSize);
                        } else {
                            bytesRead = treeFile.read(spareBytes, 0, limit);
                        }
                    } catch (IOException ie) {
                        throw new IOException("FATAL problem reading tree file.");
                    }
                    nextNode = 0;
                    buffered = true;
                    // current node in the bruch
                    short packedNodeType = (short)(spareBytes[0] & 0xff);
                    short nodeType = (short)(packedNodeType >> 6);
                    if(nodeType == 3) {
                        nextNode++;
                        cursor.value = nextNode;
                        decodeCompressedInt(intBuf, spareBytes, cursor);
                        nextNode = cursor.getValue();
                        lastValue = VarIntCodec.decodeVarInt(intBuf);
                        packedNodeType = (short)(spareBytes[nextNode] & 0xff);
                        nodeType = (short)(packedNodeType >> 6);
                        e.active = true;
                    }
                    if(ch == 0 && nodeType == 2)  {
                        nextNode++;
                        //found the entry
                        break;
                    } else if(nodeType == 2) {
                        sizeToMatch = tailLength(spareBytes, nextNode);
                        haveWildcard = true;
                        if ((spareBytes[nextNode] & 63) == 0) nextNode++;
                    }
                }
            } else {
                if(pendingSize != 0) {
                    if(ch != (spareBytes[nextNode++] & 0xff)) {
                        match = false;
                        break;
                    }
                    if(--pendingSize>-1) {
                        continue;
                    }
                }
                
                if(ch == 0 && haveWildcard) {
                    if(sizeToMatch != 0 && wildcardMatched ) match = false;
                    break;
                }
                // still within in the query tree
                
                cursor.value = nextNode;
                pendingSize = walkNode(ch, spareBytes, bytesRead, cursor, 0, false, 1);
                nextNode = cursor.getValue();
                if(pendingSize == -1) {
                    match = false;
                    break;
                }
                // Each char matched in the block uses up one char of the leaf's tail.
                if(sizeToMatch > 0) sizeToMatch--;
                if(pendingSize == 0) {
                    short packedNodeType = (short)(spareBytes[nextNode] & 0xff);
                    short nodeType = (short) (packedNodeType >> 6);
                    // type 3: an encoded value precedes the node
                    if(haveWildcard == false && nodeType == 3) {
                        nextNode++;
                        cursor.value = nextNode;
                        decodeCompressedInt(intBuf, spareBytes, cursor);
                        nextNode = cursor.getValue();
                        lastValue = VarIntCodec.decodeVarInt(intBuf);
                        packedNodeType = (short)(spareBytes[nextNode] & 0xff);
                        nodeType = (short)(packedNodeType >> 6);
                        e.active = true;
                    }
                    if(haveWildcard == true) {
                        if(remaining > 0) match = false;
                        break;
                    } else {
                        if(nodeType == 2) {
                            sizeToMatch = tailLength(spareBytes, nextNode);
                            haveWildcard = true;
                            if ((spareBytes[nextNode] & 63) == 0) nextNode++;
                            // Unlike exact matching, fewer chars than the tail are allowed; only a
                            // term longer than the stored word fails.
                            if(remaining > sizeToMatch) {
                                match = false;
                                break;
                            }
                        }
                    }
                }
            }
            if(ch == 0 && nextNode != 0) {
                break;
            }
        } while(true);
        
        e.selected = match;
        
        // score is set even when match is false.
        e.score = nextNode+offset;
        
        // A prefix that ended above any leaf: dumpTree2 gets the absolute position and the text so
        // far, and LetterLimitException is caught and ignored.
        if(match == true && wildcardMatched && remaining <=0) {
            try {
                dumpTree2(nextNode+offset, new StringBuffer().append(e.text).append(suffix).toString());
            } catch (LetterLimitException ex) {
                //ignora e avanza
            }
            return entries;
        } 

        // The gathered tail completes the term text in e.
        if(suffix.length() > 0) e.text = new StringBuffer().append(e.text).append(suffix).toString();
        
        if(match == true) {
            //store term
            currentResult = new Entry();
            currentResult.text = e.text;
            
            byte[] cBuf = new byte[5];
            // Only variant 1 adds an Entry to entries; variant 0 fills rank and depth in e alone.
            if(variant == 1) {
                for(int j = 0; j < 5; j++) {
                    cBuf[j] = spareBytes[nextNode+j];
                }
                int retSize = VarIntCodec.decodeVarIntAt(cursor, cBuf);
                currentResult.start = e.start = cursor.getValue();
                for(int j = 0; j < 5; j++) {
                    cBuf[j] = spareBytes[nextNode+j+retSize];
                }
                int retSize2 = VarIntCodec.decodeVarInt(cBuf);
                e.end = retSize2;
                currentResult.end = retSize2;
                entries.addElement(currentResult);
            } else if(variant == 0) {
                for(int j = 0; j < 4; j++) cBuf[j] = spareBytes[nextNode+j];
                e.rank = MiscUtil.bytesToInt(cBuf);
                for(int j = 0; j < 4; j++) cBuf[j] = spareBytes[nextNode+4+j];
                e.depth = MiscUtil.bytesToInt(cBuf);
            }
        } 
        return entries;
    }

    public abstract boolean containsWord(String p)
        throws IOException;

    /* Length of the rest of the word in the leaf node at pos: the low 6 bits, or the next byte
     * when they hold the long-form marker 63.
     */
    protected static short tailLength(byte[] bytes, int pos)
    {
        // Example: 0x45 gives 5, while 0x7F gives the next byte's value.
        int n = bytes[pos] & 63;
        return (short)(n == 63 ? bytes[pos + 1] & 0xff : n);
    }

    /* Looks a URL up exactly; its first leaf value is the document id.
     */
    public void find(ContentTableEntry c)
        throws IOException
    {
        ExtendedEntry e = new ExtendedEntry();
        e.text = c.url;
        lookupExact(e);
        c.found = e.selected;
        // docId comes from start, which lookupExact sets only for variant 1.
        c.docId = e.start;
    }
    
}
