package itm.nr.index;

import file.net.util.Log;
import file.net.util.MiscUtil;
import file.net.util.MutableInt;
import file.net.util.ProgressListener;
import file.net.util.VarIntCodec;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A <code>WordIndexWriter</code> creates the term list
 * database
 */
public class WordIndexWriter implements IndexConfig {

  // Progress listener
  private ProgressListener listener;

  // Base path for all files
  private String basePath;

  // List of terms
  private TermEntry entries[];

  // The number of terms held in the array
  private int count;

  // Path names
  private String tmpWordPath;
  private String wordListPath;
  private String tmpMlPath;
  private String overflowPath;

  // Word list pass counter
  private int passCount;

  // Data buffers
  private byte[] leftData;
  private byte[] rightData;
  private byte[] leftKey;
  private byte[] rightKey;

  /**
   * Constructs a <code>WordIndexWriter</code> initializing all the temporary file names
   * and allocating memory
   *
   * @param basePath Path for the term list
   * @param listener Receives progress updates
   */
  public WordIndexWriter(String basePath, ProgressListener listener) {
    // Every file name is built by appending directly to this string, so it is expected to end with
    // a path separator.
    this.basePath = basePath;
    // One slot more than MAX_TERMS is allocated. addTerm flushes as soon as count reaches
    // MAX_TERMS, so the index written never goes past the last slot.
    entries = new TermEntry[MAX_TERMS + 1];

    // The TermEntry objects are created once and reused for every block; addTerm only overwrites
    // their fields.
    for (int i = 0; i <= MAX_TERMS; i++)
      entries[i] = new TermEntry();

    count = 0;

    // Start with pass 1
    passCount = 1;

    // Sorted records of the current in-memory block are held here until mergeTemp merges them into
    // the word list.
    tmpWordPath = new StringBuffer(String.valueOf(this.basePath)).append("tmpWL.wrd").toString();
    // The first word list file. Later ones are WordL0.1, WordL0.2 and so on, and finish merges
    // them all pairwise.
    wordListPath = new StringBuffer(String.valueOf(this.basePath)).append("WordL0.0").toString();
    // mergeTemp writes its output here and then renames it over wordListPath, so the word list
    // being read is never also the file being written.
    tmpMlPath = new StringBuffer(String.valueOf(this.basePath)).append("tmpML.wrd").toString();
    // writeBlock spills the position data of one term here when it outgrows leftData.
    overflowPath = new StringBuffer(String.valueOf(this.basePath)).append("nrovfl.$$$").toString();
    this.listener = listener;

    // A key read from disk may be at most KEY_LENGTH bytes, including none of the terminating
    // zero.
    leftKey = new byte[KEY_LENGTH];
    rightKey = new byte[KEY_LENGTH];
    // leftData and rightData hold at most BUFFER_SIZE bytes of one record's data. Larger records
    // are copied in BUFFER_SIZE chunks.
    leftData = new byte[BUFFER_SIZE];
    rightData = new byte[BUFFER_SIZE];
  }

  /**
   * Adds an individual term to the index from the specified
   * offset number within the text.
   *
   * @param term The term to be added
   * @param offset The offset in the text where the item was found
   */
  public void addTerm(String term, int offset)
          throws IOException {
    entries[count].term = term;
    entries[count].position = offset;
    count++;

    // The check runs after the increment, so the flush happens when the MAX_TERMS-th entry is
    // stored.
    if (count == MAX_TERMS) {
      // Sort entries in array and write into temp space
      quickSort(0, count - 1);
      writeBlock(count);

      // Merge temp disk files creating a single term list
      mergeTemp();

      // Reset for the next block
      count = 0;
    }
  }

  private String getTag() {
    return "TermList";
  }

  /**
   * Counts the terms held in a term list file.
   *
   * @param filename The term list file
   * @return The number of terms in the file
   * @throws java.io.IOException on input/output error
   */
  public int countTerms(String filename) throws IOException {
    int termcount = 0;
    int i;
    int datasizesize;
    int c;
    int nextc;

    // rightKey is used as scratch space here. This shares the field with the merge code, so this
    // method is not for use while a merge is in progress.
    RandomAccessFile termListFile = new RandomAccessFile(filename, "r");

    while (true) {
      // Get the key
      i = 0;
      // read returns -1 at end of file and 0 at the key terminator, and both end the key loop.
      while ((int) (c = termListFile.read()) > 0)
        rightKey[i++] = (byte) c;

      // End of file while reading a key means there are no more records.
      if (c == -1)
        break;

      termcount++;

      // Skip the value count for this key
      VarIntCodec.readVarIntData(termListFile);

      // Get size of data
      datasizesize = VarIntCodec.readVarIntData(termListFile);

      // Index past the data to the next item
      termListFile.skipBytes(datasizesize);

      // Is there any more
      if ((int) (nextc = termListFile.read()) == -1)
        break;

      // Backup a byte for the correct key alignment
      termListFile.skipBytes(-1);
    }

    termListFile.close();

    return termcount;
  }

