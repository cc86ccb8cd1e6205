package app.htmlreader;

import file.net.util.FieldProperties;
import file.net.util.FileExtent;
import file.net.util.ServerConfig;
import file.net.util.MiscUtil;
import file.net.util.PageText;

import java.io.IOException;
import java.util.StringTokenizer;

public class PptTextExtractor extends PageReader
{
	class DirectoryEntry
	{
		char[] name = new char[32];
		byte type;
		long size;
		long leftSibling;
		long rightSibling;
		int index;
		long createTime;
		long modifyTime;
		long childId;
		long reserved;
		long startSector;
	}


	private int[] sectorChain;
	private int pendingCount;
	private int readPos;

	private static int MAX_TEXT_LENGTH = 8192;
	private char[] paragraphBuf;
	
	private int paragraphLen;
	/**
	 * Set after the first record with control code 0x3ee; every later record
	 * with that code is preceded by a space.
	 */
	private int pendingSpace;
	
	private DirectoryEntry[] entries;
	private long skipFlag = 0;
	private long lastCode = 0;
	private char[] textBuf;
	private int textLen = 0;	



	public PptTextExtractor(FieldProperties fp)
	{
		super(fp);
	}
	
	private void handleRecordAtom(long code, long pos, long count, long byt, boolean forSure)
	{
		if (paragraphLen >= MAX_TEXT_LENGTH)
			return;
		/* The first data byte of a record starts a new paragraph. */
		if (pos == 0)
			paragraphLen = 0;
		if (forSure)
			if (Character.isWhitespace((char)byt) || (byt >= 32 && byt <= 126))
				appendText((char)byt);
			else
				;
		else
		{
			switch ((int)code)
			{
				case 0xfa0:
					appendParagraph((char)byt);
					if (pos == count)
					{
						appendParagraph((char)0);
						appendUtf16(paragraphBuf, paragraphLen);
						appendText(' ');
					}
					break;
					
				case 0xfa8:
					appendParagraph((char)byt);
					if (pos == count)
					{
						int i;
						appendParagraph((char)0);
						for (i = 0; i < paragraphLen; i++)
							if (paragraphBuf[i] == 0x000d)
								appendText(' ');
							else
								appendText(paragraphBuf[i]);
						appendText(' ');
					}
					break;
					
				case 0xfba:
					appendParagraph((char)byt);
					if (pos == count)
					{
						appendParagraph((char)0);
						appendUtf16(paragraphBuf, paragraphLen);
						appendText(' ');
					}
					break;
			}
		}
	}

	private void appendText(char c)
	{
		if (textLen < textBuf.length)
			textBuf[textLen++] = c;
	}

	private void appendParagraph(char c)
	{
		if (paragraphLen < paragraphBuf.length)
			paragraphBuf[paragraphLen++] = c;
	}
	




	private boolean loadSectorIndex(int startSector, int[] bat, int numBatBlocks)
	{
		int sec;
		int count;
		
		/* Count the number of sectors. */
		sec = startSector;
		count = 0;
		while (count < numBatBlocks && sec != -2)
		{
			if (sec < 0 || sec >= bat.length)
				return false;
			count++;
			sec = bat[sec];
		}
		if (count <= 0)
		{
			sectorChain = null;
			count = 0;
			return true;
		}
		
		sectorChain = new int[count];
		
		sec = startSector;
		/* The numBatBlocks bound also stops endless loops in malformed
		 * chains.
		 */
		for (count = 0; count < numBatBlocks && sec != -2; count++)
		{
			sectorChain[count] = sec;
			sec = bat[sec];
		}

		return true;
	}
	
	private boolean readFatChain(int[] bat,	int numBatBlocks, int[] dataSectors, int numDataSectors) throws IOException
	{
		int dataIndex = 0;
		int numData = numDataSectors;
		
		for (int i = 0; i < numBatBlocks; i++)
		{
			if (numData == 0)
				break;

			int numRead = readChainSectors(dataSectors, numData, (bat[i]+1) * 512, dataIndex);
			if (numRead == 0)
				return false;

			numData -= numRead;
			dataIndex += numRead;
		}
		return true;
	}
	
