package app.search;

import itm.nr.index.DocumentBits;
import itm.nr.index.MasterVectorFlags;
import itm.nr.index.Postings;
import file.net.util.Log;
import file.net.util.MiscUtil;
import file.net.util.ServerConfig;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Merges two bit-vector tree files into one output file.
 */
public class TreeMerger implements MasterVectorFlags
{
    public static final int MAX_ENTRIES = 100000;

    private String tempPathA = null;
    private String tempPathB = null;
    private String spare;
    private RandomAccessFile inputA;
    private RandomAccessFile inputB;
    private long[][] entryOffsets = new long[2][MAX_ENTRIES];
    private int entryIndex;
    public RandomAccessFile output;

  
    public TreeMerger(){}

    public TreeMerger(String sourceA, 
        int offsetA, 
        String targetA) 
        throws IOException
    {
        inputA = new RandomAccessFile(sourceA, "r");
        output = new RandomAccessFile(targetA, "rw");
        inputA.seek(offsetA);
    }

    public TreeMerger(String sourceA, int offsetA,
                      String sourceB, int offsetB,
                      String targetA)
        throws IOException
    {
        output = new RandomAccessFile(targetA, "rw");
        try {
        if (sourceA == null) {
            tempPathA = createTempFile();
        }else{
            tempPathA = sourceA;
        }
        inputA = new RandomAccessFile(tempPathA, "r");

        if (sourceB == null) {
            tempPathB = createTempFile();
        }else{
            tempPathB = sourceB;
        }
        inputB = new RandomAccessFile(tempPathB, "r");

        inputA.seek(offsetA);
        inputB.seek(offsetB);
        output.writeChar(' ');
        } catch (IOException e) {
            if (inputA != null) {
                inputA.close();
            }
            if (inputB != null) {
                inputB.close();
            }
            output.close();
            throw e;
        }
        entryIndex = -1;
    }

    public boolean mergeLevel(int depth) 
        throws IOException, SearchException
    {
        short deltaValue;
        Postings masterEntry = new Postings();
        Postings termEntryA = new Postings();
        Postings termEntryB = new Postings();
        boolean keepEntry;
        short bitIndex;
        short priorBit;
        int startValue = ++entryIndex;

        //% store file offset as temp value
        masterEntry.value = output.getFilePointer();

        //*** read in the postings entries
        termEntryA.readFrom(inputA);
        termEntryB.readFrom(inputB);

        //*** AND the two vectors to get the result
        masterEntry.and(termEntryA, termEntryB);
		
		if (!isEmpty(masterEntry)) {
			if (isBranchNode(masterEntry) || isTerminal(masterEntry)
				|| isFinal(masterEntry)) {
				if (isBranchNode(masterEntry)) {
					if (!isTerminal(masterEntry)) {
						convertToLeaf(masterEntry);
						skipEntry(termEntryA, inputA);
						skipEntry(termEntryB, inputB);
					} else {
						if (!isTerminal(termEntryA)) {
							skipEntry(termEntryA, inputA);
						}
						if (!isTerminal(termEntryB)) {
							skipEntry(termEntryB, inputB);
						}
					}
				}
			} else {
				//*** merge files, then write them
				priorBit = -1;

				while ((bitIndex = masterEntry.nextSetBit(priorBit)) != -1){
					//*** skip over the branch in file A
					deltaValue = deltaCode(termEntryA, priorBit, bitIndex);
					if (deltaValue != 0) {
						skipBranches(deltaValue, inputA);
					}

					//*** skip over the branch in file B
					deltaValue = deltaCode(termEntryB, priorBit, bitIndex);
					if (deltaValue != 0) {
						skipBranches(deltaValue, inputB);
					}
					priorBit = bitIndex;
	
					if(depth==4){ //deepest level: write a literal entry
						writeLiteral(termEntryA, termEntryB, true);
					}else{
						//*** recurse down branches
						keepEntry = mergeLevel(depth + 1);
						if (!keepEntry) {
							masterEntry.clearBit(priorBit);
						}
					}
				}
 
				//*** skip over trailing entries on this level
				bitIndex = (short) (termEntryA.countBits(priorBit, (short) 255) -1);
				if (bitIndex != 0) {
					skipBranches(bitIndex, inputA);
				}
	
				bitIndex  = (short) (termEntryB.countBits(priorBit, (short) 255) -1);
				if (bitIndex != 0) {
					skipBranches(bitIndex, inputB);
				}
			}
		} else {
			skipEntry(termEntryA, inputA);
			skipEntry(termEntryB, inputB);
		}

        //*** update entry if new length non-zero
        keepEntry = !isEmpty(masterEntry);

        if (keepEntry) {
            masterEntry.value = output.getFilePointer() - masterEntry.value;
            writeEntry(masterEntry, output, startValue);
        }

        return keepEntry;
    }

