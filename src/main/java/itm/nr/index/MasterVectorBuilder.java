/*
 * Turns records from a TermReader into a master vector index. The constructor truncates and opens
 * the master file, three temporary files and a url list file, and may cap the record limit.
 * buildVectors parses each record and calls writeRecord, which appends key paths to the master
 * file, one text line per entry to the entry file, an (offset, flag) int pair per entry to the
 * offset file, (offset, size) pairs to the pointer file and an id-plus-url line to the url list.
 * finish packs a header and the three temporary files into one .mv file and closes everything, so
 * it comes last.
 */
package itm.nr.index;

import app.htmlreader.DocumentParser;
import app.htmlreader.ExtractionResult;
import dorlerix.CTBuilder;
import itm.nr.terms.TermListReader;
import file.net.util.DataException;
import file.net.util.DocumentPath;
import file.net.util.FieldProperties;
import file.net.util.FileExtent;
import file.net.util.IntListener;
import file.net.util.KeySizeException;
import file.net.util.Log;
import file.net.util.MiscUtil;
import file.net.util.PageText;
import file.net.util.ProgressListener;
import file.net.util.ServerConfig;
import file.net.util.VarIntCodec;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 *
 *    Builder class supporting the creation
 *    of master vector index files. This class
 *    basically creates an out file containing a
 *    list of all the urls processed by a parsing class.
 */

public class MasterVectorBuilder extends MasterVector {

  /**
   * Receives only the key path of each written extent; each extent's flags are set to its position
   * here just before that write.
   */
  private RandomAccessFile masterFile;
  private DocumentParser vectorWriter;
  private ExtractionResult currentRecord;

  /**
   * Upper bound on records counted by buildVectors; set from the constructor's options and
   * possibly lowered to Constants.getValue().
   */
  private int maxRecords;
  private int reducedBy;
  private int vectorCount;
  /**
   * Raised once per group child and lowered once per group, so the loop bound maxRecords +
   * skippedCount lets a whole group count as one record.
   */
  private int skippedCount;

  /**
   * Next key number to assign; finish writes its final value into the .mv header, and each url
   * list entry carries the key just assigned.
   */
  private int recordIndex;

  private RandomAccessFile tmpOffsetFile;
  private RandomAccessFile tmpEntryFile;
  private RandomAccessFile tmpPointerFile;
  private RandomAccessFile urlListFile;

  /**
   * Fixed relative names, so the files sit in the working directory; the constructor truncates
   * them, and finish appends them in this order and then deletes them.
   */
  private static final String TEMP_FILE_1 = "tmp.mv1";
  private static final String TEMP_FILE_2 = "tmp.mv2";
  private static final String TEMP_FILE_3 = "tmp.mv3";

  /**
   * options becomes the record limit. Each open failure closes the files opened before it and
   * throws a new IOException with its own message, without the original cause.
   */
  public MasterVectorBuilder(String filePath, String listFilePath, int options)
      throws IOException {
    entryCount = 0;
    try {
      masterFile = new RandomAccessFile(filePath, "rw");
      masterFile.setLength(0);
    }
    catch (IOException err) {
      throw new IOException("Unable to open path file for writing");
    }
    try {
      tmpOffsetFile = new RandomAccessFile(TEMP_FILE_1, "rw");
      tmpOffsetFile.setLength(0);
    }
    catch (IOException err) {
      masterFile.close();
      throw new IOException("Unable to open first temporary master vector file");
    }
    try {
      tmpEntryFile = new RandomAccessFile(TEMP_FILE_2, "rw");
      tmpEntryFile.setLength(0);
    }
    catch (IOException err) {
      tmpOffsetFile.close();
      masterFile.close();
      throw new IOException("Unable to open second temporary master vector file");
    }
    try {
      tmpPointerFile = new RandomAccessFile(TEMP_FILE_3, "rw");
      tmpPointerFile.setLength(0);
    }
    catch (IOException err) {
      tmpOffsetFile.close();
      tmpEntryFile.close();
      masterFile.close();
      throw new IOException("Unable to open third temporary master vector file");
    }
    try {
      urlListFile = new RandomAccessFile(listFilePath, "rw");
      urlListFile.setLength(0);
    }
    catch (IOException err) {
      tmpOffsetFile.close();
      tmpEntryFile.close();
      tmpPointerFile.close();
      masterFile.close();
      throw new IOException("Unable to open file for sorted url list!");
    }
    // The encoded Constants.getValue() must match the inherited signatureA or signatureB; with
    // neither, construction fails with an IOException.
    byte[] buffer = new byte[5];
    maxRecords = options;
    reducedBy = 0;
    VarIntCodec.encodeVarInt(Constants.getValue(), buffer);
    if (VarIntCodec.equalPrefix(signatureB, buffer) ||
        VarIntCodec.equalPrefix(signatureA, buffer)) {
      if (VarIntCodec.equalPrefix(signatureA, buffer)) {
        // Only a signatureA match caps the limit. Example: options 500 and a Constants value of
        // 200 give reducedBy 300 and maxRecords 200, logged as reduced from 500 to 200.
        if (maxRecords > Constants.getValue()) {
          reducedBy = maxRecords - Constants.getValue();
          maxRecords = Constants.getValue();
          Log.log(logTag(),
            new StringBuffer()
              .append("Selected files have been reduced from ")
              .append(reducedBy + Constants.getValue())
              .append(" to ")
              .append(maxRecords)
              .append("!")
              .toString(), 1);
        }
      }
    }
    else {
      Log.log(logTag(), "MasterVectorConfig is corrupted!", 1);
      tmpOffsetFile.close();
      tmpEntryFile.close();
      tmpPointerFile.close();
      masterFile.close();
      throw new IOException("MasterVectorConfig is corrupted!");
    }
  }

