/*
 * Builds an index file of bit-vector records, one tree per term, from two read-only inputs: a term
 * file with each term's name, counts and a varint list of weight/path-offset pairs, and a path
 * file that those offsets point into. readTerm loads a term and the first window of its pairs.
 * build walks the pairs, setting per-level Postings bits and writing finished records into one
 * in-memory stream per tree level. readTree(0) then copies those records depth-first into the
 * index file, and resetBuffers empties the level streams, which build only appends to.
 */
package itm.nr.index;

import file.net.util.ConfigException;
import file.net.util.DocumentPath;
import file.net.util.Log;
import file.net.util.MiscUtil;
import file.net.util.MutableInt;
import file.net.util.VarIntCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
* This class builds the persistent index.
*/
public class VectorBuilder implements IndexConfig, MasterVectorFlags {
  /**
   * One record, stream and flag exists per tree level, and records is indexed by path length, so a
   * path's length must stay below this count.
   */
  private static final int BUFFER_COUNT = 20;
  /**
  * Output streams for each level in the document tree.
  */
  private DataOutputStream outputStreams[];
  private ByteArrayOutputStream byteBuffers[];

  /**
  * Data streams reading from the output buffers.
  */
  private DataInputStream inputStreams[];

  private RandomAccessFile indexFile;
  private RandomAccessFile pathFile;
  private RandomAccessFile termFile;

  private String term;
  private int termCount;
  private Postings records[];
  private boolean flushed[];

  private boolean bufferFull;
  private int remaining;
  /**
   * Bytes of the current term's pair data not yet read from termFile; remaining is the total size
   * of that data.
   */
  private int pending;
  private byte buffer[];
  private String name;

  /**
  * Creates a VectorBuilder object with given file names for the paths list and
  * for the terms' list
  * @param pathName name of file containing the paths list
  * @param termName name of file containing the terms' weights
  * @param name name stored with this builder
  * @exception IOException indicates an error in accessing underlying files
  */
  public VectorBuilder(String pathName, String termName, String name) throws
    IOException {
    this.name = name;
    outputStreams = new DataOutputStream[BUFFER_COUNT];
    byteBuffers = new ByteArrayOutputStream[BUFFER_COUNT];
    inputStreams = new DataInputStream[BUFFER_COUNT];
    records = new Postings[BUFFER_COUNT];
    flushed = new boolean[BUFFER_COUNT];
    // Window over the term's pair data; build slides unread bytes to the front and refills the
    // rest.
    buffer = new byte[50000];
    termCount = 0;
    remaining = 0;
    bufferFull = false;
    for ( int l = 0; l < BUFFER_COUNT; l++ ) {
      records[l] = new Postings();
      outputStreams[l] = new DataOutputStream((byteBuffers[l] = new ByteArrayOutputStream()));
    }
    try {
      pathFile = new RandomAccessFile(pathName, "r");
    } catch (IOException e) {
      Log.log(name(),"Error opening the path list file..." + e,1);
      throw e;
    }
    try {
      termFile = new RandomAccessFile(termName, "r");
    } catch (IOException e) {
      Log.log(name(),"Error opening the terms' list file .." + e,1);
      // Releases the already opened path file before rethrowing, so a failed constructor leaves no
      // open handle.
      try {
        pathFile.close();
      } catch (IOException ce) {
      }
      throw e;
    }
  }