    public boolean mergeWithSkip() 
        throws IOException, SearchException
    {
        short deltaValue;
        Postings andNotVec = new Postings();
        Postings masterVector;
        Postings vectorA = new Postings();
        Postings vectorB = new Postings();
        boolean hasChildren;
        short bitIndex;
        short nextIndex;
        int startValue = ++entryIndex;

        //*** read in the postings entries
        vectorA.readFrom(inputA);
        vectorB.readFrom(inputB);

        masterVector = new Postings(vectorA);
        masterVector.value = output.getFilePointer();

        //*** subtract the second list from the first
        andNotVec.andNot(vectorA, vectorB);

		if (!isEmpty(masterVector)) {
			if (isBranchNode(masterVector) || isTerminal(masterVector)
				|| isFinal(masterVector)) {
				int fileCtr = masterVector.getValue();
				masterVector = new Postings(andNotVec);
				masterVector.value = fileCtr;
				if (isBranchNode(masterVector)) {
					if (!isTerminal(vectorA)) {
						skipEntry(vectorA, inputA);
					}
					if (!isTerminal(vectorB)) {
						skipEntry(vectorB, inputB);
					}
				}
			} else {
				//*** walk the set bits of the first vector
				nextIndex = -1;
				while ((bitIndex = masterVector.nextSetBit(nextIndex)) != -1){
					//*** skip over the branch in file A
					deltaValue = deltaCode(vectorA, nextIndex, bitIndex);
					if (deltaValue != 0) {
						skipBranches(deltaValue, inputA);
					}
										  
					//*** skip over the branch in file B
					deltaValue = deltaCode(vectorB, nextIndex, bitIndex);
					if (deltaValue != 0) {
						skipBranches(deltaValue, inputB);
					}

					nextIndex = bitIndex;

					//*** check if there is no overlap
					if ((!vectorA.isSet(nextIndex))
						|| (!vectorB.isSet(nextIndex))) {
						copyEntry(inputA, output);
					}else{
						hasChildren = mergeWithSkip();
						if (!hasChildren) {
							masterVector.clearBit(nextIndex);
						}
					}
				}

				//*** skip over the rest of the branch in file B
				deltaValue = deltaCode(vectorB, nextIndex, (short) 256);
				if (deltaValue != 0) {
					skipBranches(deltaValue, inputB);
				}

				//*** drop flag 0x08 if the first vector had it and fewer than 256 bits remain
				if (((vectorA.extendedFlags & 8) != 0)
					&& (masterVector.getBitCount() < 256)) {
					masterVector.extendedFlags &= ~8;
				}
			}
		} else {
			masterVector = new Postings(andNotVec);
			skipEntry(vectorA, inputA);
			skipEntry(vectorB, inputB);
		}

		//*** write the entry if the result is not empty
		hasChildren = (!isEmpty(masterVector)) &&
			((masterVector.extendedFlags & 0x10) == 0);
		if (hasChildren) {
			//*** fix up the file offset before writing
			masterVector.value = output.getFilePointer() -
			masterVector.value;
			writeEntry(masterVector, output, startValue);
		} else {
			hasChildren = false;
		}
        return hasChildren;
    }