  /**
   * Finished indexing all terms.
   * The remaining entries are written out and the passes
   * are merged into a single term list.
   *
   * @exception IOException on input/output error
   */
  public void finish()
          throws IOException {
    // Write out the remaining terms
    quickSort(0, count - 1);
    writeBlock(count);

    // Merge them into the current word list
    mergeTemp();

    // Update the progress
    listener.onProgress(PASS_TWO, 100);

    // Now need to reset count to 0
    count = 0;

    // Merge the word list files pairwise
    int value = 0;
    // By this point passCount is one more than the number of completed passes, and every fifth
    // pass started a new WordL0 file, so this is the number of WordL0.n files. For example,
    // passCount 12 gives 12/5+1 = 3 files: WordL0.0, WordL0.1 and WordL0.2.
    int passnum = passCount / 5 + 1;
    int passnum2 = value + 1;
    int i = 0;

    double f = 0.0;
    String filename = "";
    String filename1 = "";
    String filename2 = "";

    // Now calculate number of passes
    int totalpasses = countMergePasses(passnum);

    int mergepassesCompleted = 0;
    int progress = 0;
    String mfn1;
    String mfn2;

    while (true) {
      // j increases by 2
      for (int j = 0; j < passnum; j += 2) {
        // Construct the names of the two files to merge
        mfn1 = new StringBuffer(String.valueOf(this.basePath)).append("WordL").append(value).append(".").toString();
        // Both inputs share the prefix WordL<value>. and differ only in the trailing index.
        mfn2 = mfn1;

        filename1 = new StringBuffer(mfn1).append(j).toString();
        filename2 = new StringBuffer(mfn2).append(j + 1).toString();

        // Build filename to create and store merge into
        filename = new StringBuffer(String.valueOf(this.basePath)).append("WordL").append(passnum2).append(".").append(i).toString();

        //**********************************************************
        // Update the status based on the total
        // passes and the number of merge pass completed
        //**********************************************************
        f = (double) ((double) mergepassesCompleted / (double) totalpasses);
        // This is the percentage of merges finished before this one, so it reaches 100 only after
        // the loop.
        progress = (int) ((double) f * 100);

        // Update the progress
        listener.onProgress(PASS_THREE, progress);

        // Merge the files into new file
        mergeFiles(filename2, filename1, filename);

        // Update the progress
        mergepassesCompleted++;

        // Now remove the old file finished with
        MiscUtil.deleteFile(getTag(), filename1);
        // The inputs are deleted once merged, leaving only the next level's files on disk.
        MiscUtil.deleteFile(getTag(), filename2);

        // Next merge file
        i++;
      } // for each pair

      // Check for only 1 file, otherwise 2 or more
      if (i == 1) {
        // Update the progress to its end
        listener.onProgress(PASS_THREE, 100);

        // Rename filename to WordList.dat in main directory
        File wfile = new File(filename);
        // WordList.dat is the final name, and wordListPath is pointed at it.
        File wfdata = new File(new StringBuffer(String.valueOf(basePath)).append("WordList.dat").toString());

        // Rename data
        if (!wfile.renameTo(wfdata)) {
          MiscUtil.deleteFile(getTag(), wfdata.getPath());
          if (!wfile.renameTo(wfdata))
            throw new IOException("Failed to rename " + filename + " to " + wfdata.getPath());
        }

        // Set WordListPath to the data file name
        wordListPath = new StringBuffer(String.valueOf(basePath)).append("WordList.dat").toString();
        break;
      }
      else {
        // Now do it all again until only one file left
        value = passnum2;
        passnum = i;
        passnum2 += 1;
        i = 0;
      }
    } // merge loop
  }