	private boolean readDirectoryEntries(int[] dataSectors, int dataUsed) throws IOException
	{
		byte[] temp_buf = new byte[128];
		
		for (int i = 0; i < (dataUsed * 512) / 128; i++)
		{
			/* 4 directory entries are packed into one data sector. */
			int sector_num = (i * 128) / 512;
			int offset = (i * 128) % 512;
			int pos = (dataSectors[sector_num]+1) * 512 + offset;
			
			stream.seekTo(pos);

			/* Read one directory entry. */ 
			readBytes(temp_buf, 0, 128);
			byte []strName;
			int nameesize = Math.min(readUInt16FromBuffer(64, temp_buf), 64);
			strName = new byte[nameesize];
			int char_ctr = 0;
			/* The name is stored as UTF-16; only the low byte of each
			 * character is kept. */
			for(int ii = 0 ; ii < nameesize ; char_ctr++)
			{
				entries[i].name[char_ctr] = (char)(temp_buf[ii]);
				ii += 2;
			}
			
			entries[i].type = temp_buf[66];
			entries[i].leftSibling = readUInt32FromBuffer(72, temp_buf);
			entries[i].rightSibling = readUInt32FromBuffer(76, temp_buf);
			entries[i].startSector = readUInt32FromBuffer(116, temp_buf);
			entries[i].size = readUInt32FromBuffer(120, temp_buf);
			entries[i].createTime = readUInt32FromBuffer(100, temp_buf);
			entries[i].modifyTime = readUInt32FromBuffer(108, temp_buf);
			entries[i].childId = readUInt32FromBuffer(104, temp_buf);
			entries[i].reserved = readUInt32FromBuffer(112, temp_buf);
		}
		
		return true;
	}
	
	private boolean readMiniChain(int[] bat, int numBatBlocks, int[] dataSectors, int numDataSectors) throws IOException
	{
		int dataIndex = 0;
		int numData = numDataSectors;
		
		for (int i = 0; i < numBatBlocks; i++)
		{
			if (numData == 0)
				break;
			int numRead = readChainSectors(dataSectors, numData, (bat[i] + 1) * 512, dataIndex);
			if (numRead == 0)
				return false;

			numData -= numRead;
			dataIndex += numRead;
		}
		return true;
	}
	
	/**
	 * Reads streamSize bytes of a stream whose chain in bat begins at
	 * startBlock, skipping its first offset bytes.
	 * 
	 * @param startBlock
	 *            First block of the stream.
	 * @param bat
	 *            Allocation table holding the chain.
	 * @param pps_size
	 *            Not used.
	 * @param sectorSize
	 *            Size of one block, 512 or 64.
	 * @param dataBuf
	 *            Buffer that receives the bytes.
	 * @param offset
	 *            Number of bytes to skip at the start of the stream.
	 * @param streamSize
	 *            How much is to be read.
	 * @return always true.
	 */
	private boolean readStreamBlocks(int startBlock, int[] bat, int pps_size, int sectorSize, byte[] dataBuf, int offset, int streamSize) throws IOException
	{
		int dataIndex = 0;
		long curOffset = 0;
		
		for (int current = startBlock; current != -2; current = bat[current])
		{
			if (streamSize == 0)
				break;
			if (current < 0 || current >= bat.length)
				break;
			
			/* If the offset is beyond this block, don't copy it and adjust
			 * offset. */
			if (offset >= sectorSize)
			{
				offset -= sectorSize;
				continue;
			}
			
			curOffset = blockOffset(current, sectorSize) + offset;
			int readableBytes = Math.min(sectorSize - offset, streamSize);
			offset = 0;
			
			/* Copy the bytes we require to the buffer. */
			stream.seekTo((int)curOffset);
			readBytes(dataBuf, dataIndex, readableBytes);
			dataIndex += readableBytes;
			streamSize -= readableBytes;
		}
		
		return true;
	}
	
	public void readPage(int pageNum, ExtractionResult pdfResult) throws IOException
	{
		if (!parseDocument2())
			throw(new IOException());
		/* One record covering all of the extracted text. */
		FileExtent fe = new FileExtent();
		fe.offset = 0;
		fe.size = textLen;
		pdfResult.addRecord(fe);
	}

	private void handleControlCode(long code)
	{
		if (code == 0x3ee)
		{
			/* Print a space between consecutive records of this code. */
			if (pendingSpace != 0)
				appendText(' ');
			/* Set the pending_space flag after the first one. We want a
			 * space between it and the *next* one. */
			else
				pendingSpace = 1;
		}

		switch ((int)code)
		{
			case 0x0d:
				if (lastCode == 0x11)
				{
					skipFlag = 0;
					break;
				}
				skipFlag = 1;
				break;
				
			case 0xff0:
				skipFlag = 1;
				break;
				
			default:
				skipFlag = 0;
				break;
		}
		lastCode = code;
	}

