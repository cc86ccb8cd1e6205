/*
 * Pulls the raw bytes of the stream named "Workbook" or "Book" out of a container file built from
 * 512-byte sectors and 64-byte blocks, then serves them as words. parseWorkbook reads header
 * fields, loads the sector table and the 64-byte block table, and decodes the 128-byte directory
 * entries into Sheet objects. It then follows the matching entry's chain and copies the bytes into
 * content. readPage runs that parse and reports one extent, and nextText walks content through
 * readPos. The fields sheets, content, contentLength and sectorChain are filled during parsing;
 * blockOffset needs sectorChain for 64-byte blocks, so buildChain runs before the copy loop.
 */
package app.htmlreader;

import file.net.util.FieldProperties;
import file.net.util.FileExtent;
import file.net.util.MiscUtil;
import file.net.util.PageText;

import java.io.EOFException;
import java.io.IOException;
import java.util.StringTokenizer;

public class XlsReader extends PageReader
{
    /**
     * Sector numbers reached by following links from one start sector; blockOffset finds 64-byte
     * block n inside sector sectorChain[n / 8].
     */
    private int[] sectorChain;
    private int sectorShift;
    /**
     * Index of the next char of content that nextChar hands out.
     */
    private int readPos;
    private XlsReader.Sheet[] sheets;
    /**
     * One char per stream byte; contentLength counts the slots filled so far.
     */
    private char[] content;
    private int contentLength;

    public XlsReader(FieldProperties properties)
    {
        super(properties);
    }

    /**
     * Makes two passes, first counting the links that stay inside the table (up to count), then
     * allocating exactly that size and filling it. Any end marker such as -2 stops both passes.
     * For example, with sectors[3]=5, sectors[5]=-2 and firstSector 3, the result is {3, 5}. A
     * chain of zero length sets sectorChain to null.
     */
    private boolean buildChain(int firstSector, int[] sectors, int count)
    {
        int arraySize = 0;
        int sector = firstSector;
        for (; (arraySize < count) && inRange(sector, sectors); arraySize++)
            sector = sectors[sector];
        if (arraySize <= 0)
        {
            this.sectorChain = null;
            return true;
        }
        this.sectorChain = new int[arraySize];
        sector = firstSector;
        for (int i = 0; (i < count) && inRange(sector, sectors); i++)
        {
            this.sectorChain[i] = sector;
            sector = sectors[sector];
        }
        return true;
    }

    /**
     * Each table entry names a sector at file offset (s + 1) * 512, because the first 512 bytes
     * are the header. Each sector gives up to 128 four-byte ids, which are appended at
     * dest[total]. For count 300 the reads yield 128, 128 and 44 ids.
     */
    private boolean readSectorTable(int[] table, int tableSize, int[] dest, int count) throws IOException
    {
        int total = 0;
        int i = 0;
        int remaining = count;
        for (; (i < tableSize) && (remaining != 0); i++)
        {
            int read = readSectorIds(dest, remaining, (table[i] + 1) * 512, total);
            if (read == 0)
                return false;
            total += read;
            remaining -= read;
        }
        return true;
    }

    /**
     * Each 512-byte sector in list holds four 128-byte entries. For i = 5, pos is 640, idx is 1
     * and rem is 128, so the entry is read from (list[1] + 1) * 512 + 128.
     */
    private boolean readSheetEntries(int[] list, int tableSize) throws IOException
    {
        byte[] buffer = new byte[128];
        int count = tableSize * 512 / 128;
        for (int i = 0; i < count; i++)
        {
            int pos = i * 128;
            int idx = pos / 512;
            int rem = pos % 512;
            int offset = (list[idx] + 1) * 512 + rem;
            this.stream.seekTo((int)offset);
            readBytes(buffer, 0, 128);
            // The byte count stored at offset 64 is capped at 64 bytes, which is the 32 chars that
            // Sheet.name holds.
            int length = Math.min(readUnsignedShort(64, buffer), 2 * this.sheets[i].name.length);

            byte[] sheet = new byte[length];
            int j = 0;
            // entry names are UTF-16LE; only the low byte of each character is kept
            for (int k = 0; j < length; k++)
            {
                this.sheets[i].name[k] = (char)buffer[j];
                j += 2;
            }
            String str = new String(this.sheets[i].name);
            // The rest are little-endian 32-bit fields at fixed entry offsets; parseWorkbook uses
            // dataOffset (116) and size (120) to locate the stream.
            this.sheets[i].flags = buffer[66];
            this.sheets[i].pos = readLittleEndianInt(72, buffer);
            this.sheets[i].length = readLittleEndianInt(76, buffer);
            this.sheets[i].dataOffset = readLittleEndianInt(116, buffer);
            this.sheets[i].size = readLittleEndianInt(120, buffer);
            this.sheets[i].charOffset = readLittleEndianInt(100, buffer);
            this.sheets[i].caseOffset = readLittleEndianInt(108, buffer);
            this.sheets[i].intOffset = readLittleEndianInt(104, buffer);
            this.sheets[i].forOffset = readLittleEndianInt(112, buffer);
        }
        return true;
    }

