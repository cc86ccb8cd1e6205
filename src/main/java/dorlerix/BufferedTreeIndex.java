/*
 * Tells whether one term is stored in a two-level character tree. The term is fed one char at a
 * time and then a 0 char that marks its end. Each char is matched by the base class's walkNode,
 * which moves the shared cursor and returns how many label bytes must still equal the chars that
 * follow. Matching starts in the in-memory accelerator held in scratch; when it reaches a leaf
 * holding a tree-file address, a block of the tree file is read into spareBytes and matching
 * carries on there.
 */
package dorlerix;

import file.net.util.VarIntCodec;

import java.io.IOException;

public class BufferedTreeIndex extends TreeIndexBase
{
    
    public BufferedTreeIndex(String fileName)
        throws IOException
    {
        super(fileName);
     
    }
    
    /**
     * Returns true only when the term, terminator included, is walked to a leaf whose tail length
     * agrees with the chars left. buffered turns on at most once per call, and nextNode always
     * indexes whichever of scratch or spareBytes is current.
     */
    public boolean containsWord(String p)
        throws IOException
    {
        boolean found = true;
        int nextNode = 0;
        int pendingSize = 0;
        boolean buffered = false;
        int bytesRead = 0;
        wildcardMatched = false;
        boolean haveWildcard = false;
        short sizeToMatch = 0;
        short offset = 0;
        
        // Counts down once per iteration, so it is 0 after the last real char and -1 at the
        // terminator; for "cat" the values are 2, 1, 0, -1.
        int remaining = p.length();
        char ch;
        
        while(true) {
            if(p.length() > offset) ch = p.charAt(offset++);
            else ch = 0;
            remaining--;
            
            // walkNode sets wildcardMatched when a type-0 node lists ch, so it is cleared before
            // every real char and only the walk for the last char counts at the terminator.
            if(ch != 0) wildcardMatched = false;
            
            if(ch == 0) {
                // end of term, need to match whatever we have
                if(!buffered && nextNode == 0)
                    // still traversing the accelerator, if the pointer is zero, we
                    // didn't find the term
                    return false;
            }
            
            
            // Label bytes left from the last walkNode call are compared here, one per char, in
            // whichever array is current; after each compare the loop always moves to the next
            // char, so a node is walked again only once its label is used up.
            if(pendingSize != 0) {
                if((!buffered && ch != (scratch[nextNode++] & 0xff)) ||
                    (buffered && ch != (spareBytes[nextNode++] & 0xff)) ) return false;
                if(--pendingSize>-1) continue;
            }
            
            if (!buffered) {
                // lookup the accelerator
                cursor.value = nextNode;
                // In the accelerator each leaf is followed by addressSize address bytes, which is
                // why addressSize is passed as the skip width.
                pendingSize = walkNode(ch, scratch,scratchLength , cursor, addressSize, false, 0);
                if(pendingSize == -1) { 
                    found = false;
                    break;
                } 
                nextNode = cursor.getValue();
                if((pendingSize == 0)&&((scratch[nextNode] & 255)>>6 == 2)) {
                    //buffer in the query tree
                    int addrNext = 0;
                    //found an address in the accelerator, get the address
                    for(int i = 0; i < addressSize; i++) {
                        // The address is read big-endian: with addressSize 3 and bytes 0x00 0x12
                        // 0x34 it comes to 0x1234, which is 4660.
                        addrNext = (addrNext << 8) +(scratch[nextNode+1+i] & 255);
                    }
                    //load the node in the buffer
                    try {
                        treeFile.seek(addrNext);
                    } catch (IOException ie) {
                        throw new IOException("FATAL... Unable to seek in tree file.");
                    }
                    try {
                        // Reads at most limit bytes; bytesRead, not limit, is the bound passed to
                        // later walkNode calls in this block.
                        bytesRead = treeFile.read(spareBytes, 0, limit);
                    } catch (IOException ie) {
                        throw new IOException("FATAL problem reading tree file.");
                    }
                    nextNode = 0;
                    buffered = true;
                    // current node in the bruch
                    short packedNodeType = (short)(spareBytes[nextNode] & 0xff);
                    short nodeType = (short)(packedNodeType >> 6);
                    if(nodeType == 3) {
                        nextNode++;
                        cursor.value = nextNode;
                        decodeCompressedInt(intBuf, spareBytes, cursor);
                        nextNode = cursor.getValue();
                        lastValue = VarIntCodec.decodeVarInt(intBuf);
                        packedNodeType = (short)(spareBytes[nextNode] & 0xff);
                        nodeType = (short)(packedNodeType >> 6);
                    }
                    if(ch == 0 && nodeType == 2)  {
                        nextNode++;
                        //found the entry
                        return found;
                    } else if(nodeType == 2) {
                        // The low 6 bits of a type-2 node, or the next byte when they are 63, give
                        // sizeToMatch, the number of characters that must still follow. A size of 0
                        // means the header has no label byte, so it is skipped.
                        sizeToMatch = tailLength(spareBytes, nextNode);
                        haveWildcard = true;
                        if ((spareBytes[nextNode] & 63) == 0) nextNode++;
                    }
                }
            } else {
                if(pendingSize != 0) {
                    if(ch != (spareBytes[nextNode++] & 0xff)) return false;
                    if(--pendingSize>-1) {
                        continue;
                    }
                }
                
                // At the terminator after a leaf was reached, the term counts as found unless tail
                // chars remain and the walk for the last char matched it in a type-0 node.
                if(ch == 0 && haveWildcard) {
                    if(sizeToMatch != 0 && wildcardMatched ) found = false;
                    break;
                }
                // still within in the query tree
                cursor.value = nextNode;
                
                pendingSize = walkNode(ch, spareBytes,bytesRead , cursor, 0, false, 1);
                nextNode = cursor.getValue();
                if(pendingSize == -1) {
                    found = false;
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
                    }
                    // Completing another label after a leaf ends matching; any chars left beyond
                    // the current one mean the term is longer than the stored word.
                    if(haveWildcard == true) {
                        if(remaining > 0) found = false;
                        break;
                    } else {
                        if(nodeType == 2) {
                            sizeToMatch = tailLength(spareBytes, nextNode);
                            haveWildcard = true;
                            if ((spareBytes[nextNode] & 63) == 0) nextNode++;
                            // The term can only match here if exactly as many chars remain as the
                            // leaf's tail holds; a tail of 0 at the terminator (remaining -1)
                            // means the term ends on this leaf. For "cat" reaching a leaf with
                            // tail 1 after 'a', remaining is 1, so matching goes on for 't'.
                            if(sizeToMatch == 0 && remaining == -1) {
                                break;
                            } else if(remaining != sizeToMatch) {
                                found = false;
                                break;
                            }
                        }
                    }
                }
            }
            if(ch == 0 && nextNode != 0) {
                break;
            }
        }
        return found;
    }
    
}
