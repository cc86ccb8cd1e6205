/*
 * Pulls the plain text out of a binary word-processing document stored in a compound file of
 * 512-byte sectors, then serves it as whitespace-separated tokens or as one page of content.
 * readPage drives parseDocument3, which reads the header, builds the sector chain and mini chain,
 * indexes the directory streams and reads the start of the WordDocument stream before handing over
 * to readTextStreams. That method sizes textChars and fills it either straight from the document
 * stream or piece by piece through the piece table, with readStreamRange and readTextChunk
 * decoding bytes through mapSymbolChar. nextText and parseDocument then read the shared textChars
 * and textPos, so they only work after readPage has succeeded.
 */
package app.htmlreader;

import file.net.util.FileExtent;
import file.net.util.FieldProperties;
import file.net.util.MiscUtil;
import file.net.util.PageText;
import file.net.util.ServerConfig;

import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Reads from the inherited stream, which can seek and report its length, and writes into the
 * inherited textBuffer and output. Most parse steps report a structure that does not fit by
 * returning false, which readPage turns into an IOException.
 */
public class WordTextExtractor extends PageReader implements CharCodes
  {
    /**
     * Big-sector numbers of the mini stream in chain order, filled by buildChain and used by
     * sectorFileOffset to place 64-byte mini sectors; null when that chain is empty.
     */
    private int[] chainSectors;
    private int miscCounter;

    /**
     * textLength is the character count taken from the document header; textPos is the write
     * position while decoding and the read position while tokenizing, reset to 0 in between.
     */
    private int textLength, textPos;
    private char[] textChars;

    /**
     * Set by readDirectoryEntries when a second WordDocument entry is seen; readTextStreams then
     * reads the text directly instead of through the piece table.
     */
    private boolean multipleWordStreams = false;

    public WordTextExtractor (FieldProperties fp)
      { super(fp); }

    /**
     * Reads tLength bytes at lFileOffset and appends decoded chars to textChars at textPos, one
     * byte per char, or two little-endian bytes when bUsesUnicode is set. Any exception inside the
     * loop, such as writing past the end of textChars, just stops the chunk; the method never
     * returns false, though an IOException from the read itself still propagates.
     */
    private boolean readTextChunk(Hashtable p)
     throws IOException
      {
        boolean bUsesUnicode = ((Boolean) p.get("bUsesUnicode")).booleanValue();
        byte[] b = new byte[(int) ((Long) p.get("tLength")).longValue()];

        long ofs = ((Long) p.get("lFileOffset")).longValue();
        // The offset is cast to int, so seeks are limited to the int range.
        stream.seek((int) ofs);
        readBytes(b, 0, b.length);

        // State for toggling whether we're in a field we wanna ignore.  Does NOT
        // handle nested fields.
        boolean bInField = false;

        // If something goes wrong, we at least want to get out of this method
        // with what we've got.
        try
          {
            for (int i=0; i<b.length; ++i)
              {
                int high = 0, low = 0;
                low = b[i] & 0xFF;   // low byte
                // In two-byte mode i takes an extra step, so each pass consumes exactly one char.
                if (bUsesUnicode)
                  high = b[++i] & 0xFF;  // high byte
                int currentchar = (high<<8)|low;

                // Chars from 0x13 up to 0x14 or 0x15 are dropped along with the markers; after
                // 0x14 text is kept again. Example: A, 0x13, X, 0x14, B, 0x15 stores AB.
                if (currentchar == 0x13)
                  bInField = true;
                else if (currentchar == 0x14 || currentchar == 0x15)
                  bInField = false;
                else if (!bInField)
                  {
                    // A zero from mapSymbolChar means drop the char, so textPos only advances for
                    // kept chars.
                    char mapchar = (char) mapSymbolChar(currentchar);
                    if (mapchar != 0)
                      textChars[textPos++] = mapchar;
                  }
              }
            return true;
          }
        catch (Exception e)
          { return true; }
      }

    /**
     * Copies charLength chars that start textOffset bytes into a stream whose first sector is
     * sectorIndex, following fatChain and handing each 512-byte slice to readTextChunk. Returns
     * true only when every byte was consumed; a chain that ends early or points outside fatChain
     * gives false. Example: textOffset 1300 with 100 one-byte chars skips two sectors (1300, 788,
     * 276 left), then reads 100 bytes from byte 276 of the third sector.
     */
    private boolean readStreamRange(long textOffset, int charLength, boolean unicode,
                                    int sectorIndex, int[] fatChain, int fatCount)
     throws IOException
      {
        int currentlength = unicode? charLength*2 : charLength;
        long currentoffset = textOffset;

        // Negative lengths or offsets, or an offset beyond the file, are rejected before walking
        // the chain.
        if (currentlength < 0 || textOffset < 0 || textOffset > stream.length())
          return false;

        long lastpos = -1;

        // Number of bytes still to skip before the text starts.
        int bytesSoFar = (int) textOffset;

        Hashtable p = new Hashtable();
        // -2 marks the end of a chain; the loop also stops once every byte has been read.
        for (int i=sectorIndex; i != -2 && currentlength != 0; i=fatChain[i])
          {
            if (i < 0 || i >= fatChain.length)
              return false;

            // Skip whole sectors until the sector holding the start of the text is reached.
            if (bytesSoFar >= 512)
              { bytesSoFar -= 512; continue; }

            // Sector i sits after the 512-byte file header, hence (i+1)*512.
            lastpos = (i+1)*512L + bytesSoFar;

            p.put("lFileOffset", new Long(lastpos));
            p.put("lTextOffset", new Long(currentoffset));

            // Length of this fragment
            p.put("tLength", new Long(Math.min(512-bytesSoFar, currentlength)));
            p.put("bUsesUnicode", new Boolean(unicode));

            // Only the first slice starts mid-sector; every later slice starts at byte 0 of its
            // sector.
            bytesSoFar = 0;

            lastpos += Math.min(512-bytesSoFar, currentlength);

            // Stop executing if we run into trouble.
            if (!readTextChunk(p))
              return false;

            // Advance by the bytes handed to this slice, which is at most 512.
            currentoffset += ((Long) p.get("tLength")).longValue();
            currentlength -= ((Long) p.get("tLength")).longValue();
          }
        return currentlength == 0;
      }

    /**
     * Walks the chain from sectorIndex twice, first to count at most numSectors valid links and
     * then to record them in chainSectors, so the array has no unused tail. A start of -2 or an
     * out-of-range index leaves chainSectors null. Always returns true.
     */
    private boolean buildChain(int sectorIndex, int[] fatChain, int numSectors)
      {
        // Make a list of all the sectors for easy random access
        int numMiniSectors = 0;
        int min = sectorIndex;
        for (; numMiniSectors < numSectors && min != -2 && min >= 0 && min < fatChain.length;
             ++numMiniSectors, min=fatChain[min])
          ;
        if (numMiniSectors <= 0)
          chainSectors = null;
        else
          {
            chainSectors = new int[numMiniSectors];
            min = sectorIndex;
            for (int i=0; i < numSectors && min != -2 && min >= 0 && min < fatChain.length;
                 ++i, min=fatChain[min])
              chainSectors[i] = min;
          }
        return true;
      }

    /**
     * Fills fatChain from the listed allocation sectors in order, each adding up to 128 four-byte
     * entries, until numSectors entries are read. Example: with 300 file sectors, three allocation
     * sectors supply 128, 128 and 44 entries. A sector that gives no entries makes the call fail.
     */
    private boolean readFatSectors(int[] fatSectors, int fatCount, int[] fatChain, int numSectors)
     throws IOException
      {
        for (int i=0, offset=0; i < fatCount && numSectors != 0; ++i)
          {
            int fat_index = (fatSectors[i]+1) * 512;
            int numRead = readFatSector(fatChain, numSectors, (int) fat_index, offset);
            if (numRead == 0)
              return false;
            offset += numRead;
            numSectors -= numRead;
          }
        return true;
      }

    private boolean readTextStreams(Hashtable fileIndex, int[] fatChain, int numSectors,
                                    /*  Mini sector chain type */
                                    int[] miniFatChain, int numMiniSectors,
                                    byte[] b, int docType)
     throws IOException
      {
        int i = readUInt16(0, b);
        // Unicode is chosen only when the first 16-bit value is one of these four.
        boolean unicode = (i == 0x8098 ||
                           i == 0x8099 ||
                           i == 0xA697 ||
                           i == 0xA699);

        // flags
        i = readUInt16(10, b);
        boolean bEncrypted = ((i & 0x0004) != 0);

        // A set 0x100 flag bit ends the parse with false.
        if ((i & 0x100) != 0)
          return false;

        // fcMin
        long fc_min = readInt32(24, b);

        // Total text length: the sum of the lengths of the document's text parts.
        // Two versions of the layout needed.
        if (docType == 6 || docType == 7)
          textLength = (int) readInt32(52, b) +
                       (int) readInt32(56, b) +
                       (int) readInt32(60, b) +
                       (int) readInt32(64, b) +
                       (int) readInt32(68, b) +
                       (int) readInt32(72, b) +
                       (int) readInt32(76, b) +
                       (int) readInt32(80, b);
        else
          textLength = (int) readInt32(76, b) +
                       (int) readInt32(80, b) +
                       (int) readInt32(84, b) +
                       (int) readInt32(88, b) +
                       (int) readInt32(92, b) +
                       (int) readInt32(96, b) +
                       (int) readInt32(100, b) +
                       (int) readInt32(104, b);
        // Example: eight counts of 1000, 20 and six zeros give 1020 chars. A sum of zero or less,
        // or more than the file size, is refused.
        if (textLength <= 0 || textLength > stream.length())
          return false;
        // textChars is sized once here; decoded text beyond textLength is lost in readTextChunk's
        // catch.
        textChars = new char[textLength];
        textPos = 0;

        switch (docType)
          {
            case 6: case 7:
              {
                // When the bEncrypted bit is set, nothing is read for these types and textChars
                // stays unfilled.
                if (!bEncrypted)
                  {
                    int[] chunk = (int[]) fileIndex.get("WordDocument");
                    readStreamRange(fc_min, textLength, unicode, chunk[0], fatChain, numSectors);
                  }
                break;
              }

            case 8:
              {
                // With more than one WordDocument stream, read the text directly;
                // otherwise go through the piece table.
                if (multipleWordStreams)
                  {
                    int[] chunk = (int[]) fileIndex.get("WordDocument");
                    readStreamRange(fc_min, textLength, unicode, chunk[0], fatChain, numSectors);
                  }
                else
                  {
                    readComplexTable(fileIndex, fatChain, numSectors, miniFatChain, numMiniSectors, b);
                  }
                break;
              }

            default:
                break;
          }

        // Start reading from the beginning of the text.
        textPos = 0;
        return true;
      }

    /**
     * Reads every 128-byte directory entry from the directory sectors listed in chain, four per
     * sector, and records the start sector (offset 116) and size (offset 120) of the first
     * WordDocument, Data, 0Table and 1Table entries in fileIndex. A Book or Workbook entry makes
     * the whole parse fail with false.
     */
    private boolean readDirectoryEntries(Hashtable fileIndex, int[] chain, int fatCount)
     throws IOException
      {
        byte[] b = new byte[128];

        // There are 4 directory entries in each 512-byte sector.  Thus, we
        // can use this to read in the entire directory.
        int numEntries = (fatCount*512/128);

        for (int j=0; j<numEntries; ++j)
          {
            long offset = j*128;
            // Example: entry 5 is 640 bytes in, so it lies in sector chain[1] at byte 128.
            offset = (chain[(int) (offset / 512)] + 1) * 512 + (offset % 512);
            stream.seek((int) offset);
            readBytes(b, 0, b.length);

            String entname = new String(b);

            // The name is little-endian UTF-16 of at most 64 bytes; its byte count sits at offset
            // 64.
            int nameLength = Math.min(readUInt16(64, b), 64);

            // Strip every 2nd byte (null char) from name
            byte[] cleanName = new byte[nameLength];
            // i steps by two per pass, so only the low bytes are kept and cleanName ends in zero
            // bytes; the name tests below use startsWith because of that padding.
            for (int i=0, j2=0; i<nameLength; ++i, ++j2)
              { cleanName[j2] = b[i]; ++i; }

            String strname = new String(cleanName);

            int[] data = new int[2];
            data[0] = (int) readInt32(116, b);
            data[1] = (int) readInt32(120, b);
            // Only the first entry of each name is kept; a later WordDocument only sets
            // multipleWordStreams.
            if (strname.startsWith("WordDocument"))
              {
                if (fileIndex.get("WordDocument") == null)
                  fileIndex.put("WordDocument", data);
                else
                  multipleWordStreams = true;
              }
            else if (strname.startsWith("Data") && (fileIndex.get("Data") == null))
              fileIndex.put("Data", data);

            else if (strname.startsWith("0Table") && (fileIndex.get("0Table") == null))
              fileIndex.put("0Table", data);
            else if (strname.startsWith("1Table") && (fileIndex.get("1Table") == null))
              fileIndex.put("1Table", data);

            // Workbooks are not read.
            else if (strname.startsWith("Book") || strname.startsWith("Workbook"))
              return false;
          }
        return true;
      }

    /**
     * Fills miniFatChain with numMiniSectors entries read from the mini allocation sectors listed
     * in miniSectors, 128 per sector, in the same way readFatSectors fills the big chain.
     */
    private boolean readSectorTable(int[] miniSectors, int numSectors, int[] miniFatChain, int numMiniSectors)
     throws IOException
      {
        for (int i=0, offset=0; i < numSectors && numMiniSectors != 0; ++i)
          {
            int fat_index = (miniSectors[i]+1) * 512;
            int numRead = readFatSector(miniFatChain, numMiniSectors, fat_index, offset);
            if (numRead == 0)
               return false;
            offset += numRead;
            numMiniSectors -= numRead;
          }
        return true;
      }

    /**
     * Copies dataLength bytes, starting inputOffset bytes into the stream whose first unit is
     * chainIndex, into outBuf from index 0. unitSize is 512 for the big chain or 64 for the mini
     * chain, and sectorFileOffset turns each unit number into a file offset. If the chain ends
     * before dataLength is used up it still returns true, leaving the rest of outBuf as it was.
     */
    private boolean readChainBytes(int chainIndex, int[] chain, int chainCount, int unitSize,
                                   byte[] outBuf, int inputOffset, int dataLength)
     throws IOException
      {
        int outPos = 0;
        if (inputOffset < 0)
          return false;
        for (int i=chainIndex; i != -2 && dataLength != 0; i=chain[i])
          {
            if (i < 0 || i >= chain.length)
              return false;

            // Whole units before the start are skipped without reading.
            if (inputOffset >= unitSize)
              { inputOffset -= unitSize; continue; }

            // Dont forget to add the sub-unit offset to translate the file chain
            //  index to the right offset
            long offset = sectorFileOffset(i, unitSize);
            if (offset < 0)
              return false;
            offset += inputOffset;

            // Only the first unit is read from inputOffset; later units are read from their start.
            int numRead = Math.min(unitSize-inputOffset, dataLength);
            inputOffset = 0;

            stream.seek((int) offset);
            // readBytes takes an end index, not a count.
            readBytes(outBuf, outPos, outPos + numRead);
            outPos += numRead;
            dataLength -= numRead;
          }
        return true;
      }

    /**
     * Parses the whole document on each call and reports one record spanning textLength characters
     * from offset 0; any parse failure becomes an IOException.
     */
    public void readPage(int page, ExtractionResult data)
     throws IOException
      {
        if (!parseDocument3())
          throw new IOException();
        FileExtent v = new FileExtent();
        v.offset = 0;
        v.size = textLength;
        data.addRecord(v);
      }

    /**
     * Reads the CLX block whose offset and length sit at bytes 352 and 356 of docstart from the
     * given 512-byte chain, then walks its entries: type 0 takes two bytes, type 1 skips a block
     * with a 16-bit length, type 2 is the piece table. Each piece's char count is the difference
     * of neighbouring CPs and its offset is read at byte 2 of its 8-byte descriptor. Only the
     * first piece table is read.
     */
    private boolean readPieceTable(boolean unicode, int chainIndex, int[] chain, int chainCount, byte[] docstart)
     throws IOException
      {
        int clx_offset = (int) readInt32(352, docstart);
        int clx_len    = (int) readInt32(356, docstart);

        if (clx_len < 0 || clx_len > stream.length())
          return false;

        // Read the entire CLX structure into a new byte array.
        byte[] clx = new byte[clx_len];

        if (!readChainBytes(chainIndex, chain, chainCount, 512, clx, clx_offset, clx_len))
          return false;

        for (int i=0; i < clx_len;)
            {
                int n, lcb_piecetable, nPiece;
                long fcPiece;

                int type = unsignedByte(i++, clx);
                if (type == 0x00)
                  {
                    ++i;
                    continue;
                  }

                if (i + 2 > clx_len)
                  return false;
                lcb_piecetable = readUInt16(i, clx); i += 2;

                if (type == 0x01)
                  {
                    i += lcb_piecetable;
                    continue;
                  }
                if (type != 0x02)
                  return false;

                // The length is taken as 16 bits and the next two bytes are stepped over.
                i += 2;

                if (lcb_piecetable > clx_len - i)
                  return false;

                // Each piece takes a 4-byte CP and an 8-byte descriptor; the CP
                // array has one more entry than there are pieces.
                nPiece = (lcb_piecetable-4)/12;

                // n will be the start of the aCP list;
                n = i;

                // i will be the start of the PCD list
                i = n + (nPiece+1)*4;

                // Example: a 40-byte table holds (40-4)/12 = 3 pieces: four CPs in 16 bytes and
                // three descriptors in 24 bytes.
                for (int j=0; j < nPiece; ++j, n+=4, i+=8)
                  {
                    // fcPiece.fcCompressed entry:
                    fcPiece = readInt32((i+2), clx);

                    if (!readStreamRange(fcPiece,
                                         ((int) readInt32(n+4, clx)) - ((int) readInt32(n, clx)),
                                         unicode, chainIndex, chain, chainCount))
                      return false;
                  }
                return true;
            }
        return true;
      }

    /**
     * Reads the CLX block described at bytes 418 and 422 of docStart from the table stream picked
     * by the 0x0200 flag bit, then reads each piece of text from the WordDocument stream. Fails
     * with false if the chosen table stream is missing, its start is negative, lcb_clx is out of
     * range, or an entry has an unknown type or overruns the block.
     */
    private boolean readComplexTable(Hashtable fileIndex,
                                     /*  Normal sector chain type */
                                     int[] chain, int numSectors,

                                     /*  Mini sector chain type */
                                     int[] miniFatChain, int numMiniSectors,
                                     byte[] docStart)
     throws IOException
      {
        int fc_clx  = (int) readInt32(418, docStart);
        int lcb_clx = (int) readInt32(422, docStart);

        int docStartIndex, docStartSize;

        // 1Table is used when fWhichTblStm is on.  0Table is used when it is off.
        boolean fWhichTblStm  = ((readUInt16(10, docStart) & 0x0200) != 0);
        if (fWhichTblStm)
          {
            if (fileIndex.get("1Table") == null)
              return false;
            docStartIndex = ((int[]) fileIndex.get("1Table"))[0];
            docStartSize = ((int[]) fileIndex.get("1Table"))[1];
          }
        else
          {
            if (fileIndex.get("0Table") == null)
              return false;
            docStartIndex = ((int[]) fileIndex.get("0Table"))[0];
            docStartSize = ((int[]) fileIndex.get("0Table"))[1];
          }

        if (docStartIndex < 0)
          return false;

        int[] docStartChain;
        int docStartChainSize, docStartBlockSize;

        // Streams smaller than 4096 bytes are kept in mini sectors.
        if (docStartSize < 4096)
          {
            // Mini-stream data is placed through chainSectors, so buildChain must have run before
            // this path is used.
            docStartChain = miniFatChain;
            docStartChainSize = numMiniSectors;
            docStartBlockSize = 64;
          }
        else
          {
            docStartChain = chain;
            docStartChainSize = numSectors;
            docStartBlockSize = 512;
          }

        if (lcb_clx < 0 || lcb_clx > stream.length())
          return false;

        // Read the entire CLX structure into a new byte array.
        byte[] clx = new byte[lcb_clx];

        // fc_clx is the byte offset of the CLX inside the table stream.
        if (!readChainBytes(docStartIndex, docStartChain, docStartChainSize, docStartBlockSize, clx, fc_clx, lcb_clx))
          return false;

        for (int i=0; i < clx.length;)
          {
            int n, nPiece;
            long lcb_piecetable, fcPiece;
            boolean bAnsi;

            switch (unsignedByte(i++, clx))
              {
                // Type 0 takes two bytes; type 1 skips its 16-bit length field and that many
                // bytes.
                case 0x00: ++i; continue;
                case 0x01:
                  if (i + 2 > clx.length)
                    return false;
                  i += (readUInt16(i, clx) + 2); continue;
                case 0x02:
                  // Continue on
                  break;
                default: return false;
              }

            if (i + 4 > clx.length)
              return false;
            // Here the piece table length is read as a full 32-bit value.
            lcb_piecetable = readInt32(i, clx); i += 4;

            if (lcb_piecetable > clx.length - i)
              return false;

            // Each piece takes a 4-byte CP and an 8-byte descriptor; the CP
            // array has one more entry than there are pieces.
            nPiece = (int) ((lcb_piecetable-4)/12);

            // n will be the start of the aCP list;
            n = i;

            // i will be the start of the PCD list
            i = n + (nPiece+1)*4;

            // For piece j, n points at CP j and i at its descriptor, so the char count is CP[j+1]
            // minus CP[j]; CPs 0 and 120 give a 120-char piece.
            for (int j=0; j < nPiece; ++j, n+=4, i+=8)
              {
                // fcPiece.fcCompressed entry:
                fcPiece = readInt32((i+2), clx);
                // Example: 0x40000800 clears to 0x800 and halves to 0x400, so that 8-bit text
                // starts 1024 bytes into the stream.
                bAnsi = ((fcPiece & 0x40000000L) != 0);

                // 8-bit pieces have the flag bit set and a doubled file offset.
                if (bAnsi)
                  fcPiece = (fcPiece & ~0x40000000L) / 2;

                // Every piece is read from the WordDocument stream over the big chain, whichever
                // table stream was used.
                int[] chunk = (int[]) fileIndex.get("WordDocument");

                if (!readStreamRange(fcPiece,
                              ((int) readInt32(n+4, clx)) - ((int) readInt32(n, clx)),
                              !bAnsi, chunk[0], chain, numSectors))
                  return false;
              }
            // Only the first piece table is processed.
            return true;
          }
        return true;
      }

    /**
     * Returns the char at textPos and advances; past the end of textChars the array access throws,
     * which nextText catches.
     */
    private char readNextChar()
     throws IOException, EOFException
      {
        char c = textChars[textPos++];

        // Chars that are neither alphanumeric nor allowed punctuation become blanks.
        if (!MiscUtil.isAlphaNumeric(c) && !MiscUtil.isFilenamePunct(c))
            c = ' ';
        return c;
      }

    /**
     * Builds output from textChars starting at index 0, regardless of textPos, keeping letters,
     * digits and whitespace and putting a space in place of any other char. It stops after
     * ServerConfig.getContentLength() chars or at the end of textChars, so readPage must have
     * filled textChars first.
     */
    public PageText parseDocument()
      throws IOException
        {
          // Dont forget to reset the page for additional content!
          output.clear();

          int discardedChars = 0;

          for (int i=0; i<ServerConfig.getContentLength()+discardedChars && i<textChars.length; ++i)
            {
              if (Character.isWhitespace(textChars[i]) || Character.isLetterOrDigit(textChars[i]))
                output.appendChar(textChars[i]);
              else // not a char we think translates back to html too well.
                {
                  boolean delim = true;
                  if (delim)
                    {
                      output.appendContent(" ");
                    }
                  else
                    ++discardedChars;
                }
            }
          return output;
        }

    /**
     * Returns the next whitespace-separated token in the shared textBuffer, or an empty buffer at
     * the end of the text. Leading whitespace is skipped, and tokens longer than 62 chars are cut
     * while the rest is still consumed. Example with text "ab cd": the first call returns ab and
     * stops after the blank at textPos 3; the second reads c and d, leaves the loop at textPos 5
     * and appends d afterwards, giving cd.
     */
    public StringBuffer nextText()
     throws IOException
      {
        textBuffer.setLength(0);

        if (textPos >= textLength)
          return textBuffer;

        char currentDelim = ' ';

        // Any error, such as reading past textChars, ends the token with what was gathered so far.
        try
          {
            currentDelim = readNextChar();
            while (Character.isWhitespace(currentDelim) && textPos < textLength)
              currentDelim = readNextChar();

            while (!Character.isWhitespace(currentDelim) && textPos < textLength)
              {
                // Tokens are cut off at 62 chars.
                if (textBuffer.length() < 62)
                  textBuffer.append(currentDelim);
                currentDelim = readNextChar();
              }
          }
        catch (Throwable t)
          { }

        // The last char of the text has not been appended yet.
        if (textPos == textLength)
          if (!Character.isWhitespace(currentDelim) && textBuffer.length() < 62)
            textBuffer.append(currentDelim);
        return textBuffer;
      }

    /**
     * Maps a decoded code to the char to store, or to 0 to drop it. Five symbol-font codes are
     * first turned into standard code points and then go through the main switch, so 0xF0B7
     * becomes 0x2022 and then 143. Listed punctuation becomes ASCII look-alikes, other codes below
     * 128 are kept unless they are control chars or 127, and any other code from 128 up, such as
     * 0xE9, becomes '?'.
     */
    private int mapSymbolChar(int c)
      {
        // Symbol font chars mapped to their regular equivalents first.
        switch (c)
          {
            case 0xF075: c =  0x20DF; break;
            case 0xF0A4: c =  0x203F; break;
            case 0xF0A7: c =  0x25A0; break;  // Blackened square
            case 0xF0B7: c =  0x2022; break;  // Bullet sign
            case 0xF0D3: c =  0x00A9; break;  // Copyright sign
          }
        switch (c)
          {
            // These are characters we just want to forget about.
            case 0x0000:
            case 0x0005:
            case 0x0008:
            case 0x001F:
            case 0x2027: c = 0; break;

            // These controls skip the default branch, so unlike other codes below 0x20 they are
            // kept.
            case 0x0001: case 0x0007: case 0x0009:
            case 0x000B: case 0x000C: case 0x000D: case 0x000E: break;

            case 0x001E: c = '-'; break;
            case 0x0192: c = 'f'; break;
            case 0x02C6: c = '^'; break;
            case 0x02DC: c = '~'; break;
            case 0x2013: case 0x2014: case 0x2015:
            case 0x2212: case 0x2010: case 0x2011: case 0x2012: c = '-'; break;
            case 0x2017: c = '_'; break;
            case 0x2016: c = '|'; break;
            case 0x2018: case 0x2019: case 0x201A: case 0x201B: case 0x2032: c = '\''; break;
            case 0x201C: case 0x201D: case 0x201E: case 0x201F: c = '"'; break;
            case 0x2033: c = '"'; break;

            case 0x2020: // dagger.  just change to hyphen
                     c = '-'; break;
            case 0x2021: c = '='; break;  // dbl dagger
            case 0x2022: c = 143; break;  // bullet
            case 0x2024: c = '.'; break;
            case 0x2026:
                        c = '.'; break;
            case 0x2039: c = '<'; break;
            case 0x203A: c = '>'; break;
            case 0x203F: c = '-'; break;
            case 0x20AC: c = 'E'; break;  // euro
            case 0x20DF: c = '-'; break;
            case 0x2215: case 0x2044: c = '/'; break;
            case 0x2122: c = 0; break;
            case 0x25A0: c = '+'; break;

            default:
                if (c < 128)
                  {
                    // Control chars and DEL are dropped.
                    if (c < 0x20 || c == 127)
                      c = 0;
                    break;
                  }
                c = '?'; break;
          }
        return c;
      }

    /**
     * Turns a unit number into a file offset: for 512, sector n starts at (n+1)*512, past the
     * header; for 64, mini sector n is slot n%8 of mini-stream sector n/8 taken from chainSectors.
     * Example: mini sector 19 is slot 3 of chainSectors[2], at ((chainSectors[2]+1)*8+3)*64.
     * Returns -1 when chainSectors lacks that sector and 0 for other unit sizes.
     */
    private long sectorFileOffset(int index, int numSectorMask)
      {
        switch (numSectorMask)
          {
            case 512:
              return ((long) (index + 1)) * 512L;
            case 64:
              int sector = index / 8;
              int sub_sector = index % 8;
              if (chainSectors == null || sector < 0 || sector >= chainSectors.length)
                return -1;
              return (((chainSectors[sector]+1L)*8 + sub_sector) * 64L);
            default:
              return 0;
          }
      }

    /**
     * Reads the compound-file structures in the order later steps need them: allocation table,
     * mini allocation table, directory, mini-stream chain, then the first 768 bytes of the
     * WordDocument stream, whose header picks the document type before readTextStreams runs. Types
     * other than 7 and 8 throw IOException; other failures return false.
     */
    private boolean parseDocument3() throws IOException
      {
        int datalen = (int) ((long) stream.length());
        // The header takes the first 512 bytes, so a 10240-byte file gives 20-2+1 = 19 sectors; a
        // file under 1024 bytes gives none and fails.
        int sectors = (int)((datalen / 512)-2)+1;
        if (sectors <= 0)
          return false;

        // Header: number of FAT sectors, first directory sector, first mini FAT sector
        int numBFATSectors = (int) (readInt32At(0x2c));
        int directoryStart = (int) (readInt32At(0x30));
        int minisectorIndex = (int) (readInt32At(0x3c));

        // Root directory entry: first sector and size of the mini stream
        int rootStart = (int) (readInt32At((directoryStart + 1) * 0x200 + 0x74));
        // The mini stream's byte size divided by 64 gives its mini-sector count, so 6400 bytes
        // give 100.
        int lcb_minisectors = (int) (readInt32At((directoryStart + 1) * 0x200 + 0x78) / 64L)-1+1;

        if (numBFATSectors < 0 || numBFATSectors > sectors ||
            lcb_minisectors < 0 || lcb_minisectors > datalen / 64)
          return false;
        int[] BFATchain = new int[sectors];

        int i, dirSectorIndex;

        int[] headerBFATsectors = new int[numBFATSectors];
        int difatSector = (int) readInt32At(0x44);
        // The first 109 allocation sector numbers are in the header from byte 76; later ones come
        // from extra sectors of 127 numbers each, whose last four bytes point to the next such
        // sector. Example: i = 240 is slot (240-109)%127 = 4 of the second extra sector.
        for (i=0; i < numBFATSectors; ++i)
          {
            if (i < 109)
              headerBFATsectors[i] = (int) readInt32At((76 + 4 * i));
            else
              {
                // Further FAT sector numbers are held in a chain of extra sectors.
                int k = (i - 109) % 127;
                if (k == 0 && i > 109)
                  difatSector = (int) readInt32At((difatSector + 1) * 512 + 508);
                if (difatSector < 0)
                  return false;
                headerBFATsectors[i] = (int) readInt32At((difatSector + 1) * 512 + 4 * k);
              }
          }

        if (!readFatSectors(headerBFATsectors, numBFATSectors, BFATchain, sectors))
          return false;

        int[] minisectorFirstIndices = new int[sectors];
        int[] miniSectors = new int[lcb_minisectors];

        // Sectors of the mini FAT
        for (i=minisectorIndex, dirSectorIndex = 0;
             dirSectorIndex < sectors && i != -2 && i >= 0 && i < BFATchain.length;
             ++dirSectorIndex, i = BFATchain[i])
          minisectorFirstIndices[dirSectorIndex] = i;

        // The mini chain gets one entry per 64-byte mini sector, as sized from the root entry
        // above.
        if (!readSectorTable(minisectorFirstIndices, sectors, miniSectors, lcb_minisectors))
          return false;

        // Number of directory sectors first, then their chain
        int innum = 0;
        // Counted first so directoryIndices can be allocated at its exact size, then filled by the
        // same walk.
        for (i=directoryStart;
             innum < sectors && i != -2 && i >= 0 && i < BFATchain.length;
             ++innum, i = BFATchain[i])
          ;

        int[] directoryIndices = new int[innum];

        for (i=directoryStart, innum = 0;
             innum < sectors && i != -2 && i >= 0 && i < BFATchain.length;
             ++innum, i = BFATchain[i])
          directoryIndices[innum] = i;

        // Keys are stream names; values are {start sector, size}.
        Hashtable fileIndex = new Hashtable();

        // Walk through directory entries and put the streams we need in an index
        if (!readDirectoryEntries(fileIndex, directoryIndices, innum))
          return false;

        // Cache the mini stream's sector chain
        if (!buildChain(rootStart, BFATchain, sectors))
          return false;

        if (fileIndex.get("WordDocument") == null)
          return false;

        // docStart is read over the big chain, and 768 bytes cover every header offset used later,
        // the highest being 422 plus four bytes.
        byte[] docStart = new byte[768];
        if (!readChainBytes(((int[]) fileIndex.get("WordDocument"))[0],
                       BFATchain, sectors, 512, docStart, 0, 768))
          return false;

        // Only two signature values are accepted in the first two bytes.
        if ((i = readUInt16(0, docStart)) != 0xA5EC && i != 0xA5DC)
          return false;

        if ((i = readUInt16(2, docStart)) < 0x65)
          return false;

        int product = readUInt16(20, docStart);

        // From the value at offset 2, which is at least 0x65: 0x65 and 0x66 give 6; 0x67 and 0x68
        // give 7 when product is 0, 6 when it is 0xf5, and otherwise depend on byte 5; any higher
        // value gives 8.
        int docType;
        switch (i)
          {
            case 0x65: case 0x66:
              docType = 6;
              break;
            case 0x68: case 0x67:
              if (product == 0)
                { docType = 7; break; }
              if (product == 0xf5)
                { docType = 6; break; }
              switch (unsignedByte(5, docStart))
                {
                  case 0xe0: docType = 7; break;
                  default:   docType = 6;
                }
              break;
            default:
              docType = 8;
          }

        // Type 6 throws here rather than returning false; readPage reports both as an IOException.
        if (docType != 7 && docType != 8)
          throw new IOException();

        return readTextStreams(fileIndex, BFATchain, sectors, miniSectors, lcb_minisectors, docStart, docType);
      }

    /**
     * Fills b from startpoint up to but not including endpoint with one stream.read per byte, and
     * returns endpoint.
     */
    private int readBytes(byte[] b, int startpoint, int endpoint)
     throws IOException
      {
        int i=startpoint;
        for (; i<endpoint; ++i)
          b[i] = (byte) (stream.read() & 0xFF);
        return endpoint;
      }
    
    /**
     * Reads the 512-byte sector at file offset offset and stores little-endian entries into chain
     * from chainOffset, returning how many were stored.
     */
    private int readFatSector(int[] chain, int desiredSectors, int offset, int chainOffset)
     throws IOException
      {
        byte[] b = new byte[512];
        stream.seek(offset);
        readBytes(b, 0, b.length);
        // A sector holds 512/4 = 128 entries; fewer are taken when desiredSectors is smaller.
        int numSectors = Math.min(desiredSectors, b.length/4);
        for (int i=0; i < numSectors; ++i)
          { chain[i+chainOffset] = (int) readInt32(i*4, b); }
        return numSectors;
      }
    
    private int unsignedByte(int offset, byte[] buf)
      { return buf[offset] & 0xFF; }
    
    /**
     * Little-endian unsigned 32-bit value as a long; callers cast to int, which turns 0xFFFFFFFE
     * into -2, the end-of-chain mark the chain walks test for.
     */
    private long readInt32(int offset, byte[] buf)
      {
        long n = 0;
        n = (buf[offset + 3] & 0xFF); n <<= 8;
        n |= (buf[offset + 2] & 0xFF); n <<= 8;
        n |= (buf[offset + 1] & 0xFF); n <<= 8;
        n |= (buf[offset] & 0xFF);
        return n;
      }

    /**
     * Same decoding as readInt32, read from the stream at an absolute file offset.
     */
    private long readInt32At(int offset)
     throws IOException
      {
        long n = 0;
        byte[] buf = new byte[4];
        stream.seek(offset);
        readBytes(buf, 0, buf.length);
        n = (buf[3] & 0xFF); n <<= 8;
        n |= (buf[2] & 0xFF); n <<= 8;
        n |= (buf[1] & 0xFF); n <<= 8;
        n |= (buf[0] & 0xFF);
        return n;
      }
    
    /**
     * Little-endian 16-bit value read from the stream at an absolute file offset.
     */
    private long readInt16At(int offset)
     throws IOException
      {
        long n = 0;
        byte[] buf = new byte[2];
        stream.seek(offset);
        if (readBytes(buf, 0, buf.length) != 2)
          return -1;
        n = (buf[1] & 0xFF); n <<= 8;
        n |= (buf[0] & 0xFF);
        return n;
      }
    
    /**
     * Little-endian 16-bit value from buf, in the range 0 to 65535.
     */
    private int readUInt16(int offset, byte[] buf)
      {
        int n = 0;
        n = (buf[offset + 1] & 0xFF); n <<= 8;
        n |= (buf[offset] & 0xFF);
        return n;
      }
  }