    /**
     * Same algorithm as readSectorTable, applied to the sectors that hold the 64-byte block table.
     */
    private boolean readShortSectorTable(int[] table, int tableSize, int[] dest, int count) throws IOException
    {
        int total = 0;
        int i = 0;
        int remaining = count;
        for (; (i < tableSize) && (remaining != 0); i++)
        {
            int read = readSectorIds(dest, remaining, (table[i] + 1) * 512, total);
            if (read == 0)
                return false;
            total += read;
            remaining -= read;
        }
        return true;
    }

    /**
     * Follows chain until the -2 end marker or until remaining reaches zero. While offset covers a
     * whole block, that block is skipped. For example, with blockSize 64 and offset 100, the first
     * block is skipped (offset becomes 36) and reading starts 36 bytes into the second block.
     */
    private boolean readChainedData(int firstSector, int[] chain, int count, int blockSize, byte[] dest, int offset, int remaining) throws IOException
    {
        int destPos = 0;
        int sector = firstSector;
        while ((sector != -2) && (remaining != 0))
        {
            if (offset >= blockSize)
            {
                offset -= blockSize;
            }
            else
            {
                long pos = blockOffset(sector, blockSize) + offset;
                int toRead = Math.min((int)(blockSize - offset), remaining);
                offset = 0;
                this.stream.seekTo((int)pos);
                readBytes(dest, destPos, toRead);
                destPos += toRead;
                remaining -= toRead;
            }
            sector = chain[sector];
        }
        return true;
    }

    /**
     * Parses the whole stream and reports one extent from 0 to contentLength; a failed parse
     * surfaces as an IOException with no message.
     */
    public void readPage(int pageNumber, ExtractionResult records) throws IOException
    {
        if (!parseWorkbook())
            throw new IOException();
        FileExtent rec = new FileExtent();
        rec.offset = 0;
        rec.size = this.contentLength;
        records.addRecord(rec);
    }

    /**
     * The cast sign-extends each byte, so bytes 0x80 to 0xFF become chars 0xFF80 to 0xFFFF;
     * content must have length free slots.
     */
    private void appendBuffer(byte[] data, long length)
    {
        for (int i = 0; i < length; i++)
        {
            char c = (char)data[i];
            this.content[(this.contentLength++)] = c;
        }
    }

    /**
     * Callers check readPos against contentLength first, since reading past the end of content
     * throws. Any char that is neither alphanumeric nor filename punctuation comes back as a
     * space.
     */
    private char nextChar() throws IOException, EOFException
    {
        char c = this.content[(this.readPos++)];
        if ((MiscUtil.isAlphaNumeric(c)) || (MiscUtil.isFilenamePunct(c)))
            return c;
        return ' ';
    }

    /**
     * The title is the last segment of the URL path split on / or \, so "/docs/a.xls" yields
     * "a.xls".
     */
    public PageText parseDocument() throws IOException
    {
        this.output.clear();
        StringTokenizer tk = new StringTokenizer(this.baseUrl.getFile(), "\\/");
        String title = this.baseUrl.getFile();
        while (tk.hasMoreTokens())
            title = tk.nextToken();
        this.output.setPrimaryTitle(title);
        return this.output;
    }

    /**
     * Skips spaces, then gathers one word; chars past the 62nd are consumed but dropped.
     */
    public StringBuffer nextText() throws IOException
    {
        this.textBuffer.setLength(0);
        if (this.readPos >= this.contentLength)
            return this.textBuffer;
        char c = ' ';
        try
        {
            c = nextChar();
            while ((Character.isWhitespace(c)) && (this.readPos < this.contentLength))
                c = nextChar();
            while ((!Character.isWhitespace(c)) && (this.readPos < this.contentLength))
            {
                if (this.textBuffer.length() < 62)
                    this.textBuffer.append(c);
                c = nextChar();
            }
        }
        catch (Throwable localThrowable)
        {
        }
        // Both loops stop as soon as readPos hits the end, before appending the char just read, so
        // the last char is added here. For content "ab", 'a' is appended in the loop and 'b' is
        // appended here.
        if ((this.readPos == this.contentLength) && (!Character.isWhitespace(c)) && (this.textBuffer.length() < 62))
            this.textBuffer.append(c);
        return this.textBuffer;
    }