    public boolean mergeSimple() 
        throws IOException , SearchException
    {
        short deltaValue;
        Postings masterEntry = new Postings();
        Postings termEntryA = new Postings();
        Postings termEntryB = new Postings();
        boolean keepEntry;
        short bitIndex;
        short priorBit;
        int startValue = ++entryIndex;

        //% store file offset as temp value
        masterEntry.value = output.getFilePointer();

        //*** read in the postings entries
        termEntryA.readFrom(inputA);
        termEntryB.readFrom(inputB);

        //*** AND the two vectors to get the result
        masterEntry.and(termEntryA, termEntryB);
		
		if (!isEmpty(masterEntry)) {
			if (isTerminal(masterEntry) || isFinal(masterEntry)) {
			} else {
				//*** merge files, then write them
				priorBit = -1;

				while ((bitIndex = masterEntry.nextSetBit(priorBit)) != -1){
					//*** skip over the branch in file A
					deltaValue = deltaCode(termEntryA, priorBit, bitIndex);
					if (deltaValue != 0) {
						skipBranches(deltaValue, inputA);
					}

					//*** skip over the branch in file B
					deltaValue = deltaCode(termEntryB, priorBit, bitIndex);
					if (deltaValue != 0) {
						skipBranches(deltaValue, inputB);
					}
					priorBit = bitIndex;
 
					//*** recurse down branches
					keepEntry = mergeSimple();
					if (!keepEntry) {
						masterEntry.clearBit(priorBit);
					}
				}
 
				//*** skip over trailing entries on this level
				bitIndex = (short) (termEntryA.countBits(priorBit, (short) 255) -1);
				if (bitIndex != 0) {
					skipBranches(bitIndex, inputA);
				}
 
				bitIndex  = (short) (termEntryB.countBits(priorBit, (short) 255) -1);
				if (bitIndex != 0) {
					skipBranches(bitIndex, inputB);
				}
			}
		} else {
			skipEntry(termEntryA, inputA);
			skipEntry(termEntryB, inputB);
		}

        //*** update entry if new length non-zero
        keepEntry = !isEmpty(masterEntry);

        if (keepEntry) {
            masterEntry.value = output.getFilePointer() - masterEntry.value;
            writeEntry(masterEntry, output, startValue);
        }

        return keepEntry;
    }

    public boolean mergeOrBranch() 
        throws IOException , SearchException
    {
        Postings masterVector = new Postings();
        Postings vectorA = new Postings();
        Postings vectorB = new Postings();
        boolean hasChildren;
        short bitIndex;
        int startValue = ++entryIndex;

        //*** read in the postings entries
        vectorA.readFrom(inputA);
        vectorB.readFrom(inputB);
        masterVector.value = output.getFilePointer();

        //*** now OR the two vectors together
        masterVector.or(vectorA, vectorB);

		if (!isEmpty(masterVector)) {
			if (isBranchNode(masterVector) || isTerminal(masterVector)
				|| isFinal(masterVector)) {
				if (isBranchNode(masterVector)) {
					convertToLeaf(masterVector);
					if (!isTerminal(masterVector)) {
						skipEntry(vectorA, inputA);
						skipEntry(vectorB, inputB);
					} else {
						if (!isTerminal(vectorA)) {
							skipEntry(vectorA, inputA);
						}
						if (!isTerminal(vectorB)) {
							skipEntry(vectorB, inputB);
						}
					}
				}
			} else {
				//*** merge files, then write them
				bitIndex = -1;

				while ((bitIndex = masterVector.nextSetBit(bitIndex)) != -1){
					//*** check if both vectors have an entry
					if (vectorA.isSet(bitIndex) && vectorB.isSet(bitIndex)) {
						hasChildren = mergeOrBranch();
						if (!hasChildren) {
							Log.log(getClass().getName(), "Impossible? booleanOR failed!", 1);
							throw new SearchException(); //*** this should never happen
						}
					} else if (vectorA.isSet(bitIndex)) {
						//*** copy the entry from file A
						copyEntry(inputA, output);
					} else {
						//*** copy the entry from file B
						copyEntry(inputB, output);
					}
				}
			}
		} else {
			skipEntry(vectorA, inputA);
			skipEntry(vectorB, inputB);
		}

		//*** write the entry if the result is not empty
		hasChildren = !isEmpty(masterVector);
		if (hasChildren) {
			//*** fix up the file offset before writing
			masterVector.value = output.getFilePointer() -
			masterVector.value;
			writeEntry(masterVector, output, startValue);
		}
        return hasChildren;
    }