  /**
   * Merges two sorted term list files into a new file
   */
  private void mergeFiles(String infileName, String infileName1, String outfilename)
          throws IOException {
    int leftDone = 0;
    int rightDone = 0;
    int overFlowLeft = 0;
    int overFlowRight = 0;
    int writeAmountLeft = 0;
    int writeAmountRight = 0;

    String leftKey2 = "";
    String rightKey2 = "";

    int leftIndexLength = 0, rightIndexLength = 0;
    int leftDataLength = 0, rightDataLength = 0;

    int leftLength = 0;
    int rightLength = 0;
    int key;

    MutableInt leftStartPos = new MutableInt();
    MutableInt rightStartPos = new MutableInt();
    MutableInt leftStopPos = new MutableInt();

    RandomAccessFile leftFile = null;
    RandomAccessFile rightFile = null;
    RandomAccessFile outFile = null;

    byte[] vib = new byte[5];
    int vibSize;

    try {
    // Prepare files for reading and writing
    File file1 = new File(wordListPath);

    // A missing input is created empty and reopened read-only, so it reads as immediately
    // exhausted and the other input is copied through unchanged.
    if (file1.exists())
      leftFile = new RandomAccessFile(infileName1, "r");
    else {
      // Create the file and reopen it to read
      leftFile = new RandomAccessFile(infileName1, "rw");
      leftFile.close();
      leftFile = new RandomAccessFile(infileName1, "r");
    }

    File file2 = new File(tmpWordPath);

    if (file2.exists())
      rightFile = new RandomAccessFile(infileName, "r");
    else {
      // Create the file and reopen to read
      rightFile = new RandomAccessFile(infileName, "rw");
      rightFile.close();
      rightFile = new RandomAccessFile(infileName, "r");
    }
    outFile = new RandomAccessFile(outfilename, "rw");

    // Get the first left key
    while ((int) (key = leftFile.read()) > 0) {
      leftKey[leftLength++] = (byte) key;
    }
    if (key == -1) {
      leftDone = 1;
    } else {
      // This String constructor uses each byte as the low half of a char with a zero high byte, so
      // compareTo orders keys by unsigned byte value and length() equals the byte count.
      leftKey2 = new String(leftKey, 0, 0, leftLength);
      leftIndexLength = VarIntCodec.readVarIntData(leftFile);
      leftDataLength = VarIntCodec.readVarIntData(leftFile);
      // Only the first BUFFER_SIZE bytes of a large record are read now. The remaining
      // writeAmountLeft bytes are left in the file and copied when the record is written, so the
      // file position must not move in between.
      if (leftDataLength > BUFFER_SIZE) {
        leftFile.read(leftData, 0, BUFFER_SIZE);
        writeAmountLeft = leftDataLength - BUFFER_SIZE;
        overFlowLeft = 1;
      } else {
        leftFile.read(leftData, 0, leftDataLength);
        overFlowLeft = 0;
      }
    }

    // Get the first right key
    while ((int) (key = rightFile.read()) > 0) {
      rightKey[rightLength++] = (byte) key;
    }
    if (key == -1) {
      rightDone = 1;
    } else {
      rightKey2 = new String(rightKey, 0, 0, rightLength);
      rightIndexLength = VarIntCodec.readVarIntData(rightFile);
      rightDataLength = VarIntCodec.readVarIntData(rightFile);
      if (rightDataLength > BUFFER_SIZE) {
        rightFile.read(rightData, 0, BUFFER_SIZE);
        writeAmountRight = rightDataLength - BUFFER_SIZE;
        overFlowRight = 1;
      } else {
        rightFile.read(rightData, 0, rightDataLength);
        overFlowRight = 0;
      }
    }

    // Merge left + right sort the result
    while (leftDone == 0 || rightDone == 0) {
      // rightDone is checked first, so once the right side is exhausted, rightKey2 is no longer
      // compared and every remaining left record is written.
      while ((rightDone != 0 || leftKey2.compareTo(rightKey2) < 0) && leftDone == 0) {
        //************************************************
        // Left term is smaller so write left data
        //************************************************
        outFile.write(leftKey, 0, leftKey2.length());
        outFile.writeByte(0);

        // Write the index length
        vibSize = VarIntCodec.encodeVarInt(leftIndexLength, vib);
        outFile.write(vib, 0, vibSize);

        // Write the data length
        vibSize = VarIntCodec.encodeVarInt(leftDataLength, vib);
        outFile.write(vib, 0, vibSize);

        // Write the left data
        if (overFlowLeft != 0) {
          // Copy large data in blocks to avoid insufficient memory
          outFile.write(leftData, 0, BUFFER_SIZE);

          // After the first buffer, the rest of the record is streamed in BUFFER_SIZE chunks until
          // at most one buffer remains. For example, 120000 bytes are written as 50000, 50000 and
          // 20000.
          while (writeAmountLeft > BUFFER_SIZE) {
            leftFile.read(leftData, 0, BUFFER_SIZE);
            outFile.write(leftData, 0, BUFFER_SIZE);
            writeAmountLeft = writeAmountLeft - BUFFER_SIZE;
          }

          // Write the last data block
          leftFile.read(leftData, 0, writeAmountLeft);
          outFile.write(leftData, 0, writeAmountLeft);
        } else {
          outFile.write(leftData, 0, leftDataLength);
        }

        // Get the next left key
        leftLength = 0;

        while ((int) (key = leftFile.read()) > 0) {
          leftKey[leftLength++] = (byte) key;
        }

        if (key == -1) {
          // Finished with file
          leftDone = 1;
          // The break leaves the loop before the stale leftKey2 can be compared again. leftDone
          // keeps the remaining loops from using it.
          break;
        }

        leftKey2 = new String(leftKey, 0, 0, leftLength);
        leftIndexLength = VarIntCodec.readVarIntData(leftFile);
        leftDataLength = VarIntCodec.readVarIntData(leftFile);

        if (leftDataLength > BUFFER_SIZE) {
          leftFile.read(leftData, 0, BUFFER_SIZE);
          writeAmountLeft = leftDataLength - BUFFER_SIZE;
          overFlowLeft = 1;
        } else {
          leftFile.read(leftData, 0, leftDataLength);
          overFlowLeft = 0;
        }
      }

      // This is reached only when neither side is exhausted and the keys match, so both current
      // records are consumed.
      if (leftKey2.compareTo(rightKey2) == 0 && (leftDone == 0) && (rightDone == 0)) {
        // Combined index lengths
        int cil = leftIndexLength + rightIndexLength;
        int cdl = leftDataLength + rightDataLength;

        //*********************************************
        // Same so merge the data
        //*********************************************
        // Write the key part
        outFile.write(leftKey, 0, leftKey2.length());
        outFile.writeByte(0);

        // Write the combined index size
        vibSize = VarIntCodec.encodeVarInt(cil, vib);
        outFile.write(vib, 0, vibSize);

        // Write the combined data size
        vibSize = VarIntCodec.encodeVarInt(cdl, vib);
        outFile.write(vib, 0, vibSize);

        // Write left data
        if (overFlowLeft != 0) {
          // Copy large data in blocks to avoid insufficient memory
          outFile.write(leftData, 0, BUFFER_SIZE);

          while (writeAmountLeft > BUFFER_SIZE) {
            leftFile.read(leftData, 0, BUFFER_SIZE);
            outFile.write(leftData, 0, BUFFER_SIZE);
            writeAmountLeft = writeAmountLeft - BUFFER_SIZE;
          }

          // Write out the last data block
          leftFile.read(leftData, 0, writeAmountLeft);
          outFile.write(leftData, 0, writeAmountLeft);
        } else {
          outFile.write(leftData, 0, leftDataLength);
        }

        // Write right data
        if (overFlowRight != 0) {
          // Copy large data in blocks to avoid insufficient memory
          outFile.write(rightData, 0, BUFFER_SIZE);

          while (writeAmountRight > BUFFER_SIZE) {
            rightFile.read(rightData, 0, BUFFER_SIZE);
            outFile.write(rightData, 0, BUFFER_SIZE);
            writeAmountRight = writeAmountRight - BUFFER_SIZE;
          }

          // Write final data
          rightFile.read(rightData, 0, writeAmountRight);
          outFile.write(rightData, 0, writeAmountRight);
        } else {
          outFile.write(rightData, 0, rightDataLength);
        }

        // Get the next left key
        leftLength = 0;

        while ((int) (key = leftFile.read()) > 0) {
          leftKey[leftLength++] = (byte) key;
        }

        if (key == -1)
          // Finished with file
          leftDone = 1;
        else {
          leftKey2 = new String(leftKey, 0, 0, leftLength);
          leftIndexLength = VarIntCodec.readVarIntData(leftFile);
          leftDataLength = VarIntCodec.readVarIntData(leftFile);

          if (leftDataLength > BUFFER_SIZE) {
            leftFile.read(leftData, 0, BUFFER_SIZE);
            writeAmountLeft = leftDataLength - BUFFER_SIZE;
            overFlowLeft = 1;
          } else {
            leftFile.read(leftData, 0, leftDataLength);
            overFlowLeft = 0;
          }
        }

        // Get the next right key
        rightLength = 0;

        while ((int) (key = rightFile.read()) > 0) {
          rightKey[rightLength++] = (byte) key;
        }

        if (key == -1)
          // Finished with file
          rightDone = 1;
        else {
          rightKey2 = new String(rightKey, 0, 0, rightLength);
          rightIndexLength = VarIntCodec.readVarIntData(rightFile);
          rightDataLength = VarIntCodec.readVarIntData(rightFile);

          if (rightDataLength > BUFFER_SIZE) {
            rightFile.read(rightData, 0, BUFFER_SIZE);
            writeAmountRight = rightDataLength - BUFFER_SIZE;
            overFlowRight = 1;
          } else {
            rightFile.read(rightData, 0, rightDataLength);
            overFlowRight = 0;
          }
        }
      }

      // This mirrors the left loop. Once the left side is done, every remaining right record is
      // copied.
      while ((leftDone != 0 || leftKey2.compareTo(rightKey2) > 0) && rightDone == 0) {
        //********************************************************
        // Right term is smaller so write right data
        //********************************************************
        // Write the key
        outFile.write(rightKey, 0, rightKey2.length());
        outFile.writeByte(0);

        // Write the index size
        vibSize = VarIntCodec.encodeVarInt(rightIndexLength, vib);
        outFile.write(vib, 0, vibSize);

        // Write the data size
        vibSize = VarIntCodec.encodeVarInt(rightDataLength, vib);
        outFile.write(vib, 0, vibSize);

        if (overFlowRight != 0) {
          // Copy large data in blocks to avoid insufficient memory
          outFile.write(rightData, 0, BUFFER_SIZE);

          while (writeAmountRight > BUFFER_SIZE) {
            rightFile.read(rightData, 0, BUFFER_SIZE);
            outFile.write(rightData, 0, BUFFER_SIZE);
            writeAmountRight = writeAmountRight - BUFFER_SIZE;
          }

          // Write final data
          rightFile.read(rightData, 0, writeAmountRight);
          outFile.write(rightData, 0, writeAmountRight);
        } else {
          outFile.write(rightData, 0, rightDataLength);
        }

        // Get the next right key
        rightLength = 0;

        while ((int) (key = rightFile.read()) > 0) {
          rightKey[rightLength++] = (byte) key;
        }

        if (key == -1) {
          // Finished with file
          rightDone = 1;
          break;
        }

        rightKey2 = new String(rightKey, 0, 0, rightLength);
        rightIndexLength = VarIntCodec.readVarIntData(rightFile);
        rightDataLength = VarIntCodec.readVarIntData(rightFile);

        if (rightDataLength > BUFFER_SIZE) {
          rightFile.read(rightData, 0, BUFFER_SIZE);
          writeAmountRight = rightDataLength - BUFFER_SIZE;
          overFlowRight = 1;
        } else {
          rightFile.read(rightData, 0, rightDataLength);
          overFlowRight = 0;
        }
      }
    }

    } finally {
      if (leftFile != null)
        leftFile.close();
      if (rightFile != null)
        rightFile.close();
      if (outFile != null)
        outFile.close();
    }
  }