    /**
     * For a 64-byte block, n = 10 gives sectorIdx 1 and blockIdx 2, so the offset is
     * ((sectorChain[1] + 1) * 8 + 2) * 64. Block sizes other than 64 and 512 give 0.
     */
    private long blockOffset(int n, int blockSize)
    {
        int blocksPerSector = 0;
        int sectorIdx = 0;
        int blockIdx = 0;
        switch (blockSize)
        {
            case 64:
                blocksPerSector = 8;
                sectorIdx = n / blocksPerSector;
                blockIdx = n % blocksPerSector;
                return ((this.sectorChain[sectorIdx] + 1L) * blocksPerSector + blockIdx) * 64L;
            case 512:
                return (n + 1L) * 512L;
        }
        return 0L;
    }

    private boolean parseWorkbook() throws IOException
    {
        // Counts the sectors after the 512-byte header; a 5120-byte file gives 9.
        int fileSectors = ((int)this.stream.length() / 512 - 2) + 1;
        int fatSectors = (int)readIntAt(44);
        int miniSectors = (int)readIntAt(48);
        int dummy = (int)readIntAt(60);
        // These are read from the first 128-byte entry of the sector named at header offset 48.
        // Its start field feeds buildChain, and its size divided by 64 is the number of 64-byte
        // blocks.
        int startSectors = (int)readIntAt((miniSectors + 1) * 512 + 116);
        int miniFat = (int)(readIntAt((miniSectors + 1) * 512 + 120) / 64L);
        int mfs = (miniFat - 1) + 1;

        // Rejects negative or oversized counts before they size any array.
        if ((fileSectors < 0) || (fatSectors < 0) || (fatSectors > fileSectors))
            return false;
        if ((mfs < 0) || (mfs > fileSectors * 8))
            return false;

        int[] fat = new int[fatSectors];
        int[] chain = new int[fileSectors];
        // Sector ids of the sector table come from the header, 4 bytes each, starting at offset
        // 76.
        for (int i = 0; i < fatSectors; i++)
            fat[i] = (int)readIntAt(76 + i * 4);
        if (!readSectorTable(fat, fatSectors, chain, fileSectors))
            return false;
        int[] miniFatChain = new int[fileSectors];
        int[] miniFatData = new int[mfs];
        // Collects the sectors of the 64-byte block table by following chain from the header-60
        // sector until the -2 marker.
        int next = dummy;
        for (int i = 0; (i < fileSectors) && (next != -2); next = chain[next])
        {
            miniFatChain[i] = next;
            i++;
        }
        if (!readShortSectorTable(miniFatChain, fileSectors, miniFatData, mfs))
            return false;

        // Measures the chain from the header-48 sector, which holds the directory entries.
        int fileChainLength = 0;
        int fc = miniSectors;
        for (; (fileChainLength < fileSectors) && inRange(fc, chain); fileChainLength++)
            fc = chain[fc];

        int[] fileChain = new int[fileChainLength];
        next = miniSectors;
        for (int i = 0; (i < fileSectors) && inRange(next, chain); next = chain[next])
        {
            fileChain[i] = next;
            i++;
        }

        this.sheets = new Sheet[fileChainLength * 512 / 128]; // Each Sheet is 128 bytes
        for (int q = 0; q < fileChainLength * 512 / 128; q++)
            this.sheets[q] = new Sheet();
        if (!readSheetEntries(fileChain, fileChainLength))
            return false;
        if (!buildChain(startSectors, chain, fileSectors))
            return false;

        // When several entries match, the last one wins.
        int startSector = 0;
        int workbookSize = 0;
        for (int i = 0; i < fileChainLength * 512 / 128; i++)
        {
            String name = new String(this.sheets[i].name);
            if ((name.startsWith("Workbook")) || (name.startsWith("Book")))
            {
                startSector = (int)this.sheets[i].dataOffset;
                workbookSize = (int)this.sheets[i].size;
            }
        }

        // The size is checked against the file length before it sizes content and the byte buffer.
        if ((workbookSize < 0) || (workbookSize > this.stream.length()))
            return false;

        this.content = new char[workbookSize];

        // streams of 4096 bytes or more live in regular sectors, smaller ones in the mini stream
        int shift = 0;
        int blockSize = 0;
        int[] sectorTable = null;
        if (workbookSize >= 4096)
        {
            shift = 1;
            blockSize = 512;
            sectorTable = chain;
        }
        else
        {
            shift = 0;
            blockSize = 64;
            sectorTable = miniFatData;
        }
        byte[] workbook = new byte[workbookSize];
        int workbookOffset = 0;

        int remaining = workbookSize;
        // Each pass copies one block. For workbookSize 5000 with 512-byte blocks, nine full blocks
        // are followed by 392 bytes; remaining then reaches 0, sid becomes -2, and inRange ends
        // the loop.
        int sid = startSector;
        int i = 0;
        while ((i < sectorTable.length) && inRange(sid, sectorTable))
        {
            int offset = (int)blockOffset(sid, blockSize);
            int length = Math.min(blockSize, remaining);
            this.stream.seekTo(offset);
            readBytes(workbook, workbookOffset, length);
            workbookOffset += length;
            // skip free (-1) and FAT (-3) entries
            while (inRange(sid, sectorTable) && ((sectorTable[sid] == -1) || (sectorTable[sid] == -3)))
                sid++;
            if (!inRange(sid, sectorTable))
                return false;
            sid = sectorTable[sid];
            remaining -= Math.min(blockSize, remaining);
            if (remaining == 0)
                sid = -2;
            i++;
        }
        appendBuffer(workbook, workbookSize);
        return true;
    }