  /**
   * Returns how many key paths were written to the master file, or 0 at once when the reader holds
   * no records, leaving the counters untouched. keySize 4 fixes the byte width of top-level keys
   * and is later stored by finish.
   */
  public int buildVectors(TermReader termFile,
                          int xindex,
                          ProgressListener colorTimer,
                          int wait,
                          FieldProperties fp,
                          PathAnalyzer cb)
      throws DataException, IOException {

    if (termFile.getTotalRecords() == 0)
      return 0;
    vectorCount = 0;
    vectorWriter = new DocumentParser(fp);
    this.keySize = 4;
    termFile.reopen();

    int errorCount = 0;
    skippedCount = 0;
    recordIndex = 0;

    // recordIndex advances only inside writeRecord, so records that fail before writing or have no
    // extents do not use up the limit; the loop then runs on until the reader ends.
    while (
      //  start processing records
      (recordIndex < (maxRecords + skippedCount)) // ok: not done yet
        && (!termFile.atEnd())) // .. and there is a next record
    {
      // Percentage of records handled against the limit less failures. Example: recordIndex 9,
      // skippedCount 0, maxRecords 20, errorCount 0 gives 50. The divisor is kept at least 1.
      int progress = ((recordIndex + 1) - skippedCount) * 100
        / Math.max(1, maxRecords - errorCount);
      colorTimer.onProgress(wait, progress);

      currentRecord = termFile.readItem();

      try {
        Log.log("MV build ", currentRecord.toString(), 2);

        // open and parse entry
        short udmVector = vectorWriter.open((DocumentEntry) currentRecord);
        // open returns the value passed on as udmVectors: 5 makes single-extent records store
        // offset and size separately, and 6 adds page markers to group children.
        vectorWriter.setPosition(xindex);
        vectorWriter.parse(currentRecord);
        // write content and title entry
        writeRecord(vectorWriter.nextResult(), udmVector);

        // set position and parse from that
        vectorWriter.setPosition(2);
        // writeRecord consumed the record's extents through nextRecord, so the record is rewound
        // before the analyzer reads it again.
        currentRecord.rewind();
        cb.analyze(currentRecord, vectorWriter);

        vectorWriter.close();
      }
      catch (Exception err) {
        // Any exception counts as an error and replaces the parser, so the next record starts
        // fresh; lines already written by writeRecord for this record stay in the files.
        Log.log(logTag(), err, "");
        errorCount++;
        vectorWriter.close();
        vectorWriter = new DocumentParser(fp);
      }
    }
    return vectorCount;
  }

  private String logTag() {
    return "MasterVectorBuilder";
  }

  /**
   * Closes only the master file; the temporary files and the url list stay open.
   */
  public void close2() throws IOException {
    if (masterFile != null) {
      masterFile.close();
    }
  }