  /**
   * Merges temporary list with main list
   */
  private void mergeTemp()
          throws IOException {
    int leftDone = 0;
    int rightDone = 0;
    int overFlowLeft = 0;
    int overFlowRight = 0;
    int writeAmountLeft = 0;
    int writeAmountRight = 0;

    String leftKey2 = "";
    String rightKey2 = "";

    int leftIndexLength = 0, rightIndexLength = 0;
    int leftDataLength = 0, rightDataLength = 0;

    int leftLength = 0;
    int rightLength = 0;
    int key;

    MutableInt leftStartPos = new MutableInt();
    MutableInt rightStartPos = new MutableInt();
    MutableInt leftStopPos = new MutableInt();

    RandomAccessFile leftFile = null;
    RandomAccessFile rightFile = null;
    RandomAccessFile outFile = null;

    byte[] vib = new byte[5];
    int vibSize;

    try {
    // Prepare files for reading and writing
    File file1 = new File(wordListPath);

    // On the first pass, or right after switching to a new WordL0 file, no word list exists yet,
    // so an empty one is created and the merge reduces to copying the block.
    if (file1.exists())
      // Read the current WordList if it exists
      leftFile = new RandomAccessFile(wordListPath, "r");
    else {
      // Create the file and reopen it to read
      leftFile = new RandomAccessFile(wordListPath, "rw");
      leftFile.close();
      leftFile = new RandomAccessFile(wordListPath, "r");
    }

    // writeBlock always creates this file first, so it is opened without an existence check.
    rightFile = new RandomAccessFile(tmpWordPath, "r");

    // Create output file
    outFile = new RandomAccessFile(tmpMlPath, "rw");

    // Get the first left key
    while ((int) (key = leftFile.read()) > 0) {
      leftKey[leftLength++] = (byte) key;
    }
    if (key == -1) {
      leftDone = 1;
    } else {
      leftKey2 = new String(leftKey, 0, 0, leftLength);
      leftIndexLength = VarIntCodec.readVarIntData(leftFile);
      leftDataLength = VarIntCodec.readVarIntData(leftFile);
      if (leftDataLength > BUFFER_SIZE) {
        leftFile.read(leftData, 0, BUFFER_SIZE);
        writeAmountLeft = leftDataLength - BUFFER_SIZE;
        overFlowLeft = 1;
      } else {
        leftFile.read(leftData, 0, leftDataLength);
        overFlowLeft = 0;
      }
    }

    // Get the first right key
    while ((int) (key = rightFile.read()) > 0) {
      rightKey[rightLength++] = (byte) key;
    }
    if (key == -1) {
      rightDone = 1;
    } else {
      rightKey2 = new String(rightKey, 0, 0, rightLength);
      rightIndexLength = VarIntCodec.readVarIntData(rightFile);
      rightDataLength = VarIntCodec.readVarIntData(rightFile);
      if (rightDataLength > BUFFER_SIZE) {
        rightFile.read(rightData, 0, BUFFER_SIZE);
        writeAmountRight = rightDataLength - BUFFER_SIZE;
        overFlowRight = 1;
      } else {
        rightFile.read(rightData, 0, rightDataLength);
        overFlowRight = 0;
      }
    }

    // Merge left + right sort the result
    while (leftDone == 0 || rightDone == 0) {
      while ((rightDone != 0 || leftKey2.compareTo(rightKey2) < 0) && leftDone == 0) {
        //************************************************
        // Left term is smaller so write left data
        //************************************************
        outFile.write(leftKey, 0, leftKey2.length());
        outFile.writeByte(0);

        // Write the index length
        vibSize = VarIntCodec.encodeVarInt(leftIndexLength, vib);
        outFile.write(vib, 0, vibSize);

        // Write the data length
        vibSize = VarIntCodec.encodeVarInt(leftDataLength, vib);
        outFile.write(vib, 0, vibSize);

        // Write the left data
        if (overFlowLeft != 0) {
          // Copy large data in blocks to avoid insufficient memory
          outFile.write(leftData, 0, BUFFER_SIZE);

          while (writeAmountLeft > BUFFER_SIZE) {
            leftFile.read(leftData, 0, BUFFER_SIZE);
            outFile.write(leftData, 0, BUFFER_SIZE);
            writeAmountLeft = writeAmountLeft - BUFFER_SIZE;
          }

          // Write the last data block
          leftFile.read(leftData, 0, writeAmountLeft);
          outFile.write(leftData, 0, writeAmountLeft);
        } else {
          outFile.write(leftData, 0, leftDataLength);
        }

        // Get the next left key
        leftLength = 0;

        while ((int) (key = leftFile.read()) > 0) {
          leftKey[leftLength++] = (byte) key;
        }

        if (key == -1) {
          // Finished with file
          leftDone = 1;
          break;
        }

        leftKey2 = new String(leftKey, 0, 0, leftLength);
        leftIndexLength = VarIntCodec.readVarIntData(leftFile);
        leftDataLength = VarIntCodec.readVarIntData(leftFile);

        if (leftDataLength > BUFFER_SIZE) {
          leftFile.read(leftData, 0, BUFFER_SIZE);
          writeAmountLeft = leftDataLength - BUFFER_SIZE;
          overFlowLeft = 1;
        } else {
          leftFile.read(leftData, 0, leftDataLength);
          overFlowLeft = 0;
        }
      }

      if (leftKey2.compareTo(rightKey2) == 0 && (leftDone == 0) && (rightDone == 0)) {
        // Combined index lengths
        int cil = leftIndexLength + rightIndexLength;
        int cdl = leftDataLength + rightDataLength;

        //*********************************************
        // Same so merge the data
        //*********************************************
        // Write the key part
        outFile.write(leftKey, 0, leftKey2.length());
        outFile.writeByte(0);

        // Write the combined index size
        vibSize = VarIntCodec.encodeVarInt(cil, vib);
        outFile.write(vib, 0, vibSize);

        // Write the combined data size
        vibSize = VarIntCodec.encodeVarInt(cdl, vib);
        outFile.write(vib, 0, vibSize);

        // Write left data
        if (overFlowLeft != 0) {
          // Copy large data in blocks to avoid insufficient memory
          outFile.write(leftData, 0, BUFFER_SIZE);

          while (writeAmountLeft > BUFFER_SIZE) {
            leftFile.read(leftData, 0, BUFFER_SIZE);
            outFile.write(leftData, 0, BUFFER_SIZE);
            writeAmountLeft = writeAmountLeft - BUFFER_SIZE;
          }

          // Write out the last data block
          leftFile.read(leftData, 0, writeAmountLeft);
          outFile.write(leftData, 0, writeAmountLeft);
        } else {
          outFile.write(leftData, 0, leftDataLength);
        }

        // Write right data
        if (overFlowRight != 0) {
          // Copy large data in blocks to avoid insufficient memory
          outFile.write(rightData, 0, BUFFER_SIZE);

          while (writeAmountRight > BUFFER_SIZE) {
            rightFile.read(rightData, 0, BUFFER_SIZE);
            outFile.write(rightData, 0, BUFFER_SIZE);
            writeAmountRight = writeAmountRight - BUFFER_SIZE;
          }

          // Write final data
          rightFile.read(rightData, 0, writeAmountRight);
          outFile.write(rightData, 0, writeAmountRight);
        } else {
          outFile.write(rightData, 0, rightDataLength);
        }

        // Get the next left key
        leftLength = 0;

        while ((int) (key = leftFile.read()) > 0) {
          leftKey[leftLength++] = (byte) key;
        }

        if (key == -1)
          // Finished with file
          leftDone = 1;
        else {
          leftKey2 = new String(leftKey, 0, 0, leftLength);
          leftIndexLength = VarIntCodec.readVarIntData(leftFile);
          leftDataLength = VarIntCodec.readVarIntData(leftFile);

          if (leftDataLength > BUFFER_SIZE) {
            leftFile.read(leftData, 0, BUFFER_SIZE);
            writeAmountLeft = leftDataLength - BUFFER_SIZE;
            overFlowLeft = 1;
          } else {
            leftFile.read(leftData, 0, leftDataLength);
            overFlowLeft = 0;
          }
        }

        // Get the next right key
        rightLength = 0;

        while ((int) (key = rightFile.read()) > 0) {
          rightKey[rightLength++] = (byte) key;
        }

        if (key == -1)
          // Finished with file
          rightDone = 1;
        else {
          rightKey2 = new String(rightKey, 0, 0, rightLength);
          rightIndexLength = VarIntCodec.readVarIntData(rightFile);
          rightDataLength = VarIntCodec.readVarIntData(rightFile);

          if (rightDataLength > BUFFER_SIZE) {
            rightFile.read(rightData, 0, BUFFER_SIZE);
            writeAmountRight = rightDataLength - BUFFER_SIZE;
            overFlowRight = 1;
          } else {
            rightFile.read(rightData, 0, rightDataLength);
            overFlowRight = 0;
          }
        }
      }

      while ((leftDone != 0 || leftKey2.compareTo(rightKey2) > 0) && rightDone == 0) {
        //********************************************************
        // Right term is smaller so write right data
        //********************************************************
        // Write the key
        outFile.write(rightKey, 0, rightKey2.length());
        outFile.writeByte(0);

        // Write the index size
        vibSize = VarIntCodec.encodeVarInt(rightIndexLength, vib);
        outFile.write(vib, 0, vibSize);

        // Write the data size
        vibSize = VarIntCodec.encodeVarInt(rightDataLength, vib);
        outFile.write(vib, 0, vibSize);

        if (overFlowRight != 0) {
          // Copy large data in blocks to avoid insufficient memory
          outFile.write(rightData, 0, BUFFER_SIZE);

          while (writeAmountRight > BUFFER_SIZE) {
            rightFile.read(rightData, 0, BUFFER_SIZE);
            outFile.write(rightData, 0, BUFFER_SIZE);
            writeAmountRight = writeAmountRight - BUFFER_SIZE;
          }

          // Write final data
          rightFile.read(rightData, 0, writeAmountRight);
          outFile.write(rightData, 0, writeAmountRight);
        } else {
          outFile.write(rightData, 0, rightDataLength);
        }

        // Get the next right key
        rightLength = 0;

        while ((int) (key = rightFile.read()) > 0) {
          rightKey[rightLength++] = (byte) key;
        }

        if (key == -1) {
          // Finished with file
          rightDone = 1;
          break;
        }

        rightKey2 = new String(rightKey, 0, 0, rightLength);
        rightIndexLength = VarIntCodec.readVarIntData(rightFile);
        rightDataLength = VarIntCodec.readVarIntData(rightFile);

        if (rightDataLength > BUFFER_SIZE) {
          rightFile.read(rightData, 0, BUFFER_SIZE);
          writeAmountRight = rightDataLength - BUFFER_SIZE;
          overFlowRight = 1;
        } else {
          rightFile.read(rightData, 0, rightDataLength);
          overFlowRight = 0;
        }
      }
    }

    } finally {
      // Close all the files
      if (leftFile != null)
        leftFile.close();
      if (rightFile != null)
        rightFile.close();
      if (outFile != null)
        outFile.close();
    }

    //****************************
    // Now handle the files
    //****************************
    // Remove the temp wordlist file
    MiscUtil.deleteFile(getTag(), tmpWordPath);

    // Delete the current wordlist name
    MiscUtil.deleteFile(getTag(), wordListPath);

    // Now rename main to WordList name
    File wfile = new File(tmpMlPath);

    // Rename data
    wfile.renameTo(new File(wordListPath));

    // Every fifth pass starts a new word list file
    if ((passCount % 5) == 0) {
      // Create new name
      String mfnr = new StringBuffer(String.valueOf(basePath)).append("WordL").append(0).append(".").toString();
      String mfnx = new Integer(passCount / 5).toString();
      String mfnm = new StringBuffer(mfnr).append(mfnx).toString();

      // Remove any old file of that name
      MiscUtil.deleteFile(getTag(), mfnm);
      wordListPath = mfnm;
    }

    // Increment passCount
    passCount += 1;
  }