	void parseRecords(byte[] dataBuf, int numBytes, boolean isMini)
	{
		int pos;
		long rec_ver = 0, rec_instance = 0, rec_type = 0, rec_len = 0, data_len = 0;
		long fh_count = 0; /* position within the current record */
		/* Each record starts with an 8 byte header: 4 bits version and 12 bits
		 * instance, 16 bits type (12 of them kept) and 32 bits length. The
		 * record's data bytes follow the header.
		 */
		for (pos = 0; pos < numBytes; pos++)
		{
			long tmp = 0xff & dataBuf[pos];
			if (fh_count == 0)
			{
				rec_instance = tmp;
				rec_type = 0;
				rec_len = 0;
				data_len = 8 * 10;
			}
			else if (fh_count == 1)
			{
				tmp = rec_instance | (tmp << 8);
				rec_ver = tmp & 0xf;
				rec_instance = tmp >> 4;
			}
			else if (fh_count == 2)
				rec_type = tmp;
			else if (fh_count == 3)
				rec_type |= (tmp << 8) & 0x0fff;
			else if (fh_count == 4)
				rec_len = tmp;
			else if (fh_count == 5)
				rec_len |= tmp << 8;
			else if (fh_count == 6)
				rec_len |= tmp << 16;
			else if (fh_count == 7)
			{
				rec_len |= tmp << 24;
				data_len = rec_len;
				if (rec_ver == 0x0f)
				{
					/* Only the header of a version 0x0f record is read; the
					 * next byte starts a new header. */
					handleControlCode(rec_type);
					fh_count = -1;
				}
			}

			if (fh_count > 7)
				/* Hand on each data byte with its position in the record. */
				handleRecordAtom(rec_type, fh_count - 8, data_len - 1, tmp, isMini);
			if (fh_count == data_len + 7)
			/* last data byte of the record */
			{
				/* Reset fh_count. */
				fh_count = 0;
				continue;
			}
			fh_count++;
		}
	}
	
	private char nextChar()
	{
		char c = textBuf[readPos++];
		if (!MiscUtil.isAlphaNumeric(c) && !MiscUtil.isFilenamePunct(c))
			return(' ');
		return(c);
	}

	public PageText parseDocument() throws IOException
	{
		int i = 0;
		/* Long texts are taken from the 50th character on. */
		if (textLen > 100)
			i = 50;
		output.clear();
		for ( ; i < ServerConfig.getContentLength() && textLen > i; ++i)
		{
			output.appendChar(textBuf[i]);
		}
		StringTokenizer st = new StringTokenizer(baseUrl.getFile(), "\\/");
		String file = baseUrl.getFile();
		while(st.hasMoreTokens())
		{
					file = st.nextToken();
		}
		output.setPrimaryTitle(file);

		return(output);
	}
	
	
	public StringBuffer nextText() throws IOException
	{
		//skip whitespace, then read one word of at most 62 characters
		textBuffer.setLength(0);
		if (readPos >= textLen)
			return(textBuffer);
		char c;
		c = (char)' ';
		
		try
		{
			c = nextChar();
			while (Character.isWhitespace(c) && readPos < textLen)
				c = nextChar();
			while (!Character.isWhitespace(c) && readPos < textLen)
			{
				if (textBuffer.length() < 62)
					textBuffer.append(c);
				c = nextChar();
			}
		}
		catch (Throwable th)
		{}
			
		if (readPos == textLen && !Character.isWhitespace(c) && textBuffer.length() < 62)
			textBuffer.append(c);
		return(textBuffer);
	}

	private long blockOffset(int blockIndex, int blockSize)
	{
		int sector;
		
		switch (blockSize)
		{
			case 512:
				return ((long)blockIndex + 1) * 512;
			case 64:
				int bigBockCount = 512 / 64;
				sector = blockIndex / bigBockCount;
				if (sectorChain == null || sector < 0 || sector >= sectorChain.length)
					return (0);
				return ((sectorChain[sector] + 1L) * bigBockCount + (blockIndex % bigBockCount)) * 64;
			default:
				return (0);
		}
	}