    public boolean mergeAndBranch() 
        throws IOException 
    {
        Postings masterVector = new Postings();
        Postings vectorA = new Postings();
        Postings vectorB = new Postings();
        Postings mask = new Postings();
        boolean hasChildren = true;
        short bitIndex;
        int startValue = ++entryIndex;

        //*** read in the postings entries
        vectorA.readFrom(inputA);
        vectorB.readFrom(inputB);
        masterVector.value = output.getFilePointer();

        //*** now OR the two vectors together
        masterVector.or(vectorA, vectorB);
        //*** XOR the two vectors together
        mask.xor(vectorA, vectorB);

		if (!isEmpty(masterVector)) {
			if (isBranchNode(masterVector) || isTerminal(masterVector)
				|| isFinal(masterVector)) {
				if (isEmpty(mask)) {
					hasChildren = false;
				}
				if (isBranchNode(masterVector)) {
					hasChildren = false;
					if (!isTerminal(masterVector)) {
						convertToLeaf(masterVector);
						skipEntry(vectorA, inputA);
						skipEntry(vectorB, inputB);
					} else {
						if (!isTerminal(vectorA)) {
							skipEntry(vectorA, inputA);
						}
						if (!isTerminal(vectorB)) {
							skipEntry(vectorB, inputB);
						}
					}
				}
			} else {
				//*** merge files, then write them
				bitIndex = -1;

				while ((bitIndex = masterVector.nextSetBit(bitIndex)) != -1){
					//*** check for complementary entries
					if (!mask.isSet(bitIndex)) {
						if (!mergeAndBranch()) {
							masterVector.clearBit(bitIndex); //remove entry
						}
					} else if (vectorA.isSet(bitIndex)) {
						//*** copy the entry from file A
						copyEntry(inputA, output);
					} else {
						//*** copy the entry from file B
						copyEntry(inputB, output);
					}
				}
			}
		} else {
			skipEntry(vectorA, inputA);
			skipEntry(vectorB, inputB);
		}
 
        //*** write the entry if the result is not empty
        hasChildren = hasChildren && !isEmpty(masterVector);
        if (hasChildren) {
            //*** fix up the file offset before writing
            masterVector.value = output.getFilePointer() - masterVector.value;
            writeEntry(masterVector, output, startValue);
        }
        return hasChildren;
    }

    protected short deltaCode(Postings bitvec, short firstBit, short lastBit)
    {
        short numBits = 0;

        if ((bitvec.header & 0x20) != 0 || (bitvec.header & 0x40) != 0) {
            return 0;
        }
        if (firstBit != -1) {
        	if(bitvec.isSet(firstBit)){
        		--numBits;
        	}
        } else {
            firstBit = 0;
        }
        if (lastBit > 255) {
            lastBit = 255;
        } else {
            if(bitvec.isSet(lastBit)){
            	--numBits;
            }
        }
        return (short)(bitvec.countBits(firstBit, lastBit) + numBits);
    }

	public void close() throws IOException {
		if (inputA != null) {
			inputA.close();
		}
		if (inputB != null) {
			inputB.close();
		}
		if (output != null) {
			output.close();
		}
		deleteTempFile(tempPathA);
        deleteTempFile(tempPathB);
	}
	
	private void deleteTempFile(String path) throws IOException {
		if(path!=null){
			File tmpFile = new File(path);
			if(tmpFile.getName().startsWith("tmp")){
				if(File.separator.equals("\\")){
					if(tmpFile.getCanonicalPath().toLowerCase().startsWith(new File(ServerConfig.getTempHtmlDir()).getCanonicalPath().toLowerCase())){
						tmpFile.delete();
					}
				}else{
					if(tmpFile.getCanonicalPath().startsWith(new File(ServerConfig.getTempHtmlDir()).getCanonicalPath())){
						tmpFile.delete();
					}
				}
			}
		}
	}

	private void writeLiteral(Postings termA, Postings termB, boolean delimiter)
        throws IOException
    {
        Postings literalPostings = new Postings();
        literalPostings.setHeaderBits((byte) 0xA0);
        literalPostings.setFlags((byte) 0x12);
        literalPostings.weightSum = Postings.minInt(
            termA.readCount(inputA), termB.readCount(inputB));
        writeEntry(literalPostings, output, ++entryIndex);
    }

    protected boolean isBranchNode(Postings vec)
    {
        return (vec.getExtendedFlags() & 0x10) != 0;
    }

    protected boolean isTerminal(Postings bitvec)
    {
        return (bitvec.header & 0x20) != 0;
    }

    protected boolean isFinal(Postings bitvec)
    {
        return (bitvec.getFlagsValue() & 0x40) != 0;
    }

    protected boolean isEmpty(Postings vec)
    {
        return !(isTerminal(vec) || (vec.getBitCount() != 0));
    }

    protected void copyEntry(RandomAccessFile in, RandomAccessFile out)
        throws IOException
    {
		DocumentBits skipVector = new Postings();
		long headerOffset;
		long entrySize = 0;
		byte[] entryBuffer;
		headerOffset = in.getFilePointer();

		//*** read the vector
		skipVector.readFrom(in);

		//*** calculate the overall size to copy
		entrySize =  (in.getFilePointer() - headerOffset) + skipVector.getValue();

		//*** move back to beginning of vector
		in.seek(headerOffset);
		//*** allocate a buffer to read the data
		entryBuffer = new byte[(int) entrySize];
		//*** now read the data and write it to the output
		in.read(entryBuffer);
		++entryIndex;
		ensureEntryCapacity(entryIndex);
		entryOffsets[0][entryIndex] = out.getFilePointer();
		out.write(entryBuffer);
		entryOffsets[1][entryIndex] = out.getFilePointer();
    }