  /**
   * Returns the sum of the repeated halvings (rounded up) of the passed number
   *
   * @param n The number
   *
   * @return The sum
   */
  private static int countMergePasses(int n) {
    int sum = 0;

    do {
      // Find base which is half next level up
      sum += (n + 1) / 2;
      n = (n + 1) / 2;
    } while (n > 1);

    return sum;
  }

  // Writes the sorted terms into a fresh temporary term file, one record
  // per term; position data larger than the buffer goes through the
  // overflow file
  private void writeBlock(int count)
          throws IOException {
    int i = 0;
    int j = 0;
    int m;
    int n;
    int indexcount;
    int indexsize;
    int datasize = 0;
    int overflowsize = 0;
    int overflowsizew = 0;
    int overflowflag = 0;
    byte[] b = new byte[5];
    int vlen;

    RandomAccessFile termListFile;
    RandomAccessFile outFile;

    // Remove previous temporary file
    MiscUtil.deleteFile(getTag(), tmpWordPath);

    try {
      // Open the file
      termListFile = new RandomAccessFile(tmpWordPath, "rw");
    } catch (IOException IOE) {
      Log.log(getTag(), IOE, "Failed to open new temporary term file");
      throw IOE;
    } catch (SecurityException SE) {
      Log.log(getTag(), SE, "Failed to open new temporary term file");
      throw SE;
    }

    // Prepare an overflow file
    try {
      outFile = new RandomAccessFile(overflowPath, "rw");
    } catch (IOException IOE) {
      Log.log(getTag(), IOE, "Failed to open overflow file");
      throw IOE;
    } catch (SecurityException SE) {
      Log.log(getTag(), SE, "Failed to open overflow file");
      throw SE;
    }

    try {
    while (i < count) {
      indexcount = 0;

      // j marks the first entry of the term being written, and i walks forward over all of its
      // entries.
      while ((i < count) && (entries[j].term.compareTo(entries[i].term) == 0)) {
        // Count the entries of this term at the same position
        indexsize = 0;
        // m marks the first entry of a run with the same term and position. The run length becomes
        // the occurrence count stored before that position.
        m = i;

        while ((i < count) && (entries[m].position == entries[i].position && entries[m].term.compareTo(entries[i].term) == 0)) {
          indexsize++;
          i++;
        }

        indexcount += indexsize;

        // Occurrence count at this position
        vlen = VarIntCodec.encodeVarInt(indexsize, b);
        // datasize counts every encoded byte of the term, including bytes already spilled to the
        // overflow file.
        datasize += vlen;

        // Check for an overflow
        if (overflowsize + vlen > BUFFER_SIZE) {
          // Now need to write out overflow
          outFile.write(leftData, 0, overflowsize);
          overflowsizew += overflowsize;
          overflowsize = 0;
          overflowflag = 1;
        }

        // Add data to the left hand array
        for (int c = 0; c < vlen; c++)
          leftData[overflowsize++] = b[c];

        // Position data
        vlen = VarIntCodec.encodeVarInt(entries[m].position, b);
        datasize += vlen;

        // Check for an overflow
        if (overflowsize + vlen > BUFFER_SIZE) {
          // Now need to write out overflow
          outFile.write(leftData, 0, overflowsize);
          overflowsizew += overflowsize;
          overflowsize = 0;
          overflowflag = 1;
        }

        // Add data to the left hand array
        for (int c = 0; c < vlen; c++)
          leftData[overflowsize++] = b[c];

        // More positions of the same term follow
        if ((i < count) && (entries[m].term.compareTo(entries[i].term) == 0))
          continue;

        // writeBytes keeps only the low byte of each char, so the key on disk has one byte per
        // character, matching how the merge code reads it back.
        termListFile.writeBytes(entries[j].term);
        // Term terminated with a null
        termListFile.writeByte(0);

        // Write index count
        vlen = VarIntCodec.encodeVarInt(indexcount, b);
        termListFile.write(b, 0, vlen);

        // Write the data size
        vlen = VarIntCodec.encodeVarInt(datasize, b);
        termListFile.write(b, 0, vlen);

        // Write the term position data
        // Check for an overflow data file
        if (overflowflag == 1) {
          // Write what is left in the left data buffer
          outFile.write(leftData, 0, overflowsize);

          // Include the current overflow amount
          n = overflowsizew + overflowsize;

          // Return to start of file
          outFile.seek(0);

          // Read up existing data larger than buffer size
          while (n > BUFFER_SIZE) {
            outFile.read(leftData, 0, BUFFER_SIZE);
            termListFile.write(leftData, 0, BUFFER_SIZE);
            n = n - BUFFER_SIZE;
          }

          // Read what should be left
          outFile.read(leftData, 0, n);

          // Write it out
          termListFile.write(leftData, 0, n);
        } else {
          // Write as read data
          termListFile.write(leftData, 0, datasize);
        }

        // Clear all overflow flags
        overflowsizew = 0;
        overflowflag = 0;

        // Return to start of file
        outFile.seek(0);

        indexcount = 0;
        datasize = 0;

        // Reset the overflow
        overflowsize = 0;

        // Next term
        j = i;
      }
    }
    } catch (IOException IOE) {
      outFile.close();
      termListFile.close();
      throw IOE;
    }

    // The overflow file is only scratch space for one block, so it is removed once the block is
    // written.
    try {
      // Close and remove the overflow file
      outFile.close();
      MiscUtil.deleteFile(getTag(), overflowPath);
    } catch (IOException IOE) {
      Log.log(getTag(), IOE, "Failed to dispose of overflow file");
      throw IOE;
    } finally {
      // Close the temporary term file
      termListFile.close();
      Runtime.getRuntime().gc();
    }
  }

  // Method to perform a quick sort
  private void quickSort(int lower, int upper) {
    int low = lower;
    int high = upper;
    TermEntry pass;
    TermEntry trans;

    // Empty and single-element ranges return at once. This also covers count 0, where upper is -1.
    if (upper <= lower)
      // Nothing to sort
      return;

    // Pivot from the middle
    pass = entries[(lower + upper) / 2];

    while (low <= high) {
      // The bounds stop the scans from running past the range even if compareTo is inconsistent
      // with the pivot.
      while (low < upper && entries[low].compareTo(pass) < 0)
        low++;

      while (high > lower && entries[high].compareTo(pass) > 0)
        high--;

      // Equal elements are swapped and both indexes move, so the loop advances even when many
      // entries equal the pivot.
      if (low <= high) {
        trans = entries[low];
        entries[low] = entries[high];
        entries[high] = trans;
        low++;
        high--;
      }
    }

    // Now to use recursion to sort left half and right half
    if (lower < high)
      quickSort(lower, high);

    if (low < upper)
      quickSort(low, upper);
  }
}