  /**
   * Reads url as (int id, line) pairs until the first exception, which also ends reading when the
   * file could not be opened. It then sorts the lines, keeping each id beside its line, writes
   * them to term_name as text with the id twice, adds a final fixed line and builds from that with
   * CTBuilder into path + "valid". Every failure is logged and the next step still runs; the
   * result is always true.
   */
  public boolean sortEntries(String url, String term_name, String path) {
    String valid = new StringBuffer(String.valueOf(path)).append("valid").toString();
    RandomAccessFile tmpFile = null;
    RandomAccessFile ret = null;
    try {
      ret = new RandomAccessFile(url, "rw");
    }
    catch (Exception err) {
      Log.log(logTag(), err, "");
    }
    Vector buffer = new Vector(500, 500);
    Vector ids = new Vector(500, 500);
    String tmp;
    Integer tmpi;
    while (true) {
      try {
        // This matches the url list layout from writeRecord: readLine returns the quoted url with
        // its trailing space, so id 7 for a.html becomes the output line "a.html"  7 7 with the
        // quotes kept.
        tmpi = new Integer(ret.readInt());
        tmp = ret.readLine();
        ids.addElement(tmpi);
        buffer.addElement(tmp);
      }
      catch (Exception err) {
        break;
      }
    }
    try {
      ret.close();
    }
    catch (Exception err) {
      Log.log(logTag(), err, "");
    }
    int bsize = buffer.size();

    if (bsize > 0)
      quickSort(buffer, ids, 0, bsize - 1);

    try {
      tmpFile = new RandomAccessFile(term_name, "rw");
      for (int i = 0; i < bsize; i++) {
        tmpFile.writeBytes(
            new StringBuffer()
                .append(String.valueOf(buffer.elementAt(i)))
                .append(
                    " ")
                .append(ids.elementAt(
                    i)).append(" ")
                .append(ids.elementAt(
                    i)).append("\n")
                .toString());
      }
      tmpFile.writeBytes("\"zzzzz@___Fake___Token___@zzzzz\" 1 1\n");
    }
    catch (Exception err) {
      Log.log(logTag(), err, "");
    }
    try {
      IntListener ts1 = new IntListener();
      TermListReader tr1 = new TermListReader(term_name, true);
      // bsize + 1 equals the number of lines written, the fixed last line included.
      CTBuilder dmcb1 = new CTBuilder(valid, term_name, tr1, 1, bsize + 1, ts1);
      dmcb1.build((short) 1);
    }
    catch (Exception err) {
      Log.log(logTag(), err, "");
    }
    try {
      tmpFile.close();
    }
    catch (Exception err) {
      Log.log(logTag(), err, "");
    }
    return true;
  }

  /**
   * Header: keySize byte, section count byte, recordIndex int, then the start offsets of the
   * second and third sections; the first section starts right after the 14-byte header. Example: a
   * 16-byte offset file and a 300-byte entry file give offsets 30 and 330.
   */
  public void finish(String term_name) throws IOException {
    String path = new StringBuffer(String.valueOf(term_name)).append(".mv").toString();
    RandomAccessFile fp = new RandomAccessFile(path, "rw");
    fp.setLength(0);
    fp.writeByte(keySize); // 4 bytes indexSize
    int sectionCount = 2;
    fp.writeByte(sectionCount);
    fp.writeInt(recordIndex);
    int startOfs = 2 + (sectionCount + 1) * 4;
    startOfs += (int) tmpOffsetFile.length();
    fp.writeInt(startOfs);
    startOfs += (int) tmpEntryFile.length();
    fp.writeInt(startOfs);

    // The temporary files are closed before being appended by name and deleted; the url list and
    // master files are closed too, so the builder cannot write after this.
    tmpOffsetFile.close();
    tmpEntryFile.close();
    tmpPointerFile.close();

    MiscUtil.appendFile(fp, TEMP_FILE_1);
    MiscUtil.appendFile(fp, TEMP_FILE_2);
    MiscUtil.appendFile(fp, TEMP_FILE_3);

    urlListFile.close();
    fp.close();
    masterFile.close();

    (new File(TEMP_FILE_1)).delete();
    (new File(TEMP_FILE_2)).delete();
    (new File(TEMP_FILE_3)).delete();
  }