	private void appendUtf16(char[] dataBuf, int numBytes)
	{
		int i;
		
		for (i = 0; i < numBytes && i + 1 < dataBuf.length; i += 2)
			appendCodePoint(dataBuf[i] | ((0xff & dataBuf[i + 1]) << 8));
	}

	private void appendCodePoint(int code)
	{		
		if (code == 0)
			return;

		if (code < 0x80)
			appendText((char) code);
		else if (code < 0x800)
		{
			appendText((char) (0xc0 | code >> 6));
			appendUtf8Continuation((char)code);
		}
		else
		{
			appendText((char) (0xe0 | code >> 12));
			appendUtf8Continuation((char)(code >> 6));
			appendUtf8Continuation((char)code);
		}
	}
	
	private void appendUtf8Continuation(char c)
	{
		appendText((char)(0x80 | (c & 0x3f)));
	}

	private boolean parseDocument2() throws IOException
	{
		int bigblock_size = (int)(long)stream.readByte() / 512 - 2 + 1;

		int fatSectorCount = (int)readUInt32At(44);
    	int dirSectorChainStart = (int)readUInt32At(48);
    	int sectTableStart = (int)readUInt32At(60);
    	int rootNode = (int)readUInt32At((dirSectorChainStart+1)*512 + 116);
    	int sectTableMiniSize = (int)(readUInt32At((dirSectorChainStart+1)*512 + 120) / 64L) - 1 + 1;	
    	if (fatSectorCount < 0 || bigblock_size < 0)
    		return false;
    	/* The header holds at most (512 - 76) / 4 BAT sector numbers. */
    	fatSectorCount = Math.min(fatSectorCount, (512 - 76) / 4);
    	int[] bat = new int[fatSectorCount];
		int[] data = new int[bigblock_size];
		
		/* Read the BAT indices -- raw. */
		int bat_size = data.length;
		for (int i = 0; i < fatSectorCount; i++)
			/* The header lists the BAT sectors from offset 76 on. */
			bat[i] = (int)readUInt32At(76 + (4 * i));
        
		
		/* Read regular BAT. */
		if (readFatChain(bat, fatSectorCount, data, bat_size) == false)
			return false;
		
		/* Mini BAT block count. */
		int bbat_size = (int)Math.min((long)sectTableMiniSize, (long)bat_size * (512 / 64));
		
		int[] bbat = new int[bat_size];
		int[] sbat = new int[bbat_size];
		
		/* Collect the sector chain of the mini BAT. */
		for (int currentBlock = sectTableStart, bi = 0; bi < bat_size && currentBlock != -2; bi++)
		{
			if (currentBlock < 0 || currentBlock >= bat_size)
				return false;
			bbat[bi] = currentBlock;
			currentBlock = data[currentBlock];
		}

		/* Read the mini BAT. */
		if (readMiniChain(bbat, bat_size, sbat, bbat_size) == false)
			return false;
		
		/* Count the directory sectors. */
		int dirCount = 0;
		
		for (int currentBlock = dirSectorChainStart, dirIndex = 0; dirIndex < bat_size && currentBlock != -2; dirIndex++)
		{
			if (currentBlock < 0 || currentBlock >= bat_size)
				return false;
			dirCount++;
			currentBlock = data[currentBlock];
		}
		
		/* Load the directory table. */
		int[] dirBlockTable = new int[dirCount];
		
		/* Re-populate dirs from directory start index. */
		int current_block = dirSectorChainStart, di = 0;
		for (; di < bat_size && current_block != -2; di++)
		{
			dirBlockTable[di] = current_block;
			current_block = data[current_block];
		}
		
		entries = new DirectoryEntry[(dirCount * 512) / 128];
		
		for (int ii = 0; ii < (dirCount * 512) / 128; ii++)
			entries[ii] = new DirectoryEntry();
		
		if (!readDirectoryEntries(dirBlockTable, dirCount))
			return false;
		
		if (!loadSectorIndex(rootNode, data, bat_size))
			return false;
		
		/* Get stream info. important parts */
		int file_size = 0;
		int block_start = 0;
		int block_size;
		int block_count;
		byte[] streamBuf;
		int didx = 0;
		boolean textContentOnly = false;
		boolean isMini = false;
		
		for (int i = 0; i < (dirCount * 512) / 128; i++)
		{
			String name = new String(entries[i].name);
			if (name.startsWith("PowerPoint Document"))
			{
				block_start = (int)entries[i].startSector;
				file_size = (int)entries[i].size;
			}
			else if (name.startsWith("Text_Content"))
			{
				block_start = (int)entries[i].startSector;
				file_size = (int)entries[i].size;
				/* The Text_Content stream is the only stream if it is found.
				 * Do not look any further. */
				textContentOnly = true;
				break;
			}
		}
		if (file_size < 0)
			return false;
		if (file_size >= 4096)
		{
			block_size = 512;
			bat = data;
		}
		else
		{
			bat = sbat;
			block_size = 64;
			isMini = true;
		}
		block_count = bat.length;
		/* A stream cannot be longer than its allocation table can chain. */
		file_size = (int)Math.min((long)file_size, (long)block_count * block_size);
		textBuf = new char[file_size];
		paragraphBuf = new char[file_size];
		streamBuf = new byte[file_size];
		int stream_size = file_size;
		int i;
		int nextStart;
		nextStart = block_start;
		for (i = 0; i < block_count; i++)
		{
			if (nextStart == -2)
				break;
			// get offset
			int offset = (int)blockOffset(nextStart, block_size);
			int bytesToCopy = Math.min(block_size, file_size);
			stream.seekTo(offset);
			readBytes(streamBuf, didx, bytesToCopy);
			didx += bytesToCopy;
			// skip entries marked -1 or -3, then get next start
			while (true)
			{
				if (nextStart < 0 || nextStart >= bat.length)
					return false;
				if (bat[nextStart] == -1 || bat[nextStart] == -3)
					nextStart++;
				else
					break;
			}
			nextStart = bat[nextStart];
			file_size -= Math.min(block_size, file_size);
			if (file_size == 0)
				break;
		}

		
		if (textContentOnly)
		{
			while (textLen < stream_size)
			{
				textBuf[textLen] = (char)(streamBuf[textLen]);
				textLen++;
			}
		}
		else
			parseRecords(streamBuf, stream_size, isMini);
		return true;

	}