	protected int writeEntry(Postings postings, RandomAccessFile out, int address)
        throws IOException
    {
        ensureEntryCapacity(address);
        entryOffsets[0][address] = out.getFilePointer();
        postings.recomputeCounts();
        int written = 0;
        written = postings.writeTo(out);
        entryOffsets[1][address] = out.getFilePointer();
        return written;
    }

    private void ensureEntryCapacity(int index)
    {
        if (index >= entryOffsets[0].length) {
            int size = Math.max(index + 1, entryOffsets[0].length * 2);
            entryOffsets[0] = Arrays.copyOf(entryOffsets[0], size);
            entryOffsets[1] = Arrays.copyOf(entryOffsets[1], size);
        }
    }

    protected void skipEntry(Postings bitvec, RandomAccessFile in)
        throws IOException
    {
        if (!isTerminal(bitvec)) {
            in.skipBytes(bitvec.getValue()); //skip branch
        }
    }

    protected void skipBranches(int numBranches, RandomAccessFile in)
        throws IOException ,SearchException
    {
        int skipIndex;
        Postings bitvec = new Postings();
        for (skipIndex = 0; skipIndex < numBranches; skipIndex++) {
            bitvec.readFrom(in);

            if (!isTerminal(bitvec)) {
                if(!isFinal(bitvec)){
	                if ((bitvec.getFlagsValue() & 0x10) == 0) {
	                    Log.log(getClass().getName(), "skipBranches: missing compressed integer", 1);
	                    throw new SearchException();
	                }
	                in.skipBytes(bitvec.getValue());
                }
            }
        }
    }

    protected void convertToLeaf(Postings bitVec)
    {
        short weightIndex;
        int flags = bitVec.getFlagsValue();
        int weight = 0;
        if ((flags & 0x20) != 0) {
            weight = bitVec.weightSum;
        } else {
            for (weightIndex = 0; weightIndex < 32; weightIndex++) {
                if ((int) bitVec.bitmap[weightIndex] != 0) {
                    for (short bitIndex = 0; bitIndex < 8; bitIndex++) {
                        if (((bitVec.bitmap[weightIndex] >>> bitIndex) & 1) != 0) {
                            weight += bitVec.weights[(weightIndex * 8) + bitIndex];
                        }
                    }
                }
            }
        }
        int flagsTemp = bitVec.extendedFlags & 0x10;

        bitVec.clear();
        bitVec.setHeaderBits((byte)(flags | 0xA0));
        bitVec.header &= ~0x10;
        bitVec.header &= ~0x40;
        bitVec.extendedFlags |= (byte) (2 | flagsTemp);
        bitVec.weightSum = weight;
    }
  
    public String createTempFile()
        throws IOException
    {
        String tempFileName = MiscUtil.createTempFileName();
        RandomAccessFile tempFile = null;
        try {
            tempFile = new RandomAccessFile(tempFileName, "rw");
            tempFile.writeBytes("\u0000");
        }
        finally {
            if (tempFile != null)
                tempFile.close();
        }
        return tempFileName;
    }

	public void copyHeader() throws IOException {
		DocumentBits masterVector = new Postings();
		//*** copy the header
		masterVector.readFrom(inputA);
		masterVector.writeTo(output);

		if ((masterVector.header & 0x10) != 0) {
			byte[] tempString = null;
			tempString = new byte[masterVector.getValue()];
			inputA.read(tempString);
			output.write(tempString);
		}
	}
	
	public String copyDataToTemp() throws IOException {
		String fileName = MiscUtil.createTempFileName();
		RandomAccessFile outputFile = null;
		try {
			outputFile = new RandomAccessFile(fileName, "rw");
			//*** write out all the branches
			int seekSize;
			byte[] entryBuffer;
			for (int entryCnt = 0; entryCnt <= entryIndex; entryCnt++) {
				if (entryOffsets[0][entryCnt] > 0) {
					output.seek(entryOffsets[0][entryCnt]);
					seekSize = (int) (entryOffsets[1][entryCnt] -
								   entryOffsets[0][entryCnt]);
					entryBuffer = new byte[seekSize];
					output.read(entryBuffer);
					outputFile.write(entryBuffer);
				}
			}
		} finally {
			if (outputFile != null) {
				outputFile.close();
			}
		}
		return fileName;
	}

}