    /**
     * Each readChar result is cut to its low 8 bits, and the method always returns length.
     */
    private int readBytes(byte[] buffer, int offset, int length) throws IOException
    {
        for (int i = offset; i < offset + length; i++)
        {
            int b = 255 & this.stream.readChar();
            buffer[i] = (byte)b;
        }
        return length;
    }

    /**
     * Reads one 512-byte sector and decodes up to 128 little-endian ints into buf, starting at
     * bufOffset.
     */
    private int readSectorIds(int[] buf, int entries, int offset, int bufOffset) throws IOException
    {
        byte[] b = new byte[512];
        this.stream.seekTo(offset);
        readBytes(b, 0, 512);
        int count = Math.min(entries, 128);
        for (int i = 0; i < count; i++)
            buf[(i + bufOffset)] = (int)readLittleEndianInt(4 * i, b);
        return count;
    }

    private static boolean inRange(int index, int[] table)
    {
        return (index >= 0) && (index < table.length);
    }

    /**
     * Returns buf[b] as a value from 0 to 255.
     */
    private int unsignedByte(int b, byte[] buf)
    {
        return (int)(0xFF & buf[b]);
    }

    /**
     * Bytes 01 02 03 04 decode to 0x04030201.
     */
    private long readLittleEndianInt(int offset, byte[] buffer)
    {
        long value = 0L;
        value |= 255 & buffer[(offset + 3)];
        value <<= 8;
        value |= 255 & buffer[(offset + 2)];
        value <<= 8;
        value |= 255 & buffer[(offset + 1)];
        value <<= 8;
        value |= 255 & buffer[(offset + 0)];
        return value;
    }

    /**
     * Same little-endian decoding as readLittleEndianInt, taken from a file offset.
     */
    private long readIntAt(int offset) throws IOException
    {
        byte[] b = new byte[4];
        this.stream.seekTo(offset);
        readBytes(b, 0, 4);
        return (long)(255 & b[3]) << 24 | (long)(255 & b[2]) << 16 | (long)(255 & b[1]) << 8 | (long)(255 & b[0]);
    }

    /**
     * Two-byte little-endian value read from a file offset.
     */
    private long readShortAt(int offset) throws IOException
    {
        byte[] b = new byte[2];
        this.stream.seekTo(offset);
        int count = readBytes(b, 0, 2);
        if (count != 2)
            return -1L;
        long value = (255 & b[1]) << 8;
        value |= 255 & b[0];
        return value;
    }

    /**
     * Bytes 34 12 decode to 0x1234.
     */
    private int readUnsignedShort(int offset, byte[] buffer)
    {
        int value = (255 & buffer[(offset + 1)]) << 8;
        value |= 255 & buffer[(offset + 0)];
        return value;
    }

    /**
     * Decoded fields of one 128-byte directory entry; name keeps only the low byte of each name
     * char, and unused slots stay '\0'.
     */
    class Sheet
    {
        char[] name = new char[32];
        byte flags;
        long size;
        long pos;
        long length;
        int index;
        long charOffset;
        long caseOffset;
        long intOffset;
        long forOffset;
        long dataOffset;

        Sheet()
        {
        }
    }
}