  /**
  * Builds the next subtree of the document tree from the records associated
  * with the current term.
  */
  public void build() throws IOException {
    DocumentPath currentPath;
    DocumentPath lastPath;
    MutableInt mi = new MutableInt();
    int wt;
    byte temp[] = new byte[5];
    byte commonLevel, commonLength, maxLevel = 0;
    int ch;

    currentPath = new DocumentPath();
    lastPath = new DocumentPath();
    for ( int l = 0; l < BUFFER_COUNT; l++ ) {
      records[l].clear();
      flushed[l] = true;
    }
    // Stops 10 bytes short of a full window because a pair is two varints of up to 5 bytes each
    // (the size of temp), so a pair never runs past the loaded bytes; a term that fit in one load
    // can use all of its bytes.
    int end = (bufferFull)?(50000 - 10):(remaining);
    int i = 0, j = 0;
    int k = 0;
    while ( true ) {
      // i is the offset in the window, j is the bytes consumed from the whole term, and k is the
      // read cursor that copyVarInt advances through mi.
      while ( (i < end) && (j < remaining) ) {
        mi.value = k;
        int l;
        l = VarIntCodec.copyVarInt(temp,buffer,mi);
        k = mi.getValue();
        wt = VarIntCodec.decodeVarInt(temp);
        i += l;
        j += l;
        mi.value = k;
        l = VarIntCodec.copyVarInt(temp,buffer,mi);
        k = mi.getValue();
        ch = VarIntCodec.decodeVarInt(temp);
        i += l;
        j += l;

        try {
          // A failed path read is ignored, which leaves currentPath holding the previous path.
          pathFile.seek(ch);
          currentPath.readFrom(pathFile);
        } catch (IOException e) {
        } catch (ConfigException e) {
        }
        if ( currentPath.length > maxLevel ) {
					maxLevel = currentPath.length;
				}
        // For a repeated path, its weight is added to the record at that depth and no new bits are
        // set.
        if (currentPath.equalsPath(lastPath)) {
					records[currentPath.length].weightSum += wt;
				}
        else {
          // Finds the first level where the two paths differ; deeper levels belong to the finished
          // previous path and are flushed before the new path's bits are set.
          commonLength = (lastPath.length <= currentPath.length)?lastPath.length:currentPath.length;
          for ( commonLevel = 0; commonLevel < commonLength; commonLevel++ ) {
						if ( lastPath.digits[commonLevel] != currentPath.digits[commonLevel]) {
							break;
						}
					}
          records[commonLevel].setBit((short) currentPath.digits[commonLevel]);
          flushRecords(lastPath, commonLevel);
          for ( int n = commonLevel; n < currentPath.length; n++ ) {
						records[n].setBit((short) currentPath.digits[n]);
					}
          records[currentPath.length].weightSum = wt;
          records[currentPath.level].setHeaderBits((byte) 0x80);
          records[currentPath.level].setFlags((byte) 0x12);
          if ( currentPath.level > 0 ) {
						flushed[currentPath.level - 1] = false;
					}
          lastPath = new DocumentPath(currentPath);
        }
      }
      if ( j >= remaining ) {
				break;
			}
      // Example: with 120000 bytes, the first load reads 50000 and leaves pending at 70000. If the
      // loop stops at i 49992, the 8 unread bytes move to the front, 49992 more bytes are read
      // behind them, and pending drops to 20008.
      for ( k = 0; k < 50000 - i; k++ ) {
				buffer[k] = buffer[i + k];
			}
      if ( pending > i ) {
        termFile.read(buffer,50000 - i,i);
        pending -= i;
        i = 0;
        k = 0;
      }
      else {
        // Last refill: reads only what is left and lets the loop run to the term's end, which is
        // bounded by j.
        termFile.read(buffer,50000 - i,pending);
        i = 0;
        k = 0;
        end = 50000;
      }
    }
    // Flushes every level of the last path up into the root record.
    flushRecords(lastPath, 0);
    if ( flushed[0] ) {
      records[0].setHeaderBits((byte) 0xC0);
      records[0].setFlags((byte) 2);
    }
    try {
      records[0].writeTo(outputStreams[0]);
    } catch (java.io.IOException e) {
    }
    records[0].clear();
    flushed[0] = true;
    for ( k = 0; k < BUFFER_COUNT; k++ ) {
      // Snapshots each level stream as input for readTree.
      inputStreams[k] = new DataInputStream(new ByteArrayInputStream(byteBuffers[k].toByteArray()));
    }
  }