  /**
   * Median-of-three quicksort on the toString text of a, mirroring every swap in b. Ranges of at
   * most two elements go to orderPair. A range is never empty, since the pivot index i always
   * falls between left + 1 and right - 1.
   */
  private static void quickSort(Vector a, Vector b, int left, int right) {
    if (left + 2 <= right) {
      // find pivot
      int center = (left + right) / 2;
      // modify left, center and right
      if (a.elementAt(center).toString()
          .compareTo(a.elementAt(left).toString()) < 0) {
        swapPair(a, b, left, center); // check which is minimum between left and center and set left==min(left,center)
      }
      if (a.elementAt(right).toString()
          .compareTo(a.elementAt(left).toString()) < 0) {
        swapPair(a, b, left, right); // check which is minimum between left and right and set left==min(left,right)
      }
      if (a.elementAt(right).toString()
          .compareTo(a.elementAt(center).toString()) < 0) {
        swapPair(a, b, center, right); // check which is minimum between center and right and set center==min(center,right)
      }
      // put pivot in a[right-1]
      swapPair(a, b, center, right - 1);
      // partition
      Vector pivot = new Vector(1);
      // After the three comparisons, a[left] is no greater and a[right] no smaller than the pivot,
      // so the scans below stop at left and at right - 1 without bounds checks. Example: c, a, b
      // becomes a, b, c with pivot b, and both scans stop at once.
      pivot.addElement(a.elementAt(right - 1));
      int i = left;
      int j = right - 1;
      for (; ; ) {
        // scan for elements on the wrong side of the pivot
        while (a.elementAt(++i).toString()
               .compareTo(pivot.elementAt(0).toString()) < 0) {}
        // Both scans stop on elements equal to the pivot, so runs of equal strings get swapped and
        // split evenly instead of all falling on one side.
        while (pivot.elementAt(0).toString()
               .compareTo(a.elementAt(--j).toString()) < 0) {}
        if (i < j) {
          swapPair(a, b, i, j);
        }
        else {
          break;
        }
      }
      // restore pivot
      swapPair(a, b, i, right - 1);

      // The pivot now sits at i, its final place, so both recursive ranges exclude it.
      quickSort(a, b, left, i - 1);
      quickSort(a, b, i + 1, right);
    }
    else {
      orderPair(a, b, left, right);
    }
  }

  /**
   * Puts a two-element range in order; when i equals j it compares an element with itself and does
   * nothing.
   */
  private static void orderPair(Vector a, Vector b, int i, int j) {
    if (a.elementAt(i).toString().compareTo(a.elementAt(j).toString()) > 0) {
      swapPair(a, b, i, j);
    }
  }

  /**
   * Swaps positions i and j in both vectors, so each id stays paired with its string.
   */
  private static void swapPair(Vector a, Vector b, int i, int j) {
    Vector tmp = new Vector(1);
    tmp.addElement(a.elementAt(i));
    a.setElementAt(a.elementAt(j), i);
    a.setElementAt(tmp.elementAt(0), j);

    tmp = new Vector(1);
    tmp.addElement(b.elementAt(i));
    b.setElementAt(b.elementAt(j), i);
    b.setElementAt(tmp.elementAt(0), j);
  }

