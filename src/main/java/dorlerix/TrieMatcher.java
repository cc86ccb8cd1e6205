package dorlerix;

import file.net.util.VarIntCodec;

import java.io.IOException;

/**
*
* A trie is an ordered tree data structure that is used to store a dynamic
* set or associative array where the keys are usually strings. Unlike a binary
* search tree, no node in the tree stores the key associated with that node;
* instead, its position in the tree shows what key it is associated with. All
* the descendants of a node have a common prefix of the string associated with
* that node, and the root is associated with the empty string.
*
* */
public class TrieMatcher extends TreeIndexBase{
	/**
	 * Sized from fileLength when the object is created, but filled only from headerEnd onward, so
	 * the tail is never written.
	 */
	private byte[] trieData = new byte[(int)fileLength];
	public TrieMatcher(String indexFileName)throws IOException
	{
		super(indexFileName);
		treeFile.seek(headerEnd);//the tree data follows the header
		// A single read call may return fewer bytes than requested. scanLimit bounds the scan of
		// the subtree data.
		scanLimit = treeFile.read(trieData, 0, (int)(fileLength - headerEnd));
	}
	/**
	 * Walks the top tree held in scratch until it reaches a node that points into trieData, then
	 * continues in that subtree. The character '\0' marks the end of matchStr, so a string
	 * containing '\0' ends early.
	 */
	public boolean containsWord(String matchStr) throws IOException
	{
		int limit = scanLimit;
		char ch;
		boolean truncSearch = false;
		short matchedNodes = 0;
		boolean returnCode = true;
		int pos = 0;
		int howMany = 0;
		short stringOffset = 0;
		wildcardMatched = false;
		short longLength = 0;
		int matchStrLength = matchStr.length();
		do
		{
			 if(matchStr.length() > stringOffset) ch = matchStr.charAt(stringOffset++);
			 else ch = '\0';//end of input string
			 // Counts the characters still to be matched. It drops below zero once the end marker
			 // has been consumed, which the length checks below depend on.
			 matchStrLength--;
			 if(ch == '\0')
                        {
				if(!truncSearch && pos == 0) return false;
			}
			else wildcardMatched = false;
			if(howMany != 0)//still inside the letters of a node
			{
				// The letter is compared against whichever buffer is being walked: scratch before
				// the switch to the subtree, trieData after it.
				if((!truncSearch && ch != ((short)scratch[pos++]&0xFF)
							|| truncSearch && ch != ((short)trieData[pos++]&0xFF)))
					return false;


				if( --howMany > -1 ) continue;

			}
			if(!truncSearch)//search in the top tree
			{
				cursor.value = pos;
				howMany = walkNode(ch,scratch,scratchLength,cursor,addressSize, false, 0);
				if(howMany == -1)
					return false;//no match
				pos = cursor.getValue();
				// the two high bits give the node type
				if(howMany == 0
				   && ((short)scratch[pos] & 0xFF) >> 6 == 2)
				{
					// the node holds the address of a subtree in the tree data
					int tmpPos = 0;
					// The subtree address is stored big endian in addressSize bytes after the type
					// byte. It is an absolute file offset, so headerEnd is subtracted to turn it
					// into an index into trieData.
					for(int t = 0; t < addressSize; t++)
						tmpPos = (tmpPos << 8) + ((short)scratch[pos + 1 + t] & 0xFF);

					pos = tmpPos - headerEnd;
					truncSearch = true;
					short nodeType = (short)(((short)trieData[pos] & 0xFF) >> 6);
					// A type 3 node has a variable-length integer after its type byte, decoded
					// into lastValue before the following node type is read.
					if(nodeType == 3)
					{
						pos++;
						cursor.value = pos;
						VarIntCodec.copyVarInt(intBuf, trieData, cursor);
						pos = cursor.getValue();
						lastValue = VarIntCodec.decodeVarInt(intBuf);
						nodeType = (short)(((short)trieData[pos] & 0xFF) >> 6);
					}
					if(ch == '\0' && nodeType == 2)
					{
						pos++;
						return returnCode;
					}
					if(nodeType == 2)
					{
						// The low six bits hold the length of the rest of the word. A remaining
						// length of zero leaves nothing further to match inside this node.
						longLength = (short)((short)(trieData[pos] & 0xFF) & 0x3F);
						matchedNodes = 1;
						if((trieData[pos] & 0x3F) == 0)
							pos++;
					}
				}

			}
			else//search in the subtree
			{
				if(howMany != 0)
				{
					if(ch != (char)((short)trieData[pos++] & 0xFF))
						return false;
					if(--howMany > -1)
						continue;
				}
				if(ch == '\0' && matchedNodes != 0)
				{
					if(longLength != 0 && wildcardMatched)
						returnCode = false;
					return returnCode;
				}
				cursor.value = pos;

				howMany = walkNode(ch, trieData, limit,
								   cursor, 0, false, 1);
				pos = cursor.getValue();
				if(howMany == -1)
					return false;
				if(howMany == 0)
				{
					short nodeType = (short)(((short)trieData[pos] & 0xFF) >> 6);
					if(matchedNodes == 0 && nodeType == 3)
					{
						pos++;
						cursor.value = pos;
						VarIntCodec.copyVarInt(intBuf, trieData, cursor);
						pos = cursor.getValue();
						lastValue = VarIntCodec.decodeVarInt(intBuf);
						nodeType = (short)(((short)trieData[pos] & 0xFF) >> 6);
					}
					if(matchedNodes != 0)
					{
						if(matchStrLength > 0)
							returnCode = false;
						return returnCode;
					}
					if(nodeType == 2)
					{
						longLength = tailLength(trieData, pos);
						matchedNodes = 1;
						if((trieData[pos] & 0x3F) == 0)
							pos++;
						if(longLength == 0 && matchStrLength == -1)
							return returnCode;
						// Whatever remains of the input has to match the stored remaining length
						// exactly. Otherwise the word is not contained.
						if(matchStrLength != longLength)
							return false;
					}
				}
			}
			if(ch == '\0' && pos != 0)
				return returnCode;
		} while(true);
	}
}