  /**
  * Reads in the subtree of the document tree at the given level from the
  * buffer for the level and recursively at the next levels.
  * The tree is written to the index file.
  * @param level level of subtree in the document tree
  */
  public void readTree(int level) {
    Postings temp;

    temp = new Postings();
    try {
      temp.readFrom(inputStreams[level]);
    } catch (java.io.IOException e) {
    }

    byte header = temp.header;
    short bittotal = temp.getBitCount();

    try {
      temp.writeTo((DataOutput)indexFile);
    } catch (java.io.IOException e) {
      Log.log(name(),"Error writing the index file " + e,1);
      throw new RuntimeException("Error writing the index file", e);
    }

    // Without header bit 0x40, each set bit has a child record in the next level stream, and these
    // are read recursively in order. With the bit set, 3 bytes per set bit are skipped from that
    // stream so later siblings stay aligned.
    if ( (header & 0x40) == 0 ) {
      for ( short k = 0; k < bittotal; k++ ) {
        readTree(level + 1);
      }
    }
    else {
      skipRecords(inputStreams[level + 1], bittotal);
    }
  }
  private String name() {
    return "VectorBuilder";
  }

  public void close() {
    try {
      indexFile.close();
    } catch (java.io.IOException e) {
    }
  }

  public void resetBuffers() {
    for ( int j = 0; j < BUFFER_COUNT; j++ ) {
			byteBuffers[j].reset();
		}
  }

  public void closeAll() throws java.io.IOException {
    indexFile.close();
    pathFile.close();
    termFile.close();
  }

  public String getTerm() {
    return term;
  }

  public int getTermCount() {
    return termCount;
  }

  public int getPosition() throws java.io.IOException {
    return (int)indexFile.getFilePointer();
  }

  public boolean readTerm() throws java.io.IOException {
    byte barray[] = new byte[62];
    int ch, i = 0;

    // The term name ends at a zero byte; end of file (-1) means there are no more terms.
    while ((ch = termFile.read()) > 0) {
      barray[i++] = (byte)ch;
    }
    if ( ch == -1 ) {
      return false;
    }
    // The hibyte constructor maps each byte to a char whose high byte is zero.
    term = new String(barray, 0, 0, i);

    termCount = VarIntCodec.readVarIntData(termFile);
    remaining = VarIntCodec.readVarIntData(termFile);
    pending = remaining;
    // Loads at most one 50000-byte window; bufferFull tells build to refill later.
    if ( remaining > 50000 ) {
      ch = termFile.read(buffer, 0, 50000);
      pending -= 50000;
      bufferFull = true;
    }
    else {
      ch = termFile.read(buffer, 0, remaining);
      bufferFull = false;
    }
    return true;
  }

  private void skipRecords(DataInput stream, int total) {
    if ( total > 0 ) {
      try {
        stream.skipBytes(3 * total);
      } catch (java.io.IOException e) {
      }
    }
  }

  public void openIndexFile(String name) throws IOException {
    try {
			indexFile = new RandomAccessFile(name, "rw");
    } catch (IOException e) {
			Log.log(name(),"Error creating or opening the index file " + e,
					   1);
      throw e;
    }
  }
  /**
   * Writes the records of path from its deepest level up to, but not including, level, each into
   * its level's stream. Each record is folded into its parent: the parent's value grows by the
   * bytes written plus the child's value, its weightSum grows by the child's, and its weight slot
   * at the child's digit gets the child's weightSum as a byte.
   */
  private void flushRecords(DocumentPath path, int level) {
    DocumentBits s1, s2;

    for ( int m = path.length; m > level; m-- ) {
      s1 = records[m];
      s2 = records[m - 1];
      // A record with no bits set is a leaf and is marked with header 0xA0; otherwise the parent
      // is marked as having children.
      if (s1.getBitCount() == 0) {
        s1.setHeaderBits((byte) 0xA0);
        s1.setFlags((byte) 2);
        flushed[m] = false;
      }
      else {
        flushed[m - 1] = false;
      }

      // A level still flagged as flushed at this point is written with header 0xC0 and value 0.
      if ( flushed[m] ) {
        s1.setHeaderBits((byte) 0xC0);
        s1.value = 0L;
        s1.setFlags((byte) 2);
      }
      int total = 0;
      try {
        total = s1.writeTo(outputStreams[m]);
      } catch (java.io.IOException e) {
      }
      s2.value += total + s1.value;
      s2.weightSum += s1.weightSum;
      s2.weights[MiscUtil.unsignedByte(path.digits[m - 1])] |= DocumentBits.toByte(s1.weightSum);
      // Clears the child record and flags its level as flushed, ready for the next path.
      s1.clear();
      flushed[m] = true;
    }
  }
}