  /**
   * Carriage returns and line feeds become spaces because each entry in the entry file ends at a
   * newline.
   */
  private void writeRecord(PageText pageText, short udmVectors)
      throws IOException {
    String content = pageText.getContent().toString();
    content = content.replace('\r', ' ').replace('\n', ' ').trim();
    String title = pageText.getTitle().toString();
    title = title.replace('\r', ' ').replace('\n', ' ').trim();
    int length = -1;
    String s = "";
    StringBuffer sb = new StringBuffer();
    StringBuffer sbf = new StringBuffer();
    // user fields are concatenated, their lengths stored as 4-digit strings
    for (int f = 0; f < ServerConfig.getUdmveCount(); f++) {
      s = pageText.getUserField(f);
      String strlen = Integer.toString(s.length());
      // sbf always has length f * 4 here, so each insert appends. Example: user fields ab and an
      // empty one give lengths 00020000 and text ab.
      switch (strlen.length()) {
        case 1:
          sbf.insert(f * 4, "000" + strlen);
          break;
        case 2:
          sbf.insert(f * 4, "00" + strlen);
          break;
        case 3:
          sbf.insert(f * 4, "0" + strlen);
          break;
        case 4:
          sbf.insert(f * 4, strlen);
          break;
      }
      sb.append(s);
    }
    String strlen = sbf.toString();
    s = sb.toString();
    // A local that hides the inherited entryCount field; a record with no extents writes nothing
    // and leaves recordIndex unchanged.
    int entryCount = currentRecord.getRecordCount();
    if (entryCount == 0)
      return;
    // write record
    DocumentPath indexRef = new DocumentPath();
    try {
      // The record's key is the current recordIndex, which then moves on; a KeySizeException
      // leaves indexRef as it was.
      indexRef.setFromInt(recordIndex++, keySize);
    }
    catch (KeySizeException dbg) {}
    indexRef.level = keySize;

    currentRecord.rewind();
    FileExtent ext = null;

    // One extent: the entry line holds NUL-separated tagged fields, with <15> offset and <11> size
    // when udmVectors is 5, otherwise <11> holding offset + size. The offset file gets the line's
    // start and a flag of 1.
    if (entryCount == 1) {
      ext = currentRecord.nextRecord();
      ext.setFlags((int) masterFile.getFilePointer());
      indexRef.writeTo(masterFile);
      vectorCount++;

      // write record 'statistics'
      int tmpOffs = (int) tmpEntryFile.getFilePointer();
      tmpEntryFile.writeBytes(
          new StringBuffer().append("<3>").append(currentRecord.toString())
              .toString());
      tmpEntryFile.writeBytes(
          new StringBuffer().append("\0<12>").append(currentRecord
          .getRecordDefinition()).
          toString());
      tmpEntryFile.writeBytes(
          new StringBuffer().append("\0<10>").append(udmVectors)
          .toString());
      tmpEntryFile.writeBytes(
          new StringBuffer().append("\0<16>").append(strlen)
          .toString());
      tmpEntryFile.writeBytes(
          new StringBuffer().append("\0<17>").append(s)
          .toString());
      if (udmVectors == 5) {
        tmpEntryFile.writeBytes(
            new StringBuffer().append("\0<15>").append(ext.offset)
            .toString());
        tmpEntryFile.writeBytes(
            new StringBuffer().append("\0<11>").append(ext.size)
            .toString());
      }
      else {
        tmpEntryFile.writeBytes(
            new StringBuffer().append("\0<11>").append(ext.offset + ext.size)
            .toString());
      }
      tmpEntryFile.writeBytes(
          new StringBuffer().append("\0<13>").append(content)
          .toString());
      tmpEntryFile.writeBytes(
          new StringBuffer().append("\0<14>").append(title)
          .toString());
      tmpEntryFile.writeBytes("\n");
      tmpOffsetFile.writeInt(tmpOffs);
      tmpOffsetFile.writeInt(1);

      // write url list entry
      urlListFile.writeInt(recordIndex - 1);
      urlListFile.writeBytes(
          new StringBuffer().append("\"").append(currentRecord.toString())
          .append("\" ")
          .append("\n").toString());
    }
    else {
      if (currentRecord.getRecordDefinition() == 4) { // group child

        // note: independent group entries written one by one
        String urlExtra = "";

        for (int k = 0; k < entryCount; k++) {
          writeEntry(k, urlExtra, indexRef, udmVectors, content, title, strlen,
                     s);
        }
        // Each child raised recordIndex and skippedCount once, so undoing one of each makes the
        // group count as one record. Example: from recordIndex 5, a three-child group writes keys
        // 5, 6 and 7, recordIndex ends at 8 and skippedCount rises by 2, so recordIndex -
        // skippedCount grows by 1.
        skippedCount--;
        recordIndex--;
        return;
      }

      // name entry
      int ptrOffs = (int) tmpPointerFile.getFilePointer();
      byte entryKeySize = DocumentPath.byteCount(currentRecord.getRecordCount());
      int j;
      for (j = 0; j < entryCount; j++) {
        DocumentPath childIndexRef = new DocumentPath();
        try {
          childIndexRef.setFromInt(j, entryKeySize);
        }
        catch (KeySizeException dbg) {}
        DocumentPath refCopy = new DocumentPath(indexRef);
        refCopy.append(childIndexRef);

        ext = currentRecord.nextRecord();
        ext.setFlags((int) masterFile.getFilePointer());
        refCopy.writeTo(masterFile);
        vectorCount++;

        tmpPointerFile.writeInt(ext.offset);
        tmpPointerFile.writeInt(ext.size);
      }
      // write entry 'statistics'
      int tmpOffs = (int) tmpEntryFile.getFilePointer();
      tmpEntryFile.writeBytes(new StringBuffer().append("<8>").append(ptrOffs).
                              toString());
      tmpEntryFile.writeBytes(new StringBuffer().
                              append("\0<9>").append(j).toString());
      tmpEntryFile.writeBytes(
          new StringBuffer().append("\0<3>").append(currentRecord.toString())
          .toString());
      tmpEntryFile.writeBytes(
          new StringBuffer().append("\0<12>").append(currentRecord.getRecordDefinition()).
          toString());
      tmpEntryFile.writeBytes(
          new StringBuffer().append("\0<10>").append(udmVectors)
          .toString());
      tmpEntryFile.writeBytes(
          new StringBuffer().append("\0<16>").append(strlen)
          .toString());
      tmpEntryFile.writeBytes(
          new StringBuffer().append("\0<17>").append(s)
          .toString());
      tmpEntryFile.writeBytes(
        new StringBuffer().append("\0<11>").append(ext.offset + ext.size)
          .toString());
      tmpEntryFile.writeBytes(
          new StringBuffer().append("\0<13>").append(content)
          .toString());
      tmpEntryFile.writeBytes(
          new StringBuffer().append("\0<14>").append(title)
          .toString());
      tmpEntryFile.writeBytes("\n");
      tmpOffsetFile.writeInt(tmpOffs);
      tmpOffsetFile.writeInt(1);

      // write url list entry
      urlListFile.writeInt(recordIndex - 1);
      urlListFile.writeBytes(
          new StringBuffer().append("\"").append(currentRecord.toString())
          .append("\" ").append("\n").
          toString());
    }
  }