	private int readBytes(byte[] dataBuf, int streamOffset,	int numValues) throws IOException
	{
		for (int i = streamOffset; i < numValues+streamOffset;)
		{
			dataBuf[i] = (byte)(0xff & stream.readChar());
			i++;
		}
		return numValues;
	}

	private int readChainSectors(int[] dataSectors, int numDataSectors, int startOffset, int dataIndex) throws IOException
	{
		byte[] temp_buf = new byte[512];
		
	
		stream.seekTo(startOffset);
		readBytes(temp_buf, 0, 512);

		int currentBlock = 0;
		int num = Math.min(numDataSectors, 512 / 4);
		for ( ; currentBlock < num; currentBlock++)
			dataSectors[currentBlock+dataIndex] = (int)readUInt32FromBuffer(currentBlock * 4, temp_buf);
		
		return num;
	}

	private int readUnsignedByte(int offset, byte[] dataBuf)
	{
		return (0xff & dataBuf[offset]);
	}

	/* 4 bytes from offset. */
	private long readUInt32FromBuffer(int location, byte[] buf)
	{
		return (((long)(0xff & buf[location+3])) << 24) | 
       			(((long)(0xff & buf[location+2])) << 16) |
       			(((long)(0xff & buf[location+1])) << 8) |
       			(((long)(0xff & buf[location])));
	}

	private long readUInt32At(int offset) throws IOException
	{
		byte[] temp_buf = new byte[4];
		stream.seekTo(offset);
		readBytes(temp_buf, 0, 4);
		long val = (((long)(0xff & temp_buf[3])) << 24) | 
   									(((long)(0xff & temp_buf[2])) << 16) |
   									(((long)(0xff & temp_buf[1])) << 8) |
   									(((long)(0xff & temp_buf[0])));
		return(val);
	}

	private long readUInt16At(int offset) throws IOException
	{
		byte[] temp_buf = new byte[2];
		stream.seekTo(offset);
		if (readBytes(temp_buf, 0, 2) != 2)
			return -1;
		return	((long)(0xff & temp_buf[1]) << 8) |
				((long)(0xff & temp_buf[0]));
	}

	private int readUInt16FromBuffer(int location, byte[] buf)
	{
		return (
						((0xff & buf[location+1]) << 8) | 
						(0xff & buf[location]));
	}
}