  /**
   * Writes one group child under the key in indexRef, then loads the next recordIndex into
   * indexRef. The entry line always carries <11> size and <15> offset, and the offset file marks
   * only the first child (k 0) with 1.
   */
  private void writeEntry(int k, String urlExtra,
                          DocumentPath indexRef, short udmVectors,
                          String content,
                          String title, String strlen, String s)
      throws IOException {

    FileExtent ext = currentRecord.nextRecord();
    ext.setFlags((int) masterFile.getFilePointer());
    indexRef.writeTo(masterFile);
    vectorCount++;
    skippedCount++; // one child skipped

    // urlExtra is a parameter, so the caller passes an empty string each time and each child's
    // title gets only its own page marker, such as >>> Page 3 for offset 3.
    if ( (udmVectors == 6) &&
        (currentRecord.getRecordDefinition() == 4)) {
      urlExtra = new StringBuffer().append(urlExtra).append("  >>> Page ").
          append(
              ext.offset).toString();
    }

    // write record 'statistics'
    int tmpOffs = (int) tmpEntryFile.getFilePointer();
    tmpEntryFile.writeBytes(
        new StringBuffer().append("<3>").append(currentRecord.toString())
        .toString());
    tmpEntryFile.writeBytes(
        new StringBuffer().append("\0<12>").append(currentRecord.getRecordDefinition())
        .toString());
    tmpEntryFile.writeBytes(
        new StringBuffer().append("\0<10>").append(udmVectors)
        .toString());
    tmpEntryFile.writeBytes(
        new StringBuffer().append("\0<16>").append(strlen)
        .toString());
    tmpEntryFile.writeBytes(
        new StringBuffer().append("\0<17>").append(s)
        .toString());
    tmpEntryFile.writeBytes(
        new StringBuffer().append("\0<11>").append(ext.size)
        .toString());
    tmpEntryFile.writeBytes(
        new StringBuffer().append("\0<15>").append(ext.offset)
        .toString());
    tmpEntryFile.writeBytes(
        new StringBuffer().append("\0<13>").append(content)
        .toString());
    tmpEntryFile.writeBytes(
        new StringBuffer().append("\0<14>").append(title).append(urlExtra)
        .toString());
    tmpEntryFile.writeBytes("\n");
    tmpOffsetFile.writeInt(tmpOffs);
    tmpOffsetFile.writeInt( (k == 0) ? 1 : 0);

    // write url list entry
    urlListFile.writeInt(recordIndex - 1);
    urlListFile.writeBytes(
        new StringBuffer().append("\"").append(currentRecord.toString())
        .append("\" ").append("\n")
        .toString());

    // After the last child, recordIndex is one past the keys used; writeRecord takes that back.
    try {
      indexRef.setFromInt(recordIndex++, keySize);
    }
    catch (KeySizeException dbg) {}

  }
}
